/*
 * Hooks that BaseFragmentV4.onCreateView calls in order: bindLayout for the content layout, then
 * initView, then setListener.
 */
package com.mironix.wecaring.base;

import android.content.Context;
import android.view.View;

public interface ImplBaseFragment {

    /**
     * 初始化View
     */

    public void initView(View view);

    /**
     * 获取Layout
     */
    public int bindLayout();

    /**
     * 添加监听器
     */
    public void setListener(Context context);
}
