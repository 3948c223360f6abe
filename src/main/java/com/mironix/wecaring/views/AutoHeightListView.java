/*
 * A ListView that takes the height of its rows. onMeasure lifts the parent's height limit, while
 * setListViewHeightBasedOnChildren sets an explicit height from the adapter's rows plus dividers
 * and applies fixed margins.
 */
package com.mironix.wecaring.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AutoHeightListView extends ListView {
    public AutoHeightListView(Context context) {
        super(context);
    }

    public AutoHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Needs layout params already set and of a margin type, or the cast below fails; a null
     * adapter leaves the height untouched.
     */
    public void setListViewHeightBasedOnChildren() {
        ListAdapter listAdapter = this.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int adapterCount = listAdapter.getCount();
        for (int i = 0; i < adapterCount; i++) {
            View listViewItem = listAdapter.getView(i, null, this);
            // Specs of 0 mean UNSPECIFIED, so each freshly created row reports its natural height;
            // for example, three 50px rows with a 2px divider give 150 + 2·2 = 154.
            listViewItem.measure(0, 0);
            totalHeight += listViewItem.getMeasuredHeight();
        }
        //注意：listView.getDividerHeight()获取子项间分隔符占用的高度
        int dividersHeight = getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = totalHeight + dividersHeight;
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) layoutParams;
        // Margins are pixels on every side; setLayoutParams then requests a layout with the new
        // height.
        mp.setMargins(10, 10, 10, 10);
        setLayoutParams(layoutParams);
    }
}
