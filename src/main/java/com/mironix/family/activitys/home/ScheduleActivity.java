/*
 * Shows the schedule for a chosen date in an expandable list under a collapsing app bar. As the
 * bar collapses, its offset listener shrinks the large title and shifts it, and the toolbar's own
 * title stays invisible. Picking a date in the pager view stores year, month and day and calls
 * loadData. loadData clears the list, shows a loading mask and requests the schedule for that
 * date. It then fills the list and expands its groups, or shows an empty or error view whose retry
 * loads again.
 */
package com.mironix.family.activitys.home;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.mironix.family.R;
import com.mironix.family.adapter.ScheduleAdapter;
import com.mironix.family.models.ScheduleModel;
import com.mironix.family.network.api.HomeApi;
import com.mironix.family.network.common.BaseObserver;
import com.mironix.family.network.exception.ApiException;
import com.mironix.wecaring.base.BaseActivity;
import com.mironix.wecaring.util.ConvertUtils;
import com.mironix.wecaring.util.SizeUtils;
import com.mironix.wecaring.views.AutoHeightExpandableListView;
import com.mironix.wecaring.views.CustomToolbar;
import com.mironix.wecaring.views.ViewPagerDateView;

public class ScheduleActivity extends BaseActivity {
    private TextView largeTitle;
    private CustomToolbar customTitleBar;
    ViewPagerDateView viewPagerDateView;
    private AutoHeightExpandableListView elvScheduleList;
    private ScheduleAdapter scheduleAdapter;
    private int year;
    private int month;
    private int day;

    /**
     * Writes the same title to the large title view and to the toolbar; initView then hides the
     * toolbar's title view.
     */
    public void setCustomTitle(String title, String leftTitle) {
        largeTitle.setText(title);
        customTitleBar.getTitleBar().setTitle(title);
        customTitleBar.getTitleBar().setLeftTitle(leftTitle);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_schedule;
    }

    @Override
    public void initView(View view) {
        largeTitle = findViewById(R.id.largeTitle);
        customTitleBar = findViewById(R.id.customTitleBar);
        setCustomTitle(getString(R.string.schedule), getString(R.string.home));
        // INVISIBLE rather than GONE keeps the toolbar title laid out, so its getX() still gives
        // the position the scroll listener moves the large title toward.
        customTitleBar.getTitleBar().getTitleView().setVisibility(View.INVISIBLE);
        customTitleBar.getTitleBar().setLeftLayoutClickListener(backView -> finish());
        LinearLayout layLarge = findViewById(R.id.layLarge);
        AppBarLayout appBar = findViewById(R.id.appBar);
        appBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            int scrollDistanceMax = appBarLayout.getTotalScrollRange();
            int scrollDistance = Math.abs(verticalOffset);
            int titleLargeSize = SizeUtils.sp2px(30);
            int titleSmallSize = SizeUtils.sp2px(17);
            float titleLargeMargin = customTitleBar.getTitleBar().getTitleView().getX();
            float titleSmallMargin = SizeUtils.dp2px(16);
            int titleSmallMarginTop = SizeUtils.dp2px(10);
            int titleLargeMarginTop = SizeUtils.dp2px(6);
            // scrollPercent runs from 0 when expanded to 1 when fully collapsed. With a range of
            // 100px and an offset of -50 it is 0.5. That gives a text size of 30sp minus half of
            // 13sp, that is 23.5sp in pixels, a horizontal shift of half the gap between the
            // toolbar title's x and 16dp, and a downward shift of 2dp.
            float scrollPercent = scrollDistance / (float) scrollDistanceMax;
            float calcMargin = (titleLargeMargin - titleSmallMargin) * scrollPercent;
            float topMarginChange = (titleSmallMarginTop - titleLargeMarginTop) * scrollPercent;
            largeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleLargeSize - (titleLargeSize - titleSmallSize) * scrollPercent);
            ViewHelper.setTranslationX(layLarge, calcMargin);
            ViewHelper.setTranslationY(layLarge, topMarginChange);
        });
        elvScheduleList = findViewById(R.id.elvScheduleList);
        scheduleAdapter = new ScheduleAdapter(this);
        // A blank 10dp header view pads the top of the list and counts as one item in the list's
        // getCount.
        View header = new View(ScheduleActivity.this);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(10)));
        elvScheduleList.addHeaderView(header);
        viewPagerDateView = findViewById(R.id.viewPagerDateView);
        viewPagerDateView.setOnSelectDateListener(((year, month, day) -> {
            // year stays 0 until a date is picked, and loadData treats that as no date.
            this.year = year;
            this.month = month;
            this.day = day;
            loadData();
        }));
        loadingView = findViewById(R.id.viewLoading);
        errorView = findViewById(R.id.viewError);
        emptyView = findViewById(R.id.viewEmpty);
    }

    @Override
    public void loadData() {
        // Clearing the model and setting the adapter again empties the list before the request, so
        // the previous date's rows are not shown while loading.
        scheduleAdapter.setScheduleModel(null);
        elvScheduleList.setAdapter(scheduleAdapter);
        hideMaskView();
        showLoading(R.anim.anim_loading, "加载中");
        // Before any pick an empty date string is sent; otherwise the parts are zero-padded, so
        // month 3 and day 5 become 03 and 05.
        HomeApi.getInstance().getScheduleList("", year == 0 ? "" : String.format("%d-%02d-%02d", year, month, day), new BaseObserver<ScheduleModel>(mCompositeDisposable) {
            @Override
            public void onNext(ScheduleModel scheduleModel) {
                hideMaskView();
                if (scheduleModel == null) {
                    showEmpty(R.drawable.ic_nodata_schedule, "暂无数据", v -> {
                        loadData();
                    });
                }else {
                    scheduleAdapter.setScheduleModel(scheduleModel);
                    elvScheduleList.setAdapter(scheduleAdapter);
                    // total is read once, before any group expands, and one is taken off for the
                    // header view added in initView.
                    int total = elvScheduleList.getCount();
                    for (int i = 0; i < total - 1; i++) {
                        elvScheduleList.expandGroup(i);
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                showError(R.drawable.ic_network_error, e.getMessage(), v -> {
                    loadData();
                });
            }
        });
    }

    @Override
    public void setListener(Context context) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void resume() {

    }
}
