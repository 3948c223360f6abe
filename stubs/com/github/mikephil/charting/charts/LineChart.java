// Stand-in for MPAndroidChart's LineChart: a View that draws its LineData as a line (straight, or a simple
// curve in CUBIC_BEZIER mode) with the fill drawable and circles when asked, shows the no-data text without
// entries, scales y to the left axis minimum/maximum when set, and reports the entry nearest a touch.
// Axes, legend, description, zoom and animations are not drawn; their settings are only stored.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Limits set on the right axis never affect drawing or selection here, whereas MPAndroidChart
 * scales each data set against the axis it depends on.
 */
public class LineChart extends View {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArea = new RectF();
    private final float mDensity;
    private LineData mData;
    private Highlight mHighlight;
    private OnChartValueSelectedListener mListener;
    /**
     * Empty by default in this stub, while MPAndroidChart shows its own default no-data message.
     */
    private String mNoDataText = "";
    private int mNoDataTextColor = Color.BLACK;
    private boolean mDrawBorders;
    private boolean mDrawGridBackground;
    private boolean mDragEnabled = true;
    private boolean mTouchEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mDoubleTapToZoomEnabled = true;
    private float mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom;
    private int mAnimateXMillis, mAnimateYMillis;
    /** 当前绘制的取值范围，由 computeBounds 算出 */
    private float mXMin, mXMax, mYMin, mYMax;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        invalidate();
    }

    /** 去掉数据，显示无数据文字 */
    public void clear() {
        setData(null);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** 拖动时跟随手指选中最近的点 */
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    /** 绘图区到控件四边的距离（px） */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mOffsetLeft = left;
        mOffsetTop = top;
        mOffsetRight = right;
        mOffsetBottom = bottom;
        invalidate();
    }

    public void animateX(int durationMillis) {
        mAnimateXMillis = durationMillis;
    }

    public void animateY(int durationMillis) {
        mAnimateYMillis = durationMillis;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    /** 计算绘图区和取值范围；没有数据点时返回 false */
    private boolean computeBounds() {
        if (mData == null || mData.getEntryCount() == 0) {
            return false;
        }
        mArea.set(mOffsetLeft, mOffsetTop, getWidth() - mOffsetRight, getHeight() - mOffsetBottom);
        mXMin = orElse(mXAxis.getAxisMinimum(), mData.getXMin());
        mXMax = orElse(mXAxis.getAxisMaximum(), mData.getXMax());
        mYMin = orElse(mAxisLeft.getAxisMinimum(), mData.getYMin());
        mYMax = orElse(mAxisLeft.getAxisMaximum(), mData.getYMax());
        if (mXMax == mXMin) {
            mXMin -= 1;
            mXMax += 1;
        }
        if (mYMax == mYMin) {
            mYMin -= 1;
            mYMax += 1;
        }
        return true;
    }

    private static float orElse(float axisValue, float dataValue) {
        return Float.isNaN(axisValue) ? dataValue : axisValue;
    }

    private float pixelX(float x) {
        return mArea.left + (x - mXMin) / (mXMax - mXMin) * mArea.width();
    }

    private float pixelY(float y) {
        return mArea.bottom - (y - mYMin) / (mYMax - mYMin) * mArea.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!computeBounds()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mNoDataTextColor);
            mPaint.setTextSize(12 * mDensity);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(mArea, mPaint);
        }
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mDensity);
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(mArea, mPaint);
        }
        for (LineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set);
        }
        if (mHighlight != null) {
            LineDataSet set = mData.getDataSets().get(mHighlight.getDataSetIndex());
            float x = pixelX(mHighlight.getX());
            float y = pixelY(mHighlight.getY());
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getHighLightColor());
            mPaint.setStrokeWidth(set.getHighlightLineWidth() * mDensity);
            canvas.drawLine(x, mArea.top, x, mArea.bottom, mPaint);
            if (set.isHorizontalHighlightIndicatorEnabled()) {
                canvas.drawLine(mArea.left, y, mArea.right, y, mPaint);
            }
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        Path line = new Path();
        float prevX = 0, prevY = 0;
        for (int i = 0; i < entries.size(); i++) {
            float x = pixelX(entries.get(i).getX());
            float y = pixelY(entries.get(i).getY());
            if (i == 0) {
                line.moveTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float midX = (prevX + x) / 2;
                line.cubicTo(midX, prevY, midX, y, x, y);
            } else {
                line.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        Drawable fill = set.getFillDrawable();
        if (set.isDrawFilledEnabled() && fill != null) {
            Path area = new Path(line);
            area.lineTo(prevX, mArea.bottom);
            area.lineTo(pixelX(entries.get(0).getX()), mArea.bottom);
            area.close();
            canvas.save();
            canvas.clipPath(area);
            fill.setBounds((int) mArea.left, (int) mArea.top, (int) mArea.right, (int) mArea.bottom);
            fill.draw(canvas);
            canvas.restore();
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
        canvas.drawPath(line, mPaint);
        if (set.isDrawCirclesEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            float radius = set.getCircleRadius() * mDensity;
            for (Entry e : entries) {
                float x = pixelX(e.getX());
                float y = pixelY(e.getY());
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, radius / 2, mPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        // Down and up both select here, while MPAndroidChart highlights on a tap and clears the
        // highlight when the same value is tapped again.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                || (action == MotionEvent.ACTION_MOVE && mDragEnabled)) {
            selectNearest(event.getX());
        }
        return true;
    }

    /** 选中 x 方向上离触点最近的数据点并通知监听器 */
    private void selectNearest(float touchX) {
        Entry nearest = null;
        int nearestSet = -1;
        if (computeBounds()) {
            float x = mXMin + (touchX - mArea.left) / mArea.width() * (mXMax - mXMin);
            List<LineDataSet> sets = mData.getDataSets();
            for (int i = 0; i < sets.size(); i++) {
                for (Entry e : sets.get(i).getEntries()) {
                    if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) {
                        nearest = e;
                        nearestSet = i;
                    }
                }
            }
        }
        if (nearest == null) {
            mHighlight = null;
            if (mListener != null) {
                mListener.onNothingSelected();
            }
        } else {
            mHighlight = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
            if (mListener != null) {
                mListener.onValueSelected(nearest, mHighlight);
            }
        }
        invalidate();
    }
}
