package com.mironix.wecaring.util;

import android.content.res.Resources;

/**
 * 单位换算
 */
public final class ConvertUtils {

    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
