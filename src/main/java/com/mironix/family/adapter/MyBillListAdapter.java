/*
 * Lists monthly bills under sticky year headers, each row showing the month, payment status and
 * total amount. The sticky-headers list groups rows whose getHeaderId values match and draws one
 * header for them through getHeaderView. The header id is the bill's year parsed as a number, so
 * the data should be ordered by year for each year to appear as one block. The list is held by
 * reference from the constructor.
 */
package com.mironix.family.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mironix.family.R;
import com.mironix.family.models.BillModel;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 账单列表适配器
 */
public class MyBillListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private LayoutInflater inflater;
    private List<BillModel> listData;
    private Context context;

    public MyBillListAdapter(Context context, List<BillModel> listData) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return this.listData.size();
    }

    @Override
    public BillModel getItem(int position) {
        return this.listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated only when no recycled view is offered; otherwise its holder is
        // read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_mybill_list, parent, false);
            holder.tvMonth = convertView.findViewById(R.id.tvMonth);
            holder.tvRemark = convertView.findViewById(R.id.tvRemark);
            holder.tvSum = convertView.findViewById(R.id.tvSum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A month value of "3" yields the text "3月账单".
        holder.tvMonth.setText(String.format("%s月账单", getItem(position).getMonth()));

        // Only status "0" counts as unpaid; any other value shows as paid in gray. The switch on a
        // String needs a non-null status.
        switch (getItem(position).getPaymentStatus()) {
            case "0":
                holder.tvRemark.setText("待缴费");
                holder.tvRemark.setTextColor(context.getResources().getColor(R.color.primary));
                break;
                default:
                    holder.tvRemark.setTextColor(context.getResources().getColor(R.color.gray));
                    holder.tvRemark.setText("已缴费");
                    break;
        }

        // The total amount is passed as the format argument of the currencyUnit string resource.
        holder.tvSum.setText(context.getResources().getString(R.string.currencyUnit, getItem(position).getTotalAmount()));
        return convertView;
    }

    class ViewHolder {
        TextView tvRemark;
        TextView tvMonth;
        TextView tvSum;
    }

    /**
     * Called for the first row of each block of equal header ids; the text comes from that row's
     * year.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;

        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.adapter_mybill_list_head, parent, false);
            holder.text = convertView.findViewById(R.id.tvYear);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.text.setText(String.format("%s年", getItem(position).getYear()));
        holder.text.setTypeface(Typeface.DEFAULT_BOLD);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Long.parseLong throws NumberFormatException for an empty or non-numeric year, so each
        // bill's year must be digits only; the same value is logged and then returned.
        Log.d("getHeaderId", "" + Long.parseLong(getItem(position).getYear()));

        return Long.parseLong(getItem(position).getYear());
    }

    class HeaderViewHolder {
        TextView text;
    }

}
