// Stand-in for MPAndroidChart's Legend: its settings are only stored (no legend is drawn).
package com.github.mikephil.charting.components;

/**
 * Each enum has just one constant here, while the library's Legend enums have several, such as
 * CIRCLE, SQUARE and LINE for LegendForm.
 */
public class Legend extends ComponentBase {

    public enum LegendForm {
        NONE
    }

    public enum LegendVerticalAlignment {
        BOTTOM
    }

    public enum LegendHorizontalAlignment {
        LEFT
    }

    public enum LegendOrientation {
        HORIZONTAL
    }

    private LegendForm mForm;
    private float mTextSize;
    private LegendVerticalAlignment mVerticalAlignment;
    private LegendHorizontalAlignment mHorizontalAlignment;
    private LegendOrientation mOrientation;
    private boolean mDrawInside;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        mVerticalAlignment = value;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        mHorizontalAlignment = value;
    }

    public void setOrientation(LegendOrientation value) {
        mOrientation = value;
    }

    public void setDrawInside(boolean value) {
        mDrawInside = value;
    }
}
