package com.mironix.wecaring.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mironix.wecaring.R;

/**
 * 装有按周翻页日期条的弹出框，选中日期后回调 (年, 月 1–12, 日) 并关闭
 */
public class ViewPagerDatePopupWindow extends PopupWindow {

    private final ViewPagerDateView dateView;
    private ViewPagerDateView.OnSelectDateListener listener;

    /**
     * @param months 日期条可向前翻看的月数
     */
    public ViewPagerDatePopupWindow(Context context, int months) {
        super(context);
        dateView = new ViewPagerDateView(context, null, months);
        dateView.setOnSelectDateListener((year, month, day) -> {
            dismiss();
            if (listener != null) {
                listener.onSelectDate(year, month, day);
            }
        });
        setContentView(dateView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnSelectDateListener(ViewPagerDateView.OnSelectDateListener listener) {
        this.listener = listener;
    }

    /**
     * 显示在 anchor 下方，选中今天
     */
    public void showPopupWindow(View anchor) {
        showPopupWindow(anchor, 0, 0, 0);
    }

    /**
     * 显示在 anchor 下方并选中给定日期，month 从 1 开始
     */
    public void showPopupWindow(View anchor, int year, int month, int day) {
        dateView.showDate(year, month, day);
        showAsDropDown(anchor);
    }
}
