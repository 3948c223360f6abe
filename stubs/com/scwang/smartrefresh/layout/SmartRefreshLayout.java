// Stand-in for SmartRefreshLayout 1.x's SmartRefreshLayout: wraps one content view; a vertical drag past the
// touch slop that pulls down while the content is at its top starts a refresh, one that pulls up while the
// content is at its end starts a load-more (unless disabled or no more data). The callback runs when the
// finger is lifted; finishRefresh/finishLoadMore end the state (a finished refresh
// allows loading more again). No header, footer or animation is shown.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * The setters here return nothing, while the library's setOnRefreshListener, setEnableLoadMore and
 * setNoMoreData return the layout so calls can be chained.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private final int mTouchSlop;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = true;
    private boolean mNoMoreData;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY;
    /** 当前手势：1 下拉刷新，-1 上拉加载，0 无 */
    private int mPull;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    public void setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
    }

    /** 刷新从第一页重新开始，所以同时恢复加载更多 */
    public void finishRefresh() {
        mRefreshing = false;
        mNoMoreData = false;
    }

    public void finishLoadMore() {
        finishLoadMore(true);
    }

    /** success 只影响原控件的提示，这里只结束加载状态 */
    public void finishLoadMore(boolean success) {
        mLoading = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        int width = 0, height = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
            height = content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /** 跟踪手势，返回是否已认定为下拉/上拉（此后由本控件接管触摸） */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPull == 0) {
                    mPull = pullFor(ev.getY() - mDownY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPull == 0) {
                    mPull = pullFor(ev.getY() - mDownY);
                }
                if (mPull > 0) {
                    mRefreshing = true;
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh(this);
                    }
                } else if (mPull < 0) {
                    mLoading = true;
                    if (mLoadMoreListener != null) {
                        mLoadMoreListener.onLoadMore(this);
                    }
                }
                mPull = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                mPull = 0;
                break;
        }
        return mPull != 0;
    }

    private int pullFor(float dy) {
        View content = getChildAt(0);
        if (mRefreshing || mLoading || content == null) {
            return 0;
        }
        // Any drag past the slop counts here, while the library starts a refresh only when the
        // header is pulled beyond its trigger height before release.
        if (dy > mTouchSlop && !canScroll(content, -1)) {
            return 1;
        }
        if (dy < -mTouchSlop && mEnableLoadMore && !mNoMoreData && !canScroll(content, 1)) {
            return -1;
        }
        return 0;
    }

    /** 内容（或其中包着的列表）在该方向上还能否滚动；direction -1 向上，1 向下 */
    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (!(view instanceof ViewGroup) || view instanceof AbsListView || view instanceof ScrollingView) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (canScroll(group.getChildAt(i), direction)) {
                return true;
            }
        }
        return false;
    }
}
