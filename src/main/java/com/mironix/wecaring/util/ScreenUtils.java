package com.mironix.wecaring.util;

/**
 * 屏幕信息
 */
public final class ScreenUtils {

    /**
     * @return 屏幕宽度（px）
     */
    public static int getScreenWidth() {
        return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
    }
}
