/*
 * Robolectric tests of the wecaring views: the date popup's preselected day and pick callback,
 * SideIndexBar's touch reports, and MyDialog and LoadingDialog text and buttons. JUnit creates a
 * new instance for each test, so the activity and the got list that the listeners append to start
 * fresh every time.
 */
package com.mironix.wecaring.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mironix.wecaring.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WecaringViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> got = new ArrayList<>();

    @Test
    public void dateStripPreselectsGivenDateAndReportsPickWithOneBasedMonth() {
        TextView anchor = new TextView(activity);
        activity.setContentView(anchor);
        ViewPagerDatePopupWindow popup = new ViewPagerDatePopupWindow(activity, 3);
        popup.setOnSelectDateListener((y, m, d) -> got.add(y + "-" + m + "-" + d));
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -40);
        // The date 40 days back is passed with a one-based month, since Calendar.MONTH counts from
        // zero.
        popup.showPopupWindow(anchor, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        // Runs the tasks pending on the main looper before the popup's cells are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Day cells are tagged with their yyyy-MM-dd date, and the preselected cell must have
        // white text.
        TextView cell = popup.getContentView().findViewWithTag(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        assertEquals(activity.getResources().getColor(R.color.white), cell.getCurrentTextColor());
        cell.performClick();
        assertFalse(popup.isShowing());
        // The click must dismiss the popup and report the same year, the one-based month and the
        // day.
        assertEquals(Arrays.asList(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-"
                + c.get(Calendar.DAY_OF_MONTH)), got);
    }

    @Test
    public void touchedIndexLetterIsReported() {
        SideIndexBar bar = new SideIndexBar(activity, null);
        // The bar is 24 by 260 px. The down event at y 25 must report C with index 2, and the move
        // to y 255 must report Z with index 25, so moves must be reported as well as downs.
        bar.layout(0, 0, 24, 260);
        bar.setOnIndexChangedListener((letter, index) -> got.add(letter + index));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 25, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 5, 255, 0));
        assertEquals(Arrays.asList("C2", "Z25"), got);
    }

    @Test
    public void dialogShowsMessageAndButtonsRunListeners() {
        // Runs once per button. Each pass shows a new dialog, clicks one button and requires the
        // dialog to close, so got must end as cancel0 then sure1, with which being 0 for cancel
        // and 1 for sure.
        for (int button : new int[]{R.id.button_cancel, R.id.button_sure}) {
            MyDialog.showDialog(activity, "是否退出应用？", 1, "取消", "确定",
                    (d, which) -> got.add("cancel" + which), (d, which) -> got.add("sure" + which));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("是否退出应用？", ((TextView) dialog.findViewById(R.id.dialog_public_msg)).getText().toString());
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(Arrays.asList("cancel0", "sure1"), got);
    }

    @Test
    public void creatDialogCancelClosesAndPassesItsOwnDialogAndLoadingDialogShowsItsText() {
        List<DialogInterface> passed = new ArrayList<>();
        // With the int argument 3 the sure button must be GONE. The cancel listener must receive
        // this same dialog instance.
        Dialog dialog = MyDialog.creatDialog(activity, "提示", 3, "取消", "确定", (d, which) -> passed.add(d), null);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.button_sure).getVisibility());
        dialog.findViewById(R.id.button_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(dialog), passed);

        // LoadingDialog is shown and hidden through static methods. hideLoadingDialog takes no
        // reference, yet it must close the dialog that showLoadingDialog created.
        LoadingDialog.showLoadingDialog(activity, "加载中");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("加载中", ((TextView) loading.findViewById(R.id.loding_textview_title)).getText().toString());
        LoadingDialog.hideLoadingDialog();
        assertFalse(loading.isShowing());
    }
}
