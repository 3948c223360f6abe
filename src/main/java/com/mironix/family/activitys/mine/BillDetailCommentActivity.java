/*
 * Shows the name, amount and comment of one bill item passed as the Serializable "data" extra,
 * which BillDetailActivity sends only for items with a non-blank comment; initView finds the three
 * text views and loadData fills them.
 */
package com.mironix.family.activitys.mine;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mironix.family.R;
import com.mironix.family.models.BillDetailsModel;
import com.mironix.wecaring.base.BaseActivity;

public class BillDetailCommentActivity extends BaseActivity {

    private TextView tvExpenseName;
    private TextView tvAmount;
    private TextView tvComment;

    @Override
    public int bindLayout() {
        return R.layout.activity_bill_detail_comment;
    }

    @Override
    public void initView(View view) {
        setTitle(R.string.billDetail, R.string.myBill);
        tvExpenseName = findViewById(R.id.tvExpenseName);
        tvAmount = findViewById(R.id.tvAmount);
        tvComment = findViewById(R.id.tvComment);
    }

    @Override
    public void loadData() {
        BillDetailsModel.BillItemModel billItemModel = (BillDetailsModel.BillItemModel) getIntent().getExtras().getSerializable("data");
        tvExpenseName.setText(billItemModel.getExpenseName());
        // The amount gets the same ￥ prefix BillDetailActivity puts on the bill total.
        tvAmount.setText(String.format("￥%s", billItemModel.getAmount()));
        tvComment.setText(billItemModel.getComment());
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
