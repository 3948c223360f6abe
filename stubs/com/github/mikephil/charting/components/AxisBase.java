// Stand-in for MPAndroidChart's AxisBase: the axis settings HealthActivity makes; LineChart reads the range.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

    /** NaN = not set, the chart then uses the data's range */
    private float mAxisMinimum = Float.NaN;
    private float mAxisMaximum = Float.NaN;
    protected boolean mDrawGridLines = true;
    protected int mLabelCount = 6;
    protected boolean mForceLabels;

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }
}
