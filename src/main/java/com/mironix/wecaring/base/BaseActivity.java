/*
 * Abstract base for app screens. It wraps each subclass layout in a shared frame that holds a
 * title bar and loading, error and empty overlays, then drives the subclass through the
 * ImplBaseActivity hooks. onCreate inflates R.layout.layout_base, puts the bindLayout() view in
 * its container, and calls initView, setListener and loadData in that order; onResume calls
 * resume(). The title bar stays hidden until a non-blank title is set. Helpers cover toasts,
 * starting activities (at once, delayed or with extras), the soft keyboard, the wake lock,
 * orientation and version lookup. onDestroy clears the RxJava subscriptions in
 * mCompositeDisposable and any pending delayed jumps.
 */
package com.mironix.wecaring.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mironix.wecaring.R;
import com.mironix.wecaring.application.BaseApplication;
import com.mironix.wecaring.util.ActivityUtils;
import com.mironix.wecaring.util.AppUtils;
import com.mironix.wecaring.util.StringUtils;
import com.mironix.wecaring.util.ToastUtils;
import com.mironix.wecaring.views.EmptyView;
import com.mironix.wecaring.views.ErrorView;
import com.mironix.wecaring.views.LoadingView;
import com.mironix.wecaring.views.MyDialog;
import com.mironix.wecaring.views.MyTitleBar;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseActivity extends AppCompatActivity implements ImplBaseActivity, View.OnClickListener {


    /**
     * Static, and holds whichever BaseActivity ran onCreate most recently; each new screen
     * overwrites it, and this class only ever assigns it in onCreate.
     */
    public static Context context;
    protected BaseApplication mApplication = null;
    public Activity mActivity;
    private View mContextView;
    private FrameLayout container;

    protected LoadingView loadingView;
    protected ErrorView errorView;
    protected EmptyView emptyView;

    public MyTitleBar titlebar;

    /**
     * requestFeature must run before the window's content is set, so call these helpers before
     * setContentView; con must be an Activity or the cast throws.
     */
    public static void setNoTitle(Context con) {
        ((Activity) con).getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    public static void setFullScreen(Context con) {
        setNoTitle(con);
        ((Activity) con).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Subclasses add RxJava subscriptions here; onDestroy clears them so their callbacks stop once
     * the screen is destroyed.
     */
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private PowerManager.WakeLock wakeLock;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KITKAT), hence the version check and
        // the NewApi suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        // Must come before setContentView below, because Android throws if a window feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mActivity = this;
        context = this;
        mApplication = (BaseApplication) getApplicationContext();
        setContentView(R.layout.layout_base);

        //标题栏
        titlebar = findViewById(R.id.titleBar);
        titlebar.setVisibility(View.GONE);
        titlebar.setLeftLayoutClickListener(v -> {
            mActivity.finish();
        });
        try {
            // Takes the entry before the last one in ActivityUtils.getActivityList() and copies
            // its title as the back label; if the list has fewer than two entries or that entry is
            // not a BaseActivity, the exception is swallowed and the left title stays unset.
            BaseActivity last_activity = (BaseActivity) ActivityUtils.getActivityList().get(ActivityUtils.getActivityList().size() - 2);
            titlebar.setLeftTitle(last_activity.titlebar.getTitle());
        } catch (Exception e) {
        }

        // loadingView
        loadingView = findViewById(R.id.view_loading);
        errorView = findViewById(R.id.view_error);
        emptyView = findViewById(R.id.view_empty);

        // With a null parent, the root's layout_ attributes are ignored, and FrameLayout's default
        // params apply when the view is added below.
        mContextView = LayoutInflater.from(this).inflate(bindLayout(), null);
        container = findViewById(R.id.container);
        container.addView(mContextView);

        // The order matters for subclasses: views exist before initView, and listeners are set
        // before loadData starts filling them.
        initView(mContextView);
        setListener(this);
        loadData();
    }

    /**
     * A blank or whitespace-only title is ignored and the bar keeps its current state; otherwise
     * the hidden bar is made visible.
     */
    public void setTitle(CharSequence title) {
        if (StringUtils.isTrimEmpty(title.toString())) {
            return;
        } else {
            titlebar.setVisibility(View.VISIBLE);
            titlebar.setTitle(title.toString());
        }
    }

    @Override
    public void setTitle(@StringRes int title) {
        this.setTitle(getResources().getString(title));
    }

    /**
     * Both strings must be non-blank; if either is blank nothing changes, not even the main title.
     */
    public void setTitle(CharSequence titleName, CharSequence leftTitle) {
        if (StringUtils.isTrimEmpty(titleName.toString()) || StringUtils.isTrimEmpty(leftTitle.toString())) {
            return;
        } else {
            titlebar.setVisibility(View.VISIBLE);
            titlebar.setTitle(titleName.toString());
            titlebar.setLeftTitle(leftTitle.toString());
        }
    }

    public void setTitle(@StringRes int titleName, @StringRes int leftTitle) {
        this.setTitle(getResources().getString(titleName),getResources().getString(leftTitle));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground; the first time, it runs after loadData, because
        // onCreate precedes onResume.
        resume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Subscriptions and queued delayed jumps are dropped before super.onDestroy so that none of
     * them can start an activity from a destroyed screen.
     */
    protected void onDestroy() {
        mCompositeDisposable.clear();
        if (handler_jump != null) handler_jump.removeCallbacksAndMessages(null);
        super.onDestroy();
        try {
            System.gc();
            hideSoftKeyboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * toast
     */
    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    public void showToast(int msgId) {
        ToastUtils.showShort(mActivity.getString(msgId));
    }

    public void cancelToast() {
        ToastUtils.cancel();
    }

    /**
     * True for null, for the empty string and for the literal text "null"; whitespace such as " "
     * counts as non-empty.
     */
    public boolean isEmpty(String str) {
        if (str == null || str.equals("null") || str.equals("") || str.length() == 0) {
            return true;
        }
        return false;
    }

    /*
     * 跳转Aty（动画参数未使用）
     */
    public void gotoActivityHaveAnimation(Class<? extends Activity> act, boolean isFinish,boolean isHaveAnimation) {
        Intent intent = new Intent();
        intent.setClass(mActivity, act);
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    /*
     * 无动画跳转Aty
     */
    public void gotoActivity(Class<? extends Activity> act, boolean isFinish) {
        Intent intent = new Intent();
        intent.setClass(mActivity, act);
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    /**
     * Created lazily by CountJump on the thread that first calls it; onDestroy uses it to drop
     * pending jumps.
     */
    private Handler handler_jump;
    /*
     * 延时跳转Aty
     */
    public void  CountJump(long LoadingTime,Class<? extends Activity> act, boolean isFinish){
        // Every call posts on the same handler; runnables posted earlier stay queued and still
        // fire, and onDestroy removes those still pending.
        if (handler_jump == null) handler_jump= new Handler();
        // LoadingTime is in milliseconds: for example, 2000 starts act two seconds later and then
        // finishes this screen if isFinish was true. The first call must come from a thread that
        // has a Looper, such as the main thread.
        handler_jump.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoActivity(act,isFinish);
            }
        }, LoadingTime);
    }

    /*
     * 带有bundle数据跳转Aty
     */
    public void gotoActivity(Class<? extends Activity> act, boolean isFinish, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(mActivity, act);
        // A null bundle starts act with no extras rather than failing.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (isFinish) {
            finish();
        }
    }

    /**
     * overridePendingTransition must follow finish() to set the animation; animl is the enter
     * animation and animr the exit animation. Because this calls super.finish() directly, the
     * keyboard hiding in finish() below does not run.
     */
    public void finish(int animl, int animr) {
        super.finish();
        overridePendingTransition(animl, animr);
    }

    /**
     * 禁止Activity跳转时键盘自动弹出
     */
    public void disableSoftkeyBoardAutoShow() {
        // This replaces the whole soft input mode, adjust flags included, after which
        // hideSoftKeyboard() skips its work because the mode equals SOFT_INPUT_STATE_HIDDEN.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * 锁屏时保持屏幕不关闭
     */
    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * A lock is created and acquired only when none is stored, so repeated calls don't stack
     * acquisitions. It has no timeout and stays held until releaseWakeLock. Its tag is the runtime
     * subclass's canonical name, since super.getClass() still returns the runtime class.
     */
    public void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, super
                    .getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    /**
     * The field is nulled after release so that the next acquireWakeLock builds a fresh lock.
     */
    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param parent 获取焦点的view
     */
    public void hideSoftKeyboard(View parent) {


        // A null view is ignored; the token only has to come from a view in the window that shows
        // the keyboard.
        if (parent != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(parent.getWindowToken(), 0);
        }

    }

    public void screenPortraitDir() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void screenLandscapeDir() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Falls back to "1.0" if the package lookup throws.
     */
    public String getVersionName() {
        String versionName = "1.0";
        try {
            final PackageManager pm = getPackageManager();
            final PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * Falls back to 1 if the package lookup throws.
     */
    public int getVersionCode() {
        int versionCode = 1;

        try {
            final PackageManager pm = getPackageManager();
            final PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    private void OpenStrictMode() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideSoftKeyboard();
        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void finish() {
        // Done before super.finish, while the focused view still has its window token.
        hideSoftKeyboard();
        super.finish();
    }


    public void hideSoftKeyboard() {
        try {
            // Skips the work when the soft input mode equals SOFT_INPUT_STATE_HIDDEN exactly (for
            // example after disableSoftkeyBoardAutoShow) or when nothing has focus.
            // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED. Errors are
            // only logged.
            if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    && getCurrentFocus() != null)
                ((InputMethodManager) getSystemService(
                        INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSoftKeyboard(EditText edit) {

        InputMethodManager imm =
                (InputMethodManager) edit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        // edit normally needs focus for the keyboard to appear.
        imm.showSoftInput(edit, 0);
    }

    /**
     * Keeps the view ScrollViewResid above the keyboard: on every global layout it sets that
     * view's bottom margin to the keyboard height and, if actionID is given, moves that view to
     * just below it. The scroll view's parent must be a LinearLayout, or the params cast throws.
     * The listener stays registered for the window's lifetime, and each call adds another one.
     */
    protected void ActionBarAndScrollView(int ScrollViewResid, Integer actionID) {

        View scrollView = findViewById(ScrollViewResid);
        View button = actionID == null ? null : findViewById(actionID);

        final View activityRootView = getWindow().getDecorView();
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        Rect r = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(r);

                        // 计算出可见屏幕的高度
                        int displayHight = r.bottom;
                        // 获得屏幕整体的高度
                        int hight = activityRootView.getRootView().getHeight();
                        // 获得键盘高度
                        int keyboardHeight = hight - displayHight;

                        // Example: a root height of 1920 and a visible bottom of 1200 give a 720
                        // px margin; with the keyboard closed the two values match and the margin
                        // becomes 0.
                        LinearLayout.LayoutParams lpScrollView = (LinearLayout.LayoutParams) scrollView
                                .getLayoutParams();

                        lpScrollView.setMargins(0, 0, 0, keyboardHeight);
                        scrollView.requestLayout();
                        if (button != null) {

                            // setY places the button at the scroll view's bottom edge in parent
                            // coordinates, which assumes both views share a parent.
                            button.setY(scrollView.getY() + scrollView.getHeight());
                            button.requestLayout();
                        }
                    }
                });
    }

    /**
     * 退出程序
     */
    protected void exitAPP() {

        // Confirm dismisses the dialog and exits through AppUtils.exitApp; cancel only dismisses
        // it.
        MyDialog.showDialog(this, "是否退出应用？", 1, "确定", "取消", (dialog, which) -> {
            dialog.dismiss();
            AppUtils.exitApp();
        }, (dialog, which) -> dialog.dismiss());

    }

    /*
     * 网络请求页面加载提示
     */
    protected void showError(int errorType, String errorMsg, View.OnClickListener clickListener) {
        // Each show method hides all three overlays first, so at most one of them is visible.
        hideMaskView();
        errorView.show(errorType, errorMsg, clickListener);
    }

    protected void showLoading(int errorType, String errorMsg) {
        hideMaskView();
        loadingView.show(errorType, errorMsg);
    }

    protected void showEmpty(int errorType, String errorMsg, View.OnClickListener clickListener) {
        hideMaskView();
        emptyView.show(errorType, errorMsg, clickListener);
    }

    /**
     * Removes whichever of the three overlays is showing.
     */
    protected void hideMaskView() {
        errorView.hide();
        loadingView.hide();
        emptyView.hide();
    }
}
