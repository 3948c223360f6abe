/*
 * An error panel, hidden by default, with an icon, a message and a button; show fills and reveals
 * it, and hide collapses it with GONE.
 */
package com.mironix.wecaring.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mironix.wecaring.R;

/**
 * 错误空视图
 */

public class ErrorView extends LinearLayout {

    private ImageView icError;
    private TextView textViewMessage;
    private Button buttonError;

    public ErrorView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates view_error and finds the children; the context-only one
     * leaves them null.
     */
    public ErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_error, this, true);
        icError = findViewById(R.id.icError);
        textViewMessage = findViewById(R.id.textViewMessage);
        buttonError = findViewById(R.id.buttonError);
        // Starts as GONE so it takes no space until show is called.
        setVisibility(View.GONE);
    }

    /**
     * 显示错误视图
     * @param icon
     * @param message
     * @param onClickListener
     */
    public void show(int icon, String message, OnClickListener onClickListener) {
        icError.setImageResource(icon);
        textViewMessage.setText(message);
        // Button visibility is left as the layout sets it; a null listener just clears any click
        // handler.
        buttonError.setOnClickListener(onClickListener);
        setVisibility(View.VISIBLE);
    }


    /**
     * 隐藏错误视图
     */
    public void hide() {
        setVisibility(View.GONE);
    }
}
