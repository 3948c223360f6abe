/*
 * Binds a list of bill items to rows that show an expense name, a date range, an amount in yuan
 * and a marker icon. getView recycles rows through a ViewHolder kept in the view's tag. It then
 * rewrites both dates with the two shared SimpleDateFormat fields before setting the texts.
 */
package com.mironix.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mironix.family.R;
import com.mironix.family.models.BillDetailsModel;
import com.mironix.wecaring.util.StringUtils;
import com.mironix.wecaring.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class BillDetailListAdapter extends BaseAdapter {

    /**
     * Parsing pattern for the start and end dates as they come from the model. The next field
     * holds the display pattern they are rewritten into, with dots instead of hyphens.
     */
    private SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

    /**
     * The caller's list is stored by reference, so changes to it show after notifyDataSetChanged.
     * getCount needs it to be non-null.
     */
    List<BillDetailsModel.BillItemModel> mList;
    private LayoutInflater mInflater;
    Context mContext;


    public BillDetailListAdapter(Context context, List<BillDetailsModel.BillItemModel> list) {
        this.mList = list;
        mInflater =  LayoutInflater.from(context);
        mContext = context;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        BillDetailListAdapter.ViewHolder holder;
        // A null view means no recycled row is available. A new row is then inflated, and its
        // child views are looked up once and cached in the tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.adapter_bill_detail_list, viewGroup, false);
            holder = new ViewHolder();
            holder.tvExpenseName = view.findViewById(R.id.tvExpenseName);
            holder.tvAmount = view.findViewById(R.id.tvAmount);
            holder.tvTime = view.findViewById(R.id.tvTime);
            holder.icRight = view.findViewById(R.id.icRight);
            view.setTag(holder);
        }
        else {
            holder = (BillDetailListAdapter.ViewHolder) view.getTag();
        }

        BillDetailsModel.BillItemModel billItemModel = mList.get(i);
        holder.tvExpenseName.setText(billItemModel.getExpenseName());
        // Start and end are joined with a hyphen, so the row reads start-end, with both dates in
        // the dotted display pattern.
        holder.tvTime.setText(String.format("%s-%s",
                TimeUtils.formatToString(billItemModel.getStartDate(), sourceFormat, format),
                TimeUtils.formatToString(billItemModel.getEndDate(), sourceFormat, format)));
        holder.tvAmount.setText(String.format("￥%s", billItemModel.getAmount()));

        // INVISIBLE rather than GONE keeps the icon's space, so rows with and without a comment
        // stay aligned. The icon is hidden whenever StringUtils.isTrimEmpty reports the comment
        // empty.
        if (StringUtils.isTrimEmpty(billItemModel.getComment())) {
            holder.icRight.setVisibility(View.INVISIBLE);
        }
        else {
            holder.icRight.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class ViewHolder {
        TextView tvExpenseName;
        TextView tvAmount;
        TextView tvTime;
        ImageView icRight;
    }
}
