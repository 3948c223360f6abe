/*
 * Covers the bill list, bill detail and bill comment screens against the test API. The list test
 * pages from 10 to 24 bills and checks that the sticky headers group rows by year. It then clicks
 * the first bill and follows the intent's "code" extra into BillDetailActivity, whose header
 * fields must match the list item. A second test fails one load-more while offline and expects the
 * retry to bring 20 rows. A third opens a fixed bill code and checks that only an item with a
 * comment opens the comment screen. setUp keeps the application shadow, so intents started by any
 * of the screens can be read.
 */
package com.mironix.family.activitys.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mironix.family.Pull;
import com.mironix.family.R;
import com.mironix.family.TestApi;
import com.mironix.family.adapter.MyBillListAdapter;
import com.mironix.family.models.BillDetailsModel;
import com.mironix.family.models.BillModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashSet;
import java.util.Set;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyBillActivityTest {

    private ShadowApplication app;

    @Before
    public void setUp() {
        TestApi.start();
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void billsGroupByYearAndARowOpensItsDetailByCode() {
        MyBillActivity bills = Robolectric.buildActivity(MyBillActivity.class).setup().get();
        ExpandableStickyListHeadersListView list = bills.findViewById(R.id.eslvMyBill);
        // The adapter field is read directly from the activity, which the test's package placement
        // allows.
        MyBillListAdapter adapter = bills.adapter;
        TestApi.waitFor(() -> adapter.getCount() == 10);
        for (int pages = 2; pages <= 3; pages++) {
            int before = adapter.getCount();
            // getWrappedList is the inner ListView; selecting the last row and waiting until it
            // cannot scroll further down makes the upward drag reach load-more instead of
            // scrolling the list.
            list.getWrappedList().setSelection(before - 1);
            TestApi.waitFor(() -> !list.getWrappedList().canScrollVertically(1));
            Pull.drag(bills.findViewById(R.id.refreshLayout), -200);
            // before is a fresh local in each pass, so the lambda captures an effectively final
            // value.
            TestApi.waitFor(() -> adapter.getCount() > before);
        }
        // 24 comes from pages of 10, 10 and 4.
        assertEquals(24, adapter.getCount());
        // 24 个月至少跨两个年份；同一年份的账单连续排列、共用一个标题
        Set<Long> years = new HashSet<>();
        // last starts at Long.MAX_VALUE so the first header always passes. After that, each header
        // id must not exceed the previous one, so a row whose year is higher than an earlier row's
        // year fails.
        long last = Long.MAX_VALUE;
        for (int i = 0; i < adapter.getCount(); i++) {
            long headerId = adapter.getHeaderId(i);
            // The header id is the item's year parsed as a long, so rows with the same year share
            // one header.
            assertEquals(Long.parseLong(adapter.getItem(i).getYear()), headerId);
            assertTrue(headerId <= last);
            last = headerId;
            years.add(headerId);
        }
        assertTrue(years.size() >= 2);

        BillModel bill = adapter.getItem(0);
        list.getWrappedList().performItemClick(null, 0, 0);
        Intent intent = app.getNextStartedActivity();
        assertEquals(BillDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(bill.getBillCode(), intent.getStringExtra("code"));

        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, intent).setup().get();
        // A non-empty month label shows that the detail request has finished.
        TestApi.waitFor(() -> text(detail, R.id.tvMonth).length() > 0);
        assertEquals(bill.getMonth() + "月账单", text(detail, R.id.tvMonth));
        assertEquals("￥" + bill.getTotalAmount(), text(detail, R.id.tvTotalAmount));
        // A payment status of "0" must show the unpaid label, and any other status must show the
        // paid label.
        assertEquals("0".equals(bill.getPaymentStatus()) ? "待缴费" : "已缴费", text(detail, R.id.tvPaymentStatus));
    }

    @Test
    public void failedLoadMoreAsksForThatPageAgain() throws Exception {
        MyBillActivity bills = Robolectric.buildActivity(MyBillActivity.class).setup().get();
        ExpandableStickyListHeadersListView list = bills.findViewById(R.id.eslvMyBill);
        View refresh = bills.findViewById(R.id.refreshLayout);
        TestApi.waitFor(() -> bills.adapter.getCount() == 10);
        // Position 9 is the last row of the first page.
        list.getWrappedList().setSelection(9);
        TestApi.waitFor(() -> !list.getWrappedList().canScrollVertically(1));
        TestApi.offline(() -> Pull.drag(refresh, -200), () -> !Pull.loading(refresh));
        Pull.drag(refresh, -200);
        // 20 shows that the failed second page was requested again.
        TestApi.waitFor(() -> bills.adapter.getCount() == 20);
    }

    @Test
    public void onlyAnItemWithACommentOpensTheCommentScreen() {
        // The detail screen is started directly with a code extra, without going through the list.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class).putExtra("code", "BL1024");
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, start).setup().get();
        ListView list = detail.findViewById(R.id.listView);
        TestApi.waitFor(() -> list.getAdapter().getCount() == 4);

        // Item 0 has no comment, so clicking it starts nothing.
        list.performItemClick(null, 0, 0);
        assertNull(app.getNextStartedActivity());

        // Item 3 is kept so that its comment can be compared with what the comment screen
        // displays.
        BillDetailsModel.BillItemModel item = (BillDetailsModel.BillItemModel) list.getAdapter().getItem(3);
        list.performItemClick(null, 3, 3);
        Intent intent = app.getNextStartedActivity();
        assertEquals(BillDetailCommentActivity.class.getName(), intent.getComponent().getClassName());
        BillDetailCommentActivity comment = Robolectric.buildActivity(BillDetailCommentActivity.class, intent).setup().get();
        assertEquals(item.getComment(), text(comment, R.id.tvComment));
        assertEquals("代购降压药（氨氯地平片）1盒，凭处方购买", item.getComment());
    }
}
