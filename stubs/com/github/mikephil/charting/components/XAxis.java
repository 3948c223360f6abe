// Stand-in for MPAndroidChart's XAxis: position and granularity are only stored (no axis is drawn).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;
    private float mGranularity = 1f;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }
}
