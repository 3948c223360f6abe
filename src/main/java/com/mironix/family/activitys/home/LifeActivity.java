/*
 * Displays a paged feed of daily life records fetched through HomeApi, with each record turned
 * into a date header section followed by a details section in a RecyclerView. The collapsing app
 * bar shrinks and slides the large title. The offset it reaches is kept in currentX and currentY,
 * so the calendar icon can choose where to anchor the date popup. Picking a date stores year,
 * month and day and reloads from page 1, and the back-to-newest button sets year to 0, which drops
 * the date filter. Pull-to-refresh resets pageIndex to 1 and load-more advances it; requestData
 * rolls it back when a later page comes back empty or fails.
 */
package com.mironix.family.activitys.home;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mironix.family.R;
import com.mironix.family.adapter.LifeRecyclerAdapter;
import com.mironix.family.adapter.LifeRecyclerAdapter.LifeSection;
import com.mironix.family.models.LifeModel;
import com.mironix.family.network.api.HomeApi;
import com.mironix.family.network.common.BaseObserver;
import com.mironix.family.network.exception.ApiException;
import com.mironix.family.network.response.ListResponseModel;
import com.mironix.wecaring.base.BaseActivity;
import com.mironix.wecaring.util.LogUtils;
import com.mironix.wecaring.util.SizeUtils;
import com.mironix.wecaring.util.TimeUtils;
import com.mironix.wecaring.views.CustomToolbar;
import com.mironix.wecaring.views.ViewPagerDatePopupWindow;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe: 生活动态
 */

public class LifeActivity extends BaseActivity {

    private TextView largeTitle;
    private CustomToolbar customTitleBar;
    private LinearLayout layLarge;

    private RecyclerView recyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private LifeRecyclerAdapter mLifeAdapter;
    private CircleImageView civBackNewest;
    /**
     * Translation last applied to layLarge by the offset listener; currentY is 0 only while the
     * app bar is fully expanded, and the calendar click reads it to choose the popup anchor.
     */
    private float currentX, currentY;
    /**
     * Section list handed to the adapter when it is built; later loads change the list through
     * mLifeAdapter.getData().
     */
    private List<LifeSection> data;

    /**
     * Date filter chosen in the popup; year 0 means no filter, and requestData then sends an empty
     * date string.
     */
    private int year, month, day;
    /**
     * 1-based page number of the next request; each request asks for pageSize records.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * Puts the same title on the large header text and on the toolbar, and shows only the first
     * right icon, as a calendar, which setListener makes open the date popup.
     */
    public void setCustomTitle(String title, String leftTitle) {
        largeTitle.setText(title);
        customTitleBar.getTitleBar().setTitle(title);
        customTitleBar.getTitleBar().setLeftTitle(leftTitle);
        customTitleBar.getTitleBar().setRightImage1Resource(R.drawable.ic_calendar);
        customTitleBar.getTitleBar().getRightImage1().setVisibility(View.VISIBLE);//显示第一个图标
        customTitleBar.getTitleBar().getRightImage2().setVisibility(View.INVISIBLE);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_life;
    }

    @Override
    public void initView(View view) {
        largeTitle = findViewById(R.id.largeTitle);
        customTitleBar = findViewById(R.id.customTitleBar);
        setCustomTitle(getString(R.string.life), getString(R.string.home));
        // The toolbar's own title is hidden; the large title slides into its place as the app bar
        // collapses.
        customTitleBar.getTitleBar().getTitleView().setVisibility(View.INVISIBLE);
        customTitleBar.getTitleBar().setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layLarge = findViewById(R.id.layLarge);
        //监听titleBar的高度
        AppBarLayout appBarLayout = findViewById(R.id.appBar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout layout, int i) {

                // i is the app bar's vertical offset, 0 when fully expanded and down to minus the
                // total scroll range when collapsed, so radio below runs from 0 to 1.
                int totalHeight = layout.getTotalScrollRange();
                int startFontSize = SizeUtils.sp2px(30);
                int endFontSize = SizeUtils.sp2px(17);

                float startTitleX = customTitleBar.getTitleBar().getTitleView().getX();
                // Horizontal distance the large title travels to line up with the toolbar title,
                // less a 16dp margin.
                float toolX = startTitleX - SizeUtils.dp2px(16);
                // Example: with a 200px scroll range and i = -50, radio is 0.25, so layLarge moves
                // a quarter of toolX sideways and 1dp down (a quarter of 10dp minus 6dp), and the
                // text size becomes 30sp minus a quarter of the 13sp gap, about 26.75sp, given in
                // pixels.
                float radio = (float) Math.abs(i) / (float) totalHeight;
                //开始移动的距离 终点-起点
                currentX = toolX * radio;
                currentY = (SizeUtils.dp2px(10) - SizeUtils.dp2px(6)) * radio;
                //随着滑动距离越来越大，大标题字体逐渐变小
                largeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, startFontSize - (startFontSize - endFontSize) * radio);
                LogUtils.v("currentX**" + currentX + "currentY**" + currentY);
                ViewHelper.setTranslationX(layLarge, currentX);
                ViewHelper.setTranslationY(layLarge, currentY);
            }
        });
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                // Picasso requests tagged "life" are paused during any scroll movement and resumed
                // once the list is idle.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    //恢复
                    Picasso.get().resumeTag("life");
                    LogUtils.v("恢复");
                } else {
                    //暂停
                    Picasso.get().pauseTag("life");
                    LogUtils.v("暂停");
                }
                // Starting a drag closes the date popup so it does not stay open over moving
                // content.
                if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                    //取消时间选择
                    popupWindow.dismiss();
                }
                super.onScrollStateChanged(recyclerView, state);
            }
        });

        data = new ArrayList<>();
        // The adapter gets the layout for detail sections first and the layout for date header
        // sections second.
        mLifeAdapter = new LifeRecyclerAdapter(R.layout.view_life_detail_section, R.layout.view_life_section_header, data, this);
        recyclerView.setAdapter(mLifeAdapter);

        popupWindow = new ViewPagerDatePopupWindow(this, 3);
        // A new date restarts paging at page 1, scrolls the list to the top and expands the app
        // bar so the large title shows again.
        popupWindow.setOnSelectDateListener((y, m, d) -> {
            year = y;
            month = m;
            day = d;
            pageIndex = 1;
            recyclerView.smoothScrollToPosition(0);
            requestData();
            AppBarLayout appBar = findViewById(R.id.appBar);
            appBar.setExpanded(true, true);
        });

        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always restarts from the first page, which makes onNext replace the list
                // rather than append to it.
                pageIndex = 1;
                loadData();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // pageIndex is advanced before the request; requestData undoes this if the page
                // comes back empty or fails.
                pageIndex++;
                loadData();
            }
        });

        civBackNewest = view.findViewById(R.id.civBackNewest);

        loadingView = findViewById(R.id.viewLoading);
        errorView = findViewById(R.id.viewError);
        emptyView = findViewById(R.id.viewEmpty);

        // The loading mask stays up until a response or error hides it through hideMaskView.
        showLoading(R.anim.anim_loading, getString(R.string.loading_message));
    }

    @Override
    public void loadData() {
        requestData();
    }

    /**
     * Sends the current date filter and page to HomeApi; page 1 replaces the list or shows the
     * empty view, and later pages are appended.
     */
    public void requestData() {
        // The back-to-newest button is hidden while a request runs and shown again only when a
        // response arrives through onNext.
        civBackNewest.setVisibility(View.GONE);
        // The date is sent as year-month-day with month and day zero-padded, so month 5 and day 7
        // become "05" and "07"; the first argument is always an empty string.
        HomeApi.getInstance().getDailyLifeList("", year == 0 ? "" : String.format("%d-%02d-%02d", year, month, day), pageIndex, pageSize, new BaseObserver<ListResponseModel<LifeModel>>(mCompositeDisposable) {
            @Override
            public void onNext(ListResponseModel<LifeModel> listResponseModel) {
                hideMaskView();
                civBackNewest.setVisibility(View.VISIBLE);
                List<LifeModel> mDataList = listResponseModel.getListData();
                // Page 1 comes from a refresh, a new date or a reset, so the whole list is
                // replaced; an empty first page shows the empty view, whose retry reloads the
                // current page.
                if (pageIndex == 1) {
                    if (mDataList != null && mDataList.size() > 0) {
                        mLifeAdapter.getData().clear();
                        mLifeAdapter.getData().addAll(transformData(mDataList));
                        mLifeAdapter.notifyDataSetChanged();
                    } else {
                        showEmpty(R.drawable.ic_nodata_bill, getString(R.string.empty_message), new
                                View.OnClickListener()

                                {
                                    @Override
                                    public void onClick(View v) {
                                        showLoading(R.anim.anim_loading, getString(R.string.loading));
                                        loadData();
                                    }
                                });
                    }
                    mRefreshLayout.finishRefresh();
                } else {
                    if (mDataList != null && mDataList.size() > 0) {
                        mLifeAdapter.getData().addAll(transformData(mDataList));
                        mLifeAdapter.notifyDataSetChanged();
                        mRefreshLayout.finishLoadMore();
                    } else {
                        // 空页下次重新请求
                        pageIndex--;
                        // false ends the load-more animation as failed.
                        mRefreshLayout.finishLoadMore(false);
                    }
                }
                // Once the page just shown equals the server's page count, load-more is switched
                // off.
                if (pageIndex == listResponseModel.getPageCount()) {
                    mRefreshLayout.setNoMoreData(true);
                }
            }

            @Override
            public void onError(ApiException e) {
                hideMaskView();
                // A failed first page gets the full error view with a retry; a failed later page
                // only ends the load-more animation as failed.
                if (pageIndex == 1) {
                    mRefreshLayout.finishRefresh();
                    showError(R.drawable.ic_network_error, e.getMessage(), new View.OnClickListener()

                    {
                        @Override
                        public void onClick(View v) {
                            showLoading(R.anim.anim_loading, getString(R.string.loading));
                            loadData();
                        }
                    });
                } else {
                    // 加载失败的页下次重新请求
                    pageIndex--;
                    mRefreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    /**
     * Flattens records into sections: each record yields a header whose date is reformatted from
     * yyyy-MM-dd to month and day, then one section with its details, so n records give 2n
     * sections in that order.
     */
    private List<LifeSection> transformData(List<LifeModel> mDataList) {
        List<LifeSection> list = new ArrayList<>();

        for (LifeModel model :
                mDataList) {
            LifeSection lifeSection = new LifeSection(true, TimeUtils.formatToString(model.getLiefDate(),
                    new SimpleDateFormat("yyyy-MM-dd"), new SimpleDateFormat("MM月dd日")));
            LifeSection childLifeSection = new LifeSection(model.getLifeDetails());
            list.add(lifeSection);
            list.add(childLifeSection);
        }
        return list;
    }

    /**
     * Date picker created in initView, where its date callback is set; setListener opens it from
     * the calendar icon.
     */
    ViewPagerDatePopupWindow popupWindow;

    @Override
    public void setListener(Context context) {
        // Reopens the popup on the chosen date when one is set; it anchors to the toolbar once the
        // app bar has collapsed at all (currentY not 0) and to the large title while the bar is
        // fully expanded.
        customTitleBar.getTitleBar().setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (year != 0) {
                    if (currentY != 0)
                        popupWindow.showPopupWindow(customTitleBar, year, month, day);
                    else
                        popupWindow.showPopupWindow(layLarge, year, month, day);
                } else {
                    if (currentY != 0)
                        popupWindow.showPopupWindow(customTitleBar);
                    else
                        popupWindow.showPopupWindow(layLarge);
                }
            }
        });
        // This activity's onClick handles the back-to-newest button.
        civBackNewest.setOnClickListener(this);
    }

    @Override
    public void resume() {

    }

    @Override
    public void onClick(View v) {
        // Going back to newest scrolls to the top, expands the app bar, clears the date filter by
        // setting year to 0 and reloads page 1; month and day keep their values but are not sent
        // while year is 0.
        if (v.getId() == R.id.civBackNewest) {
            recyclerView.smoothScrollToPosition(0);
            AppBarLayout appBarLayout = findViewById(R.id.appBar);
            appBarLayout.setExpanded(true, true);
            year = 0;
            pageIndex = 1;
            requestData();
        }
    }
}
