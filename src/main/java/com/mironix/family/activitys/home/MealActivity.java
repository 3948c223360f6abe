/*
 * Shows one day's meals as an expandable list with every group opened, fetched through HomeApi for
 * the date picked in an inline date pager. Each pick stores year, month and day and calls
 * loadData. loadData clears the list, shows the loading mask and, on a response, gives the adapter
 * the new model. While year is still 0, its initial value, an empty date string is sent. The
 * collapsing app bar shrinks the large title from 30sp to 17sp and slides it toward the toolbar
 * title as the bar scrolls away.
 */
package com.mironix.family.activitys.home;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.mironix.family.R;
import com.mironix.family.adapter.MealAdapter;
import com.mironix.family.models.MealModel;
import com.mironix.family.network.api.HomeApi;
import com.mironix.family.network.common.BaseObserver;
import com.mironix.family.network.exception.ApiException;
import com.mironix.wecaring.base.BaseActivity;
import com.mironix.wecaring.util.ConvertUtils;
import com.mironix.wecaring.util.SizeUtils;
import com.mironix.wecaring.views.AutoHeightExpandableListView;
import com.mironix.wecaring.views.CustomToolbar;
import com.mironix.wecaring.views.ViewPagerDateView;

public class MealActivity extends BaseActivity {

    private TextView largeTitle;
    private CustomToolbar customTitleBar;
    private NestedScrollView nestedScrollView;

    private AutoHeightExpandableListView elvMealList;
    private MealAdapter mealAdapter;

    ViewPagerDateView viewPagerDateView;
    /**
     * Selected date; until the pager reports one, year stays 0 and no date is sent.
     */
    private int year, month, day;

    @Override
    public int bindLayout() {
        return R.layout.activity_meal;
    }

    public void setCustomTitle(String title, String leftTitle) {
        largeTitle.setText(title);
        customTitleBar.getTitleBar().setTitle(title);
        customTitleBar.getTitleBar().setLeftTitle(leftTitle);
    }

    @Override
    public void initView(View view) {
        largeTitle = findViewById(R.id.largeTitle);
        customTitleBar = findViewById(R.id.customTitleBar);
        setCustomTitle(getString(R.string.meal), getString(R.string.home));
        // Only the large title is visible; it moves into the toolbar title's spot as the bar
        // collapses.
        customTitleBar.getTitleBar().getTitleView().setVisibility(View.INVISIBLE);
        customTitleBar.getTitleBar().setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final LinearLayout layLarge = findViewById(R.id.layLarge);
        //监听titleBar的高度
        AppBarLayout appBarLayout = findViewById(R.id.appBar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout layout, int i) {

                int totalHeight = layout.getTotalScrollRange();
                int startFontSize = SizeUtils.sp2px(30);
                int endFontSize = SizeUtils.sp2px(17);

                float startTitleX = customTitleBar.getTitleBar().getTitleView().getX();
                float toolX = startTitleX - SizeUtils.dp2px(16);
                // radio runs from 0 with the bar expanded to 1 with it fully collapsed, scaling
                // both the title's size and its move of toolX sideways and 4dp down.
                float radio = (float) Math.abs(i) / (float) totalHeight;
                //开始移动的距离 终点-起点
                float currentX = toolX * radio;
                float currentY = (SizeUtils.dp2px(10) - SizeUtils.dp2px(6)) * radio;
                //随着滑动距离越来越大，大标题字体逐渐变小
                largeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, startFontSize - (startFontSize - endFontSize) * radio);
                ViewHelper.setTranslationX(layLarge, currentX);
                ViewHelper.setTranslationY(layLarge, currentY);
            }
        });

        elvMealList = findViewById(R.id.elvMealList);
        mealAdapter = new MealAdapter(this);
        //添加头部一个空白的位置
        View headerView = new View(this);
        // A 10dp blank view becomes the list's first item, leaving space above the first group.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(10));
        headerView.setLayoutParams(layoutParams);
        elvMealList.addHeaderView(headerView);

        viewPagerDateView = findViewById(R.id.viewPagerDateView);
        // Each date pick reloads; loadData reads the new fields when it builds the request.
        viewPagerDateView.setOnSelectDateListener((y, m, d) -> {
            year = y;
            month = m;
            day = d;
            loadData();
        });

        loadingView = findViewById(R.id.viewLoading);
        errorView = findViewById(R.id.viewError);
        emptyView = findViewById(R.id.viewEmpty);
    }

    @Override
    public void loadData() {
        // Clearing the model and reattaching the adapter removes the previous day's meals before
        // the new request goes out.
        mealAdapter.setMealModel(null);
        elvMealList.setAdapter(mealAdapter);//第一次初始化 空内容
        // Any empty or error mask left from an earlier load is removed before the loading mask
        // goes up.
        hideMaskView();
        showLoading(R.anim.anim_loading, "加载中");
        HomeApi.getInstance().getMealList("", year == 0 ? "" : String.format("%d-%02d-%02d", year, month, day), new
                BaseObserver<MealModel>(mCompositeDisposable) {
                    @Override
                    public void onNext(MealModel mealModel) {
                        hideMaskView();
                        // A null body counts as no meals for that date; the empty view's click
                        // retries the same date.
                        if (mealModel == null) {
                            showEmpty(R.drawable.ic_nodata_food, "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            });
                        } else {
                            mealAdapter.setMealModel(mealModel);
                            elvMealList.setAdapter(mealAdapter);
                            //全部展开
                            int count = elvMealList.getCount();
                            for (int i = 0; i < count - 1; i++) {
                                elvMealList.expandGroup(i);
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // A failure replaces the loading mask with the error view; its click
                        // reloads the same date.
                        showError(R.drawable.ic_network_error, e.getMessage(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void setListener(Context context) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void onClick(View v) {

    }
}
