package com.mironix.wecaring.util;

import android.provider.Settings;

/**
 * 设备信息
 */
public final class DeviceUtils {

    public static String getAndroidID() {
        String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
