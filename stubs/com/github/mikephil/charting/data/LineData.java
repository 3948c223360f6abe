// Stand-in for MPAndroidChart's LineData: the data sets of a LineChart and their value range.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/**
 * Only the overall range across all sets is kept here, while the library's LineData also keeps
 * separate ranges for the left and right axes.
 */
public class LineData {

    private final List<LineDataSet> mDataSets;
    private int mEntryCount;
    private float mXMin, mXMax, mYMin, mYMax;

    public LineData(LineDataSet... dataSets) {
        mDataSets = Arrays.asList(dataSets);
        notifyDataChanged();
    }

    /** 重新计算条目数和取值范围（条目变化后调用） */
    public void notifyDataChanged() {
        mEntryCount = 0;
        mXMin = mYMin = Float.MAX_VALUE;
        mXMax = mYMax = -Float.MAX_VALUE;
        for (LineDataSet set : mDataSets) {
            for (Entry e : set.getEntries()) {
                mEntryCount++;
                mXMin = Math.min(mXMin, e.getX());
                mXMax = Math.max(mXMax, e.getX());
                mYMin = Math.min(mYMin, e.getY());
                mYMax = Math.max(mYMax, e.getY());
            }
        }
    }

    public List<LineDataSet> getDataSets() {
        return mDataSets;
    }

    public int getEntryCount() {
        return mEntryCount;
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }
}
