package com.mironix.wecaring.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mironix.wecaring.R;
import com.mironix.wecaring.util.SizeUtils;

/**
 * 竖直的 A–Z 索引条，按下或滑动到某个字母时回调（字母, 序号）
 */
public class SideIndexBar extends View {

    public interface OnIndexChangedListener {
        void onIndexChanged(String index, int position);
    }

    private static final String[] INDEXES = new String[26];

    static {
        for (int i = 0; i < 26; i++) {
            INDEXES[i] = String.valueOf((char) ('A' + i));
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int current = -1;
    private OnIndexChangedListener listener;

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(SizeUtils.sp2px(11));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnIndexChangedListener(OnIndexChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) INDEXES.length;
        for (int i = 0; i < INDEXES.length; i++) {
            paint.setColor(getResources().getColor(i == current ? R.color.primary : R.color.gray));
            canvas.drawText(INDEXES[i], getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = (int) (event.getY() / getHeight() * INDEXES.length);
                index = Math.max(0, Math.min(INDEXES.length - 1, index));
                if (index != current) {
                    current = index;
                    invalidate();
                    if (listener != null) {
                        listener.onIndexChanged(INDEXES[index], index);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
