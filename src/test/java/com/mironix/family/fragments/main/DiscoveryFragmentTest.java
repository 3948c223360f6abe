/*
 * Tests the discovery tab of the main screen. openTab builds MainActivity, selects tab 1 and finds
 * the fragment tagged "discovery"; page switches the ViewPager and returns the view of that page's
 * fragment. The main test walks the information and activities pages, checking each page's first
 * title, loading more to 12 rows and opening a detail activity. For each detail activity it checks
 * the WebView URL on the test server and shows that only main-frame errors bring up the error
 * view. The second test loads while offline, sees the error view, and uses retry to reload.
 */
package com.mironix.family.fragments.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

import java.lang.reflect.Proxy;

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
        // Idling lets the pager create the page fragment before getView is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    @Test
    public void eachListShowsRowsLoadsMoreAndOpensItsDetailPage() {
        openTab();
        // Index i pairs each page's first title with its detail activity and URL segment.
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
            // 12 is the first page of 10 plus 2 more rows.
            TestApi.waitFor(() -> list.getAdapter().getCount() == 12);

            list.performItemClick(row, 0, 0);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(details[i].getName(), intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity detail = Robolectric.buildActivity((Class<Activity>) details[i], intent).setup().get();
            String url = TestApi.server.baseUrl() + "/pages/" + (i == 0 ? "information" : "activities") + "/0";
            WebView web = detail.findViewById(R.id.webView);
            assertEquals(url, shadowOf(web).getLastLoadedUrl());

            // 页面里一张图片加载失败不显示错误页，页面本身加载失败才显示
            WebViewClient client = shadowOf(web).getWebViewClient();
            View error = detail.findViewById(com.mironix.wecaring.R.id.view_error);
            // The sub-resource case runs first, so it is checked while the error view is still
            // hidden; then the main-frame failure must show it.
            for (boolean mainFrame : new boolean[]{false, true}) {
                client.onReceivedError(web, request(url, mainFrame), new WebResourceError() {
                    @Override
                    public int getErrorCode() {
                        return WebViewClient.ERROR_CONNECT;
                    }

                    @Override
                    public CharSequence getDescription() {
                        return "net::ERR_CONNECTION_REFUSED";
                    }
                });
                assertEquals(mainFrame, error.getVisibility() == View.VISIBLE);
            }
        }
    }

    /**
     * The proxy answers getUrl with the page URL, or with a .png URL for a sub-resource. Every
     * other method returns mainFrame, which serves isForMainFrame, so only boolean methods may be
     * called on it.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) ->
                        method.getName().equals("getUrl") ? Uri.parse(mainFrame ? url : url + ".png") : mainFrame);
    }

    @Test
    public void failedLoadShowsErrorViewAndRetryReloads() throws Exception {
        // A one-slot array lets the lambda hand the page view out, because captured locals must be
        // effectively final.
        View[] pages = new View[1];
        // The tab opens inside offline, so its first load fails; the second argument waits for the
        // error view to become visible.
        TestApi.offline(() -> {
            openTab();
            pages[0] = page(0);
        }, () -> pages[0].findViewById(com.mironix.wecaring.R.id.view_error).getVisibility() == View.VISIBLE);
        View page = pages[0];
        View error = page.findViewById(com.mironix.wecaring.R.id.view_error);
        // Retry must reload the first 10 rows and hide the error view as GONE.
        error.findViewById(com.mironix.wecaring.R.id.buttonError).performClick();
        ListView list = page.findViewById(R.id.listView);
        TestApi.waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals(View.GONE, error.getVisibility());
    }
}
