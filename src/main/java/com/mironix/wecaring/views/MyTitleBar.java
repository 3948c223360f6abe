package com.mironix.wecaring.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mironix.wecaring.R;

/**
 * 标题栏：左侧返回区（返回箭头 + 上一页标题）、居中标题、右侧点击区（图标1、图标2）、底部分割线
 */
public class MyTitleBar extends LinearLayout {

    private View layoutLeft;
    private TextView tvLeftTitle;
    private TextView tvTitle;
    private View layoutRight;
    private ImageView ivRight1;
    private ImageView ivRight2;
    private View viewBottomLine;

    public MyTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        layoutLeft = findViewById(R.id.titleBarLeft);
        tvLeftTitle = findViewById(R.id.titleBarLeftTitle);
        tvTitle = findViewById(R.id.titleBarTitle);
        layoutRight = findViewById(R.id.titleBarRight);
        ivRight1 = findViewById(R.id.titleBarRightImage1);
        ivRight2 = findViewById(R.id.titleBarRightImage2);
        viewBottomLine = findViewById(R.id.titleBarBottomLine);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public String getTitle() {
        return tvTitle.getText().toString();
    }

    public void setLeftTitle(String leftTitle) {
        tvLeftTitle.setText(leftTitle);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        layoutLeft.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        layoutRight.setOnClickListener(listener);
    }

    public void setRightImage1Resource(int resId) {
        ivRight1.setImageResource(resId);
    }

    public ImageView getRightImage1() {
        return ivRight1;
    }

    public ImageView getRightImage2() {
        return ivRight2;
    }

    public TextView getTitleView() {
        return tvTitle;
    }

    public View getBottomView() {
        return viewBottomLine;
    }
}
