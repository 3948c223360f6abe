/*
 * A loading panel, hidden by default, with a progress bar and a message; show sets the text and
 * reveals the panel, and hide collapses it with GONE.
 */
package com.mironix.wecaring.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mironix.wecaring.R;

/**
 * 载入视图
 */

public class LoadingView extends LinearLayout {

    private ProgressBar progressBar;
    private TextView textViewMessage;

    /**
     * Inflates no layout, so textViewMessage stays null; the attribute-set constructor is the one
     * that sets it up.
     */
    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_loading, this, true);
        progressBar = findViewById(R.id.progressBar);
        textViewMessage = findViewById(R.id.textViewMessage);
        setVisibility(View.GONE);
    }

    /**
     * 显示载入视图
     * @param icon
     * @param message
     */
    public void show(int icon, String message) {
        // The progress bar is left as the layout defines it.
        textViewMessage.setText(message);
        setVisibility(View.VISIBLE);
    }


    /**
     * 隐藏载入视图
     */
    public void hide() {
        setVisibility(View.GONE);
    }
}
