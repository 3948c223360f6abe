package com.mironix.wecaring.util;

import android.content.Intent;
import android.net.Uri;

/**
 * 电话
 */
public final class PhoneUtils {

    /**
     * 直接拨打电话（调用方已取得 CALL_PHONE 权限）
     */
    public static void dial(String phoneNumber) {
        ActivityUtils.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
    }
}
