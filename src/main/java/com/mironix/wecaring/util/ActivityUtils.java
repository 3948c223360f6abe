package com.mironix.wecaring.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity 栈：按栈顺序保存存活的 Activity（最后一个为栈顶）
 */
public final class ActivityUtils {

    static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();

    /**
     * onActivityCreated 在 Activity.onCreate 的 super 调用中触发，因此新页面读取列表时已在其中
     */
    static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ACTIVITIES.remove(activity);
            ACTIVITIES.addLast(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // 返回到某页面时，它重新成为栈顶
            if (ACTIVITIES.remove(activity)) {
                ACTIVITIES.addLast(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ACTIVITIES.remove(activity);
        }
    };

    public static List<Activity> getActivityList() {
        return new ArrayList<>(ACTIVITIES);
    }

    public static void startActivity(Activity activity, Class<? extends Activity> clz) {
        activity.startActivity(new Intent(activity, clz));
    }

    public static void startActivity(Class<? extends Activity> clz) {
        startActivity(new Intent(context(), clz));
    }

    /**
     * 用栈顶未结束的 Activity 启动；没有时用 Application 并加 FLAG_ACTIVITY_NEW_TASK
     */
    public static void startActivity(Intent intent) {
        Context context = context();
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class<? extends Activity> clz, int requestCode) {
        activity.startActivityForResult(new Intent(activity, clz), requestCode);
    }

    /**
     * @param isLoadAnim 是否使用切换动画
     */
    public static void finishActivity(Activity activity, boolean isLoadAnim) {
        activity.finish();
        if (!isLoadAnim) {
            activity.overridePendingTransition(0, 0);
        }
    }

    public static void finishAllActivities(boolean isLoadAnim) {
        List<Activity> list = getActivityList();
        for (int i = list.size() - 1; i >= 0; i--) {
            finishActivity(list.get(i), isLoadAnim);
        }
    }

    private static Context context() {
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            if (!ACTIVITIES.get(i).isFinishing()) {
                return ACTIVITIES.get(i);
            }
        }
        return Utils.getApp();
    }
}
