package com.mironix.family;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Field;

/**
 * Test helper: a finger drag over a refresh layout (dy > 0 pulls down to refresh, dy < 0 pulls up
 * to load more).
 */
public final class Pull {

    public static void drag(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 10 : 10 - dy;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    /** Whether the load-more that a drag started is still running. */
    public static boolean loading(View layout) {
        try {
            Field loading = SmartRefreshLayout.class.getDeclaredField("mLoading");
            loading.setAccessible(true);
            return (Boolean) loading.get(layout);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private Pull() {
    }
}
