package com.mironix.wecaring.util;

import android.util.Log;

import com.mironix.wecaring.config.Constants;

/**
 * 日志：仅在 Constants.isDebug 时输出，tag 为调用者的类名
 */
public final class LogUtils {

    public static void v(Object... contents) {
        log(Log.VERBOSE, contents);
    }

    public static void i(Object... contents) {
        log(Log.INFO, contents);
    }

    private static void log(int priority, Object... contents) {
        if (!Constants.isDebug) {
            return;
        }
        String tag = new Throwable().getStackTrace()[2].getClassName();
        StringBuilder sb = new StringBuilder();
        for (Object o : contents) {
            sb.append(o).append(' ');
        }
        Log.println(priority, tag.substring(tag.lastIndexOf('.') + 1), sb.toString().trim());
    }
}
