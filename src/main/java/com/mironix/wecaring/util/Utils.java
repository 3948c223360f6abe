package com.mironix.wecaring.util;

import android.app.Application;

/**
 * 工具类初始化：保存 Application，并登记 Activity 生命周期回调以维护 Activity 栈
 */
public final class Utils {

    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
        ActivityUtils.ACTIVITIES.clear();
        app.registerActivityLifecycleCallbacks(ActivityUtils.CALLBACKS);
    }

    public static Application getApp() {
        return sApp;
    }
}
