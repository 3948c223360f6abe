/*
 * Shows one bill, chosen by the "code" extra of the starting intent: its month, total, payment
 * status and a list of items. initView builds the list over mList and shows a loading mask.
 * loadData requests the bill and fills the header views and the list, or shows an empty or error
 * view whose retry shows loading and requests again. Pull-to-refresh also calls loadData, so each
 * response branch ends the refresh indicator. Tapping an item that has a comment opens
 * BillDetailCommentActivity with that item.
 */
package com.mironix.family.activitys.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.mironix.family.R;
import com.mironix.family.adapter.BillDetailListAdapter;
import com.mironix.family.models.BillDetailsModel;
import com.mironix.family.network.api.MineApi;
import com.mironix.family.network.common.BaseObserver;
import com.mironix.family.network.exception.ApiException;
import com.mironix.wecaring.base.BaseActivity;
import com.mironix.wecaring.util.ActivityUtils;
import com.mironix.wecaring.util.StringUtils;
import com.mironix.wecaring.views.AutoHeightListView;

import java.util.ArrayList;
import java.util.List;

public class BillDetailActivity extends BaseActivity {

    private TextView tvMonth;
    private TextView tvTotalAmount;
    private TextView tvPaymentStatus;
    private AutoHeightListView listView;
    private SmartRefreshLayout refreshLayout;
    private List<BillDetailsModel.BillItemModel> mList;
    private BillDetailListAdapter billDetailListAdapter;

    @Override
    public int bindLayout() {
        return R.layout.activity_bill_detail;
    }

    @Override
    public void initView(View view) {
        setTitle(R.string.billDetail, R.string.myBill);
        tvMonth = findViewById(R.id.tvMonth);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        tvPaymentStatus = findViewById(R.id.tvPaymentStatus);
        listView = findViewById(R.id.listView);
        mList = new ArrayList<>();
        billDetailListAdapter = new BillDetailListAdapter(this, mList);
        listView.setAdapter(billDetailListAdapter);

        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            // The list has no header, so position indexes mList directly; items whose comment is
            // blank or only whitespace open nothing.
            if (!StringUtils.isTrimEmpty(mList.get(position).getComment())) {
                Intent intent = new Intent(BillDetailActivity.this, BillDetailCommentActivity.class);
                // BillDetailCommentActivity reads this item back with getSerializable under the
                // same "data" key, so both sides must keep that key.
                intent.putExtra("data", mList.get(position));
                ActivityUtils.startActivity(intent);
            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is enabled; the whole bill comes in one request.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> loadData());
        showLoading(R.anim.anim_loading, getString(R.string.loading));
    }

    @Override
    public void loadData() {
        // getExtras() is read without a null check, so this screen has to be started with a "code"
        // extra.
        String code = getIntent().getExtras().getString("code");
        MineApi.getInstance().getBillDetail(code, new BaseObserver<BillDetailsModel>(mCompositeDisposable) {
            @Override
            public void onNext(BillDetailsModel billDetailsModel) {
                hideMaskView();
                if (billDetailsModel != null) {
                    tvMonth.setText(String.format(getString(R.string.monthBill), billDetailsModel.getMonth()));
                    tvTotalAmount.setText(String.format("￥%s", billDetailsModel.getTotalAmount()));
                    // Only the status "0" shows as unpaid in the primary color; any other value
                    // shows as paid in gray.
                    switch (billDetailsModel.getPaymentStatus()) {
                        case "0":
                            tvPaymentStatus.setText("待缴费");
                            tvPaymentStatus.setTextColor(context.getResources().getColor(R.color.primary));
                            break;
                        default:
                            tvPaymentStatus.setText("已缴费");
                            tvPaymentStatus.setTextColor(context.getResources().getColor(R.color.gray));
                            break;
                    }
                    // mList is refilled in place rather than replaced, because the adapter was
                    // built on it and the item click listener reads from it by position.
                    mList.clear();
                    mList.addAll(billDetailsModel.getBillItems());
                    billDetailListAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                } else {
                    showEmpty(R.drawable.ic_nodata_bill, getString(R.string.empty_message), view -> {
                        showLoading(R.anim.anim_loading, getString(R.string.loading));
                        loadData();
                    });
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(ApiException e) {
                hideMaskView();
                showError(R.drawable.ic_network_error, e.getMessage(), view -> {
                    showLoading(R.anim.anim_loading, getString(R.string.loading));
                    loadData();
                });
                refreshLayout.finishRefresh();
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
    public void onClick(View v) {

    }

    @Override
    public void resume() {

    }
}
