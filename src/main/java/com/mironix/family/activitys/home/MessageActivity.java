/*
 * Shows notification messages in a paged ListView, fetched through HomeApi pageSize at a time.
 * Pull-to-refresh sets pageIndex to 1 and load-more advances it before calling loadData, which
 * replaces the list on page 1 and appends on later pages. A later page that comes back empty or
 * fails rolls pageIndex back, so the next load-more asks for it again. Load-more is turned off
 * once the page shown matches the server's page count.
 */
package com.mironix.family.activitys.home;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.mironix.family.R;
import com.mironix.family.adapter.MessageListAdapter;
import com.mironix.family.models.MessageModel;
import com.mironix.family.network.api.HomeApi;
import com.mironix.family.network.common.BaseObserver;
import com.mironix.family.network.exception.ApiException;
import com.mironix.family.network.response.ListResponseModel;
import com.mironix.wecaring.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe: 通知消息
 */

public class MessageActivity extends BaseActivity {

    private ListView listView;
    private MessageListAdapter adapter;
    /**
     * Backing list shared with the adapter; loadData changes it in place and then notifies the
     * adapter.
     */
    private List<MessageModel> mDataList;
    private SmartRefreshLayout refreshLayout;

    /**
     * 1-based page number of the next request.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    @Override
    public int bindLayout() {
        return R.layout.activity_message;
    }

    @Override
    public void initView(View view) {
        setTitle(R.string.messageList, R.string.home);
        listView = findViewById(R.id.listView);

        mDataList = new ArrayList<>();
        adapter = new MessageListAdapter(this, mDataList);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageIndex++;
                loadData();
            }
        });
        // The loading mask stays until the first response or error hides it.
        showLoading(R.anim.anim_loading, getString(R.string.loading_message));
    }

    @Override
    public void loadData() {
        HomeApi.getInstance().getMessageList(pageIndex, pageSize, new BaseObserver<ListResponseModel<MessageModel>>(mCompositeDisposable) {
            @Override
            public void onNext(ListResponseModel<MessageModel> response) {
                hideMaskView();
                List<MessageModel> messageModels = response.getListData();
                // The first page replaces the whole list; if it is empty, the empty view appears
                // with a click that reloads page 1.
                if (pageIndex == 1) {
                    if (messageModels != null && messageModels.size() > 0) {
                        mDataList.clear();
                        mDataList.addAll(messageModels);
                        adapter.notifyDataSetChanged();
                    } else {
                        showEmpty(R.drawable.ic_nodata_bill, getString(R.string.empty_message), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLoading(R.anim.anim_loading, getString(R.string.loading));
                                loadData();
                            }
                        });
                    }
                    // Ends the refresh animation whether or not the first page had data.
                    refreshLayout.finishRefresh();
                } else {
                    if (messageModels != null && messageModels.size() > 0) {
                        mDataList.addAll(messageModels);
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    } else {
                        // 空页下次重新请求
                        pageIndex--;
                        refreshLayout.finishLoadMore(false);
                    }
                }
                // Example: when the server reports 3 pages, receiving page 3 switches load-more
                // off.
                if (pageIndex == response.getPageCount()) {
                    refreshLayout.setNoMoreData(true);
                }
            }

            @Override
            public void onError(ApiException e) {
                hideMaskView();
                // A first-page failure ends the refresh and shows the error view; a later-page
                // failure only ends load-more as failed.
                if (pageIndex == 1) {
                    refreshLayout.finishRefresh();
                    showError(R.drawable.ic_network_error, e.getMessage(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showLoading(R.anim.anim_loading, getString(R.string.loading));
                            loadData();
                        }
                    });
                } else {
                    // 加载失败的页下次重新请求
                    pageIndex--;
                    refreshLayout.finishLoadMore(false);
                }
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
