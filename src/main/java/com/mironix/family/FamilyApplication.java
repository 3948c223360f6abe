/*
 * Application subclass whose only addition is returning the Bugly app ID from string resources.
 */
package com.mironix.family;

import com.mironix.wecaring.application.BaseApplication;

/**
 * 家属端应用程序入口
 */
public class FamilyApplication extends BaseApplication {

    @Override
    public String getBuglyAppID() {
        return getString(R.string.bugly_app_id);
    }
}
