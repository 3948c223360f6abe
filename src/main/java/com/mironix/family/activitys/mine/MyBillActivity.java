/*
 * Shows the user's bills as a paged list whose sticky group headers can be collapsed, loaded one
 * page at a time through MineApi. Pull-to-refresh resets pageIndex to 1 and load-more increments
 * it, and both then call loadData. Its observer either replaces listData (page 1) or appends to it
 * (later pages), and the adapter is told to redraw. pageIndex is shared by the listeners and the
 * callbacks, so a failed or empty later page decrements it again. Once the page just loaded equals
 * the server's pageCount, load-more is switched off. Tapping a row opens BillDetailActivity with
 * that bill's code.
 */
package com.mironix.family.activitys.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.mironix.family.R;
import com.mironix.family.adapter.MyBillListAdapter;
import com.mironix.family.models.BillModel;
import com.mironix.family.network.api.MineApi;
import com.mironix.family.network.common.BaseObserver;
import com.mironix.family.network.exception.ApiException;
import com.mironix.family.network.response.ListResponseModel;
import com.mironix.wecaring.base.BaseActivity;
import com.mironix.wecaring.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public class MyBillActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private ExpandableStickyListHeadersListView eslvMyBill;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged; replacing the reference would leave the adapter showing the old list.
     */
    private List<BillModel> listData = new ArrayList<>();
    MyBillListAdapter adapter;
    /**
     * Pages are 1-based, and pageIndex == 1 is how the callbacks tell a refresh from a load-more.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    @Override
    public int bindLayout() {
        return R.layout.activity_my_bill;
    }

    @Override
    public void setListener(Context context) {

    }

    @Override
    public void initView(View rootView) {
        setTitle(R.string.myBill, R.string.mine);
        refreshLayout = findViewById(R.id.refreshLayout);
        eslvMyBill = findViewById(R.id.eslvMyBill);
        adapter = new MyBillListAdapter(this, listData);
        eslvMyBill.setAdapter(adapter);
        eslvMyBill.setDivider(null);
        eslvMyBill.setDividerHeight(0);
        // A header tap toggles its group: a collapsed group is expanded and an open one is
        // collapsed.
        eslvMyBill.setOnHeaderClickListener((listView, itemView, position, headerId, currentlySticky) -> {
            if (eslvMyBill.isHeaderCollapsed(headerId)) {
                eslvMyBill.expand(headerId);
            } else {
                eslvMyBill.collapse(headerId);
            }
        });
        refreshLayout.setOnRefreshListener((refreshLayout) -> {
            pageIndex = 1;
            loadData();
        });
        refreshLayout.setOnLoadMoreListener((refreshLayout) -> {
            // Incremented before the request; a failed or empty page rolls it back, so the next
            // load-more asks for that page again.
            pageIndex++;
            loadData();
        });
        // 账单详情
        eslvMyBill.setOnItemClickListener((adapterView, view, position, id) -> {
            Intent intent = new Intent(MyBillActivity.this, BillDetailActivity.class);
            // The click position indexes listData directly to get the bill code passed as the
            // "code" extra.
            intent.putExtra("code", listData.get(position).getBillCode());
            ActivityUtils.startActivity(intent);
        });
        // The loading mask stays up until one of loadData's callbacks calls hideMaskView.
        showLoading(R.anim.anim_loading, getString(R.string.loading));
    }

    @Override
    public void resume() {

    }

    @Override
    public void loadData() {
        // The observer is registered with mCompositeDisposable, so the request is bound to that
        // container's disposal.
        MineApi.getInstance().getBillList(pageIndex, pageSize, new BaseObserver<ListResponseModel<BillModel>>(mCompositeDisposable) {
            @Override
            public void onNext(ListResponseModel<BillModel> model) {
                hideMaskView();
                // A first page with rows replaces the whole list. A null or empty first page shows
                // the empty view instead, and its retry shows the mask again and reloads.
                if (pageIndex == 1) {
                    if (model.getListData() != null && model.getListData().size() > 0) {
                        listData.clear();
                        listData.addAll(model.getListData());
                        adapter.notifyDataSetChanged();
                    } else {
                        showEmpty(R.drawable.ic_nodata_bill, getString(R.string.empty_message), view -> {
                            showLoading(R.anim.anim_loading, getString(R.string.loading));
                            loadData();
                        });
                    }
                    refreshLayout.finishRefresh();
                } else {
                    if (model.getListData() != null && model.getListData().size() > 0) {
                        listData.addAll(model.getListData());
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();
                    } else {
                        // For example, if load-more asked for page 3 and got nothing, pageIndex
                        // drops back to 2, so the next load-more asks for page 3 again.
                        pageIndex--;
                        refreshLayout.finishLoadMore(false);
                    }
                }
                // The check needs exact equality. With pageCount 3, loading page 3 sets
                // no-more-data, and a later refresh back to page 1 does not reset it here.
                if (pageIndex == model.getPageCount()) {
                    refreshLayout.setNoMoreData(true);
                }
            }

            @Override
            public void onError(ApiException e) {
                hideMaskView();
                // Only a failed first page replaces the screen with the error view; a failed later
                // page ends the load-more and is asked for again next time.
                if (pageIndex == 1) {
                    refreshLayout.finishRefresh();
                    showError(R.drawable.ic_network_error, e.getMessage(), view -> {
                        showLoading(R.anim.anim_loading, getString(R.string.loading));
                        loadData();
                    });
                } else {
                    pageIndex--;
                    refreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

}
