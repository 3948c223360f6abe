package com.mironix.wecaring.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mironix.wecaring.R;
import com.mironix.wecaring.util.SizeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 按周翻页的日期条（周一至周日），从若干个月前到本周，默认选中今天。
 * 点击某天回调 (年, 月, 日)，月份从 1 开始（1–12）。每个日期格的 tag 为 "yyyy-MM-dd"。
 */
public class ViewPagerDateView extends ViewPager {

    public interface OnSelectDateListener {
        /**
         * @param month 1–12
         */
        void onSelectDate(int year, int month, int day);
    }

    private static final String[] WEEK = {"一", "二", "三", "四", "五", "六", "日"};
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final SimpleDateFormat tagFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final Calendar firstMonday;
    private final String today;
    private final int weeks;
    private String selected;
    private OnSelectDateListener listener;

    public ViewPagerDateView(Context context, AttributeSet attrs) {
        this(context, attrs, 3);
    }

    /**
     * @param months 可向前翻看的月数
     */
    ViewPagerDateView(Context context, AttributeSet attrs, int months) {
        super(context, attrs);
        Calendar now = Calendar.getInstance();
        today = tagFormat.format(now.getTime());
        selected = today;
        Calendar start = (Calendar) now.clone();
        start.add(Calendar.MONTH, -months);
        firstMonday = monday(start);
        weeks = weekIndex(now) + 1;
        setAdapter(new WeekAdapter());
        setCurrentItem(weeks - 1);
    }

    public void setOnSelectDateListener(OnSelectDateListener listener) {
        this.listener = listener;
    }

    /**
     * 选中某天并翻到它所在的周（不回调），month 从 1 开始；year 为 0 时选中今天
     */
    void showDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        if (year != 0) {
            c.set(year, month - 1, day);
        }
        selected = tagFormat.format(c.getTime());
        refresh();
        setCurrentItem(Math.max(0, Math.min(weeks - 1, weekIndex(c))), false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(SizeUtils.dp2px(56), MeasureSpec.EXACTLY));
    }

    private static Calendar monday(Calendar c) {
        Calendar m = (Calendar) c.clone();
        m.set(Calendar.HOUR_OF_DAY, 12);
        m.set(Calendar.MINUTE, 0);
        m.set(Calendar.SECOND, 0);
        m.set(Calendar.MILLISECOND, 0);
        m.add(Calendar.DAY_OF_MONTH, -((m.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return m;
    }

    private int weekIndex(Calendar c) {
        return (int) Math.floor((monday(c).getTimeInMillis() - firstMonday.getTimeInMillis()) / (7.0 * DAY) + 0.5);
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup page = (ViewGroup) getChildAt(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                style((TextView) page.getChildAt(j));
            }
        }
    }

    private void style(TextView cell) {
        boolean isSelected = selected.equals(cell.getTag());
        cell.setBackgroundColor(isSelected ? getResources().getColor(R.color.primary) : 0);
        cell.setTextColor(getResources().getColor(isSelected ? R.color.white
                : today.equals(cell.getTag()) ? R.color.primary : R.color.titleColor));
    }

    private class WeekAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return weeks;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LinearLayout page = new LinearLayout(getContext());
            Calendar day = (Calendar) firstMonday.clone();
            day.add(Calendar.DAY_OF_MONTH, position * 7);
            for (int i = 0; i < 7; i++) {
                final int y = day.get(Calendar.YEAR), m = day.get(Calendar.MONTH) + 1, d = day.get(Calendar.DAY_OF_MONTH);
                TextView cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setText(WEEK[i] + "\n" + d);
                cell.setTag(tagFormat.format(day.getTime()));
                cell.setOnClickListener(v -> {
                    selected = (String) v.getTag();
                    refresh();
                    if (listener != null) {
                        listener.onSelectDate(y, m, d);
                    }
                });
                style(cell);
                page.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
