/*
 * A Toolbar that fills itself with the layout_toolbar layout on construction. Once XML inflation
 * finishes, it finds the title bar inside that layout and hides the bar's bottom view.
 */
package com.mironix.wecaring.views;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.mironix.wecaring.R;

public class CustomToolbar extends Toolbar {

    private MyTitleBar titleBar;

    public CustomToolbar(Context context) {
        this(context, null);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_toolbar, this);
    }

    @Override
    protected void onFinishInflate() {
        // onFinishInflate runs only when the toolbar comes from XML; when it is built in code,
        // titleBar stays null until setTitleBar is called.
        super.onFinishInflate();
        this.titleBar = findViewById(R.id.titleBar);
        titleBar.getBottomView().setVisibility(View.GONE);
    }

    public MyTitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitleBar(MyTitleBar titleBar) {
        this.titleBar = titleBar;
    }
}
