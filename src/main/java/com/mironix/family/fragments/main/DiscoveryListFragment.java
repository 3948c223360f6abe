/*
 * One paged list on the discovery tab, showing activities or information depending on the
 * "activity" argument. initView creates only the matching list, and checking which list is
 * non-null then picks the API call, the detail screen and the data the adapter shows.
 * Pull-to-refresh resets to page 1 and load-more advances pageIndex. PageObserver replaces or
 * appends the results, rolls the page back when a later page is empty or fails, and turns off
 * load-more once the server's page count is reached.
 */
package com.mironix.family.fragments.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mironix.family.R;
import com.mironix.family.activitys.discovery.ActivityDetailActivity;
import com.mironix.family.activitys.discovery.InformationDetailActivity;
import com.mironix.family.adapter.DiscoveryListAdapter;
import com.mironix.family.models.ActivityModel;
import com.mironix.family.models.InformationModel;
import com.mironix.family.network.api.DiscoveryApi;
import com.mironix.family.network.common.BaseObserver;
import com.mironix.family.network.exception.ApiException;
import com.mironix.family.network.response.ListResponseModel;
import com.mironix.wecaring.base.BaseFragmentV4;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现的一页：参数 "activity" 为 true 时是活动列表，否则是资讯列表；两个列表只有一个不为 null
 */
public class DiscoveryListFragment extends BaseFragmentV4 {

    private SmartRefreshLayout refreshLayout;
    private DiscoveryListAdapter adapter;
    private List<InformationModel> informationList;
    private List<ActivityModel> activityList;
    /**
     * One-based number of the page being requested. PageObserver steps it back after an empty or
     * failed later page, so it ends on the last page that actually loaded.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    public static DiscoveryListFragment newInstance(boolean activity) {
        DiscoveryListFragment fragment = new DiscoveryListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("activity", activity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_discovery_list;
    }

    @Override
    public void initView(View view) {
        if (getArguments().getBoolean("activity")) {
            activityList = new ArrayList<>();
        } else {
            informationList = new ArrayList<>();
        }
        ListView listView = view.findViewById(R.id.listView);
        // The adapter gets both list references, one of them null; PageObserver fills these same
        // list objects and then calls notifyDataSetChanged.
        adapter = new DiscoveryListAdapter(mContext, informationList, activityList);
        listView.setAdapter(adapter);
        // adapter.getItem 返回的是列表长度，这里直接取自己的列表
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            Intent intent;
            if (activityList != null) {
                intent = new Intent(mContext, ActivityDetailActivity.class).putExtra("data", activityList.get(position));
            } else {
                intent = new Intent(mContext, InformationDetailActivity.class).putExtra("data", informationList.get(position));
            }
            startActivity(intent);
        });

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // Restarting at page 1 makes PageObserver clear the list instead of appending to it.
            pageIndex = 1;
            loadData();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // The index is advanced before the request; if this page fails or comes back empty,
            // PageObserver undoes the increment.
            pageIndex++;
            loadData();
        });
        // The loading mask stays up until the first response; both observer callbacks hide it.
        showLoading(R.anim.anim_loading, getString(R.string.loading));
    }

    @Override
    protected void loadData() {
        if (activityList != null) {
            // The same generic observer serves both item types, bound to whichever list is active.
            DiscoveryApi.getInstance().getActivityList(pageIndex, pageSize, new PageObserver<>(activityList));
        } else {
            DiscoveryApi.getInstance().getInformationList(pageIndex, pageSize, new PageObserver<>(informationList));
        }
    }

    /**
     * 第 1 页替换列表，之后的页追加
     */
    private class PageObserver<T> extends BaseObserver<ListResponseModel<T>> {

        private List<T> list;

        PageObserver(List<T> list) {
            super(mCompositeDisposable);
            this.list = list;
        }

        @Override
        public void onNext(ListResponseModel<T> model) {
            hideMaskView();
            if (pageIndex == 1) {
                list.clear();
                if (model.getListData() != null && model.getListData().size() > 0) {
                    list.addAll(model.getListData());
                } else {
                    // An empty first page shows the empty view, whose retry reloads page 1.
                    showEmpty(R.drawable.ic_nodata_bill, getString(R.string.empty_message), view -> retry());
                }
                // Notify even when nothing was added so the cleared list is redrawn.
                adapter.notifyDataSetChanged();
                refreshLayout.finishRefresh();
            } else if (model.getListData() != null && model.getListData().size() > 0) {
                list.addAll(model.getListData());
                adapter.notifyDataSetChanged();
                refreshLayout.finishLoadMore();
            } else {
                // 空页下次重新请求
                pageIndex--;
                refreshLayout.finishLoadMore(false);
            }
            // Example: with a page count of 3, loading page 3 turns off load-more; an empty page 4
            // is first rolled back to 3, so the check still passes.
            if (pageIndex >= model.getPageCount()) {
                refreshLayout.setNoMoreData(true);
            }
        }

        @Override
        public void onError(ApiException e) {
            hideMaskView();
            if (pageIndex == 1) {
                refreshLayout.finishRefresh();
                // A failed first page shows the error view, and its retry reloads with pageIndex
                // still 1.
                showError(R.drawable.ic_network_error, e.getMessage(), view -> retry());
            } else {
                // 加载失败的页下次重新请求
                pageIndex--;
                // false reports the load-more as unsuccessful to the refresh layout, leaving
                // further loading possible.
                refreshLayout.finishLoadMore(false);
            }
        }
    }

    /**
     * Shows the loading mask again and repeats the request for the current pageIndex; the empty
     * and error views call it.
     */
    private void retry() {
        showLoading(R.anim.anim_loading, getString(R.string.loading));
        loadData();
    }

    @Override
    public void setListener(Context context) {

    }

    @Override
    public void onClick(View v) {

    }
}
