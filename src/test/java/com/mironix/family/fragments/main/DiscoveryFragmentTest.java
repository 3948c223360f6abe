package com.mironix.family.fragments.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mironix.family.Pull;
import com.mironix.family.R;
import com.mironix.family.TestApi;
import com.mironix.family.activitys.MainActivity;
import com.mironix.family.activitys.discovery.ActivityDetailActivity;
import com.mironix.family.activitys.discovery.InformationDetailActivity;
import com.mironix.family.adapter.ViewPagerAdapter;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryFragmentTest {

    private DiscoveryFragment fragment;

    @Before
    public void setUp() {
        TestApi.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private void openTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (DiscoveryFragment) main.getSupportFragmentManager().findFragmentByTag("discovery");
    }

    private View page(int position) {
        ViewPager pager = fragment.getView().findViewById(R.id.vpDiscovery);
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    @Test
    public void eachListShowsRowsLoadsMoreAndOpensItsDetailPage() {
        openTab();
        String[] firstTitles = {"老年人冬季饮食注意事项", "重阳节联欢会"};
        Class<?>[] details = {InformationDetailActivity.class, ActivityDetailActivity.class};
        for (int i = 0; i < 2; i++) {
            View page = page(i);
            ListView list = page.findViewById(R.id.listView);
            TestApi.waitFor(() -> list.getAdapter().getCount() == 10);
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(firstTitles[i], ((TextView) row.findViewById(R.id.title)).getText().toString());

            list.setSelection(9);
            TestApi.waitFor(() -> !list.canScrollVertically(1));
            Pull.drag(page.findViewById(R.id.refreshLayout), -200);
            TestApi.waitFor(() -> list.getAdapter().getCount() == 12);

            list.performItemClick(row, 0, 0);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(details[i].getName(), intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity detail = Robolectric.buildActivity((Class<Activity>) details[i], intent).setup().get();
            String url = TestApi.server.baseUrl() + "/pages/" + (i == 0 ? "information" : "activities") + "/0";
            assertEquals(url, shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    @Test
    public void failedLoadShowsErrorViewAndRetryReloads() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("api.base", "http://127.0.0.1:" + closedPort);
        openTab();
        View page = page(0);
        View error = page.findViewById(com.mironix.wecaring.R.id.view_error);
        TestApi.waitFor(() -> error.getVisibility() == View.VISIBLE);

        TestApi.start();
        error.findViewById(com.mironix.wecaring.R.id.buttonError).performClick();
        ListView list = page.findViewById(R.id.listView);
        TestApi.waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals(View.GONE, error.getVisibility());
    }
}
