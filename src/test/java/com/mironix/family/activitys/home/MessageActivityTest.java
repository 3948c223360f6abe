/*
 * Drives the message list screen against the test API, with each test starting from the 10-row
 * first page that openFirstPage waits for. drag scrolls the list to one edge and then pulls the
 * SmartRefreshLayout, so one helper covers both load-more and refresh. The first test pages to 20
 * and then 24 rows, reads the layout's no-more-data flag, and refreshes back to 10. It then opens
 * a bill row's detail screen and reuses that row's view for a message that has a time. The second
 * test makes one load-more fail while offline and expects the next pull to fetch the same page.
 */
package com.mironix.family.activitys.home;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mironix.family.Pull;
import com.mironix.family.R;
import com.mironix.family.TestApi;
import com.mironix.family.activitys.mine.BillDetailActivity;
import com.mironix.family.models.MessageModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private MessageActivity activity;
    private ListView list;
    private SmartRefreshLayout refresh;

    /** 先把列表滚到顶部或底部，再在刷新控件上拖动：dy > 0 下拉刷新，dy < 0 上拉加载 */
    private void drag(float dy) {
        list.setSelection(dy > 0 ? 0 : list.getCount() - 1);
        // The 100 ms idle lets the selection scroll settle, so the pull starts with the list
        // already at its top or bottom edge.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Pull.drag(refresh, dy);
    }

    @Before
    public void openFirstPage() {
        TestApi.start();
        activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        list = activity.findViewById(R.id.listView);
        refresh = activity.findViewById(R.id.refreshLayout);
        TestApi.waitFor(() -> list.getCount() == 10);
    }

    @Test
    public void pagesRefreshesStopsAtLastPageOpensBillAndRecycledRowShowsTime() throws Exception {
        drag(-300);
        TestApi.waitFor(() -> list.getCount() == 20);
        drag(-300);
        // 24 is 10 + 10 + a short final page of 4, and only this count ends the paging.
        TestApi.waitFor(() -> list.getCount() == 24);
        // mNoMoreData is private, so it is read by reflection; a rename in the library would make
        // getDeclaredField throw NoSuchFieldException.
        Field noMoreData = SmartRefreshLayout.class.getDeclaredField("mNoMoreData");
        noMoreData.setAccessible(true);
        assertTrue((Boolean) noMoreData.get(refresh));
        // A pull-down refresh replaces the loaded rows with the first page, so the count falls
        // back to 10 instead of growing.
        drag(300);
        TestApi.waitFor(() -> list.getCount() == 10);

        MessageModel bill = (MessageModel) list.getAdapter().getItem(0);
        assertEquals("账单", bill.getMessageType());
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.layGoNext).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The bill's link code reaches the detail screen as the "code" extra.
        assertEquals(bill.getLinkCode(), intent.getStringExtra("code"));

        // 账单行没有时间；把这一行回收给第一条带时间的消息，时间要重新显示
        int timed = 0;
        while (((MessageModel) list.getAdapter().getItem(timed)).getMessageTime().isEmpty()) {
            timed++;
        }
        // Passing the bill row as convertView makes the adapter reuse a view whose time was
        // hidden, so the assertions catch a time view that is not made visible and refilled.
        TextView time = list.getAdapter().getView(timed, row, list).findViewById(R.id.tvMessageTime);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals(((MessageModel) list.getAdapter().getItem(timed)).getMessageTime(), time.getText().toString());
    }

    @Test
    public void failedLoadMoreAsksForThatPageAgain() throws Exception {
        // The failing pull runs inside TestApi.offline, whose second argument is the condition
        // that the refresh layout is no longer loading.
        TestApi.offline(() -> drag(-300), () -> !Pull.loading(refresh));
        drag(-300);
        // A count of 20 rather than 30 shows that the retry asked for page two again and did not
        // skip ahead.
        TestApi.waitFor(() -> list.getCount() == 20);
    }
}
