/*
 * Application base class that prepares process-wide state at startup: it installs MultiDex,
 * publishes the application as static contexts, restores the saved login flag, builds the cache
 * directory tree and starts crash reporting with an ID each subclass supplies through
 * ImplBaseApplication. The static fields are only set in onCreate, so reading them earlier sees
 * null or false.
 */
package com.mironix.wecaring.application;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;

import com.mironix.wecaring.config.Constants;
import com.mironix.wecaring.util.SPUtils;
import com.mironix.wecaring.util.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

/**
 * 应用程序入口，用来配置程序运行时的全局信息。同时自定义应用程序运行的生命周期。
 */
public abstract class BaseApplication extends Application implements ImplBaseApplication{

    public static Application appcontext;

    public static boolean isLogin = false;

    /**
     * Context
     */
    public static Context ApplicationContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Utils.init(this);

        // 全局上下文
        appcontext = this;

        ApplicationContext = this.getApplicationContext();

        // 配置是否开启调试模式
        Constants.isDebug = true;


        try {
            // Any failure reading the stored flag is printed and isLogin stays false.
            isLogin = SPUtils.getInstance().getBoolean("isLogin");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 初始化系统缓存
        initCacheConfig();

        //bugly
        CrashReport.initCrashReport(this, getBuglyAppID(), true);

    }

    /**
     * 初始化系统缓存
     */
    private void initCacheConfig() {
        try {
            // 判断SD卡是否存在
            if (isSDCardEnable()) {
                // Relies on ApplicationContext, so it must run after onCreate assigns it. With
                // external storage mounted the root is the external files dir plus /caches, else
                // the internal files dir; e.g. root R gives R/caches/temp/ and R/caches/data/.
                Constants.PATH_SYSTEM_CACHE = ApplicationContext.getExternalFilesDir(null) + "/caches";
            } else {
                Constants.PATH_SYSTEM_CACHE = ApplicationContext.getFilesDir() + "/caches";
            }

            // 初始化缓存根目录
            File file = new File(Constants.PATH_SYSTEM_CACHE);
            file.mkdirs();


            // 初始化缓存目录
            Constants.PATH_TEMP = Constants.PATH_SYSTEM_CACHE + "/temp/";
            file = new File(Constants.PATH_TEMP);
            file.mkdirs();

            // 初始化数据目录
            Constants.PATH_DATA = Constants.PATH_SYSTEM_CACHE + "/data/";
            file = new File(Constants.PATH_DATA);
            file.mkdirs();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断SD卡是否存在
     */
    private boolean isSDCardEnable() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Requests a garbage collection whenever the system reports low memory.
        System.gc();
    }

}
