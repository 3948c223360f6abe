/*
 * Hooks that BaseActivity calls: bindLayout, initView, setListener and loadData in onCreate, then
 * resume on every onResume.
 */
package com.mironix.wecaring.base;

import android.content.Context;
import android.view.View;

public interface ImplBaseActivity {
    /**
     * 初始化View
     */
    public void initView(View view);

    /**
     * load数据
     */
    public void loadData();

    public int bindLayout();

    public void setListener(Context context);

    public void resume();
}
