/*
 * Measures the expandable list as tall as all its rows, ignoring the height limit its parent
 * passes in.
 */
package com.mironix.wecaring.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class AutoHeightExpandableListView extends ExpandableListView {
    public AutoHeightExpandableListView(Context context) {
        super(context);
    }

    public AutoHeightExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoHeightExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size must fit in 30 bits;
        // shifting MAX_VALUE right by two gives 2^29 − 1, which fits.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
