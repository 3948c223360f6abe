/*
 * A placeholder, hidden by default, showing an icon, a message and an optional action button; show
 * fills and reveals it, and hide collapses it with GONE.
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
 * 空视图
 */

public class EmptyView extends LinearLayout {

    private ImageView icEmpty;
    private TextView textViewMessage;
    private Button buttonEmpty;

    /**
     * Inflates no layout and leaves the child fields null; only the attribute-set constructor,
     * which XML inflation uses, sets them up for show.
     */
    public EmptyView(Context context) {
        super(context);
    }

    public EmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_empty, this, true);
        icEmpty = findViewById(R.id.icEmpty);
        textViewMessage = findViewById(R.id.textViewMessage);
        buttonEmpty = findViewById(R.id.buttonEmpty);
        // Starts as GONE so it takes no space until show is called.
        setVisibility(View.GONE);
    }

    /**
     * 显示空视图
     * @param icon
     * @param message
     * @param onClickListener
     */
    public void show(int icon, String message, OnClickListener onClickListener) {
        icEmpty.setImageResource(icon);
        textViewMessage.setText(message);
        // A null listener removes the button from view entirely, so a message-only placeholder
        // needs no action.
        if (onClickListener == null) {
            buttonEmpty.setVisibility(GONE);
        } else {
            buttonEmpty.setVisibility(VISIBLE);
            buttonEmpty.setOnClickListener(onClickListener);
        }
        setVisibility(View.VISIBLE);
    }


    /**
     * 隐藏空视图
     */
    public void hide() {
        setVisibility(View.GONE);
    }
}
