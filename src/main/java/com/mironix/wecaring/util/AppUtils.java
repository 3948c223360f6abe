package com.mironix.wecaring.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息与退出
 */
public final class AppUtils {

    /**
     * 关闭所有页面以退出应用
     */
    public static void exitApp() {
        ActivityUtils.finishAllActivities(true);
    }

    public static String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? -1 : info.versionCode;
    }

    private static PackageInfo packageInfo() {
        try {
            return Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
