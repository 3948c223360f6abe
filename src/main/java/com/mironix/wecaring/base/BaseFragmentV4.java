/*
 * Abstract base for fragments that builds the same framed layout as BaseActivity. onCreateView
 * inflates R.layout.layout_base, puts the bindLayout() view in its container, finds the hidden
 * title bar and the loading, error and empty overlays, then calls initView and setListener.
 * loadData is declared here and runs in onStart, once per instance. setUserVisibleHint keeps
 * isVisible in step through onVisible and onInvisible. onDestroy clears the RxJava subscriptions
 * and sets the host window's keyboard mode to always hidden.
 */
package com.mironix.wecaring.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mironix.wecaring.R;
import com.mironix.wecaring.util.StringUtils;
import com.mironix.wecaring.util.ToastUtils;
import com.mironix.wecaring.views.EmptyView;
import com.mironix.wecaring.views.ErrorView;
import com.mironix.wecaring.views.LoadingView;
import com.mironix.wecaring.views.MyTitleBar;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseFragmentV4 extends Fragment implements ImplBaseFragment, View.OnClickListener {


    private FrameLayout mContainer;
    public Context mContext;

    public Activity mActivity;

    private InputMethodManager inputMethodManager;

    protected boolean isVisible;

    /**
     * Holds the simple name of the runtime subclass, not of BaseFragmentV4.
     */
    protected final String TAG = getClass().getSimpleName();

    // 第一次进入页面只运行一次方法
    private boolean isLoad = false;

    private View mContextView = null;
    protected MyTitleBar titlebar;

    private LoadingView loadingView;
    private ErrorView errorView;
    private EmptyView emptyView;

    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an attached activity; hideSoftKeyboard depends on this field, so it works only
        // after onCreate.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mActivity = getActivity();

        OpenStrictMode();

        // Inflated with attachToRoot false because the returned view is added by the fragment
        // manager; layout_base's root must be a LinearLayout for this cast.
        LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.layout_base,
                container, false);

        mContainer=contentView.findViewById(R.id.container);
        // Passing mContainer as the parent applies the subclass root's layout_ attributes, while
        // attachToRoot false leaves the actual add to the next line.
        mContextView = inflater.inflate(bindLayout(), mContainer, false);
        mContainer.addView(mContextView);

        //标题栏
        titlebar = contentView.findViewById(R.id.titleBar);
        titlebar.setVisibility(View.GONE);

        // loadingView
        loadingView=contentView.findViewById(R.id.view_loading);
        errorView = contentView.findViewById(R.id.view_error);
        emptyView=contentView.findViewById(R.id.view_empty);

        initView(mContextView);
        // Receives the host activity, not the fragment.
        setListener(getActivity());
        return contentView;
    }

    /**
     * Follows the same rule as BaseActivity.setTitle: a blank title is ignored, otherwise the bar
     * is shown.
     */
    protected void setTitle(CharSequence title) {
        if (StringUtils.isTrimEmpty(title.toString())) {
            return;
        } else {
            titlebar.setVisibility(View.VISIBLE);
            titlebar.setTitle(title.toString());
        }
    }

    /**
     * 填充数据
     */
    protected abstract void loadData();

    /*
     * toast
     */
    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    public void showToast(int msgId) {
        // Uses mContext, so it works only after onCreateView has set it.
        ToastUtils.showShort(mContext.getString(msgId));
    }

    public void cancelToast() {
        ToastUtils.cancel();
    }

    /*
     * 网络请求页面加载提示
     */
    protected void showError(int errorType, String errorMsg, View.OnClickListener clickListener) {
        // Each show method hides all three overlays first, so only one of them is visible.
        hideMaskView();
        errorView.show(errorType,errorMsg,clickListener);
    }

    protected void showLoading(int errorType, String errorMsg) {
        hideMaskView();
        loadingView.show(errorType,errorMsg);
    }

    protected void showEmpty(int errorType, String errorMsg, View.OnClickListener clickListener) {
        hideMaskView();
        emptyView.show(errorType,errorMsg,clickListener);
    }

    protected void hideMaskView() {
        errorView.hide();
        loadingView.hide();
        emptyView.hide();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 用户可见时执行的操作
     */
    protected void onVisible() {
        isVisible = true;
        Log.i("onVisible","onVisible");
    }

    /**
     * 用户不可见执行的操作
     */
    protected void onInvisible() {
        isVisible = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the fragment starts, but isLoad limits loadData to the first
        // start; a new instance, such as one recreated after a configuration change, loads again.
        if (!isLoad) {
            loadData();
            isLoad = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // onVisible sets isVisible; onInvisible resets it to false.
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onDestroy() {
        // Subscriptions are cleared before super.onDestroy. The soft input change applies to the
        // whole host window, and any failure, such as a detached host, is only logged.
        mCompositeDisposable.clear();
        super.onDestroy();
        try {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void OpenStrictMode() {
    }


    /**
     * Narrows Fragment.getContext to Activity; it returns null when the fragment is not attached.
     */
    @Override
    public Activity getContext() {
        return getActivity();
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftKeyboard() {
        // Makes the same check as BaseActivity.hideSoftKeyboard but has no catch, so it needs an
        // attached activity.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getActivity().getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getActivity()
                            .getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
