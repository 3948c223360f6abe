// Stand-in for MPAndroidChart's LineDataSet: the entries of one line and how LineChart draws them
// (value text, form and value settings are only stored).
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Mode starts as null here, while the library's LineDataSet starts as LINEAR and also offers
 * LINEAR, STEPPED and HORIZONTAL_BEZIER.
 */
public class LineDataSet {

    /** null = straight segments; CUBIC_BEZIER = a smooth curve through the points */
    public enum Mode {
        CUBIC_BEZIER
    }

    private final List<Entry> mEntries;
    private final String mLabel;
    private int mColor = Color.DKGRAY;
    private int mCircleColor = Color.DKGRAY;
    private float mLineWidth = 1f;
    private float mCircleRadius = 4f;
    private boolean mDrawCircles = true;
    private boolean mDrawCircleHole = true;
    private Mode mMode;
    private float mValueTextSize;
    private Drawable mFillDrawable;
    private boolean mDrawFilled;
    private float mFormLineWidth;
    private float mFormSize;
    private int mHighLightColor = Color.GRAY;
    private float mHighlightLineWidth = 1f;
    private boolean mDrawHorizontalHighlightIndicator = true;
    private boolean mDrawValues = true;

    public LineDataSet(List<Entry> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public List<Entry> getEntries() {
        return mEntries;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    /** in dp */
    public void setLineWidth(float width) {
        // The raw dp value is stored here, while the library clamps it to 0.2–10 and converts it
        // to pixels.
        mLineWidth = width;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    /** in dp */
    public void setCircleRadius(float radius) {
        // The value is stored as given here, while the library converts radii of 1 or more to
        // pixels and ignores smaller ones.
        mCircleRadius = radius;
    }

    public float getCircleRadius() {
        return mCircleRadius;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return mDrawCircles;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public boolean isDrawCircleHoleEnabled() {
        return mDrawCircleHole;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setFillDrawable(Drawable drawable) {
        mFillDrawable = drawable;
    }

    public Drawable getFillDrawable() {
        return mFillDrawable;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setFormLineWidth(float width) {
        mFormLineWidth = width;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public int getHighLightColor() {
        return mHighLightColor;
    }

    /** in dp */
    public void setHighlightLineWidth(float width) {
        mHighlightLineWidth = width;
    }

    public float getHighlightLineWidth() {
        return mHighlightLineWidth;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        mDrawHorizontalHighlightIndicator = enabled;
    }

    public boolean isHorizontalHighlightIndicatorEnabled() {
        return mDrawHorizontalHighlightIndicator;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }
}
