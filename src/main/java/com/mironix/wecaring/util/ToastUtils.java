package com.mironix.wecaring.util;

import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * 短提示，新的提示替换上一条
 */
public final class ToastUtils {

    private static Toast sToast;

    public static void showShort(CharSequence text) {
        cancel();
        sToast = Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }

    public static void showShort(@StringRes int resId) {
        showShort(Utils.getApp().getText(resId));
    }

    public static void cancel() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
