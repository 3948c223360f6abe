/*
 * Binds a list of health measurements to rows showing each measurement's date in a dotted
 * year.month.day form and its value. Rows are recycled through a ViewHolder kept in the view's
 * tag.
 */
package com.mironix.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mironix.family.R;
import com.mironix.family.models.HealthDetailModel;
import com.mironix.wecaring.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class HealthMeasureListAdapter extends BaseAdapter {

    /**
     * Only the output pattern is given here. The two-argument TimeUtils.formatToString call below
     * receives the model's date and this pattern, and every row of this adapter shares this one
     * format.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");

    List<HealthDetailModel.MeasureDetailModel> mList;
    private LayoutInflater mInflater;
    Context mContext;


    public HealthMeasureListAdapter(Context context, List<HealthDetailModel.MeasureDetailModel> list) {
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

        HealthMeasureListAdapter.ViewHolder holder;
        // A new row is inflated, and its two text views cached, only when no recycled view is
        // passed in.
        if (view == null) {
            view = mInflater.inflate(R.layout.adapter_measure_list, viewGroup, false);
            holder = new HealthMeasureListAdapter.ViewHolder();
            holder.tvMeasureDate = view.findViewById(R.id.tvMeasureDate);
            holder.tvMeasureValue = view.findViewById(R.id.tvMeasureValue);
            view.setTag(holder);
        }
        else {
            holder = (HealthMeasureListAdapter.ViewHolder) view.getTag();
        }

        HealthDetailModel.MeasureDetailModel measureDetailModel = mList.get(i);
        holder.tvMeasureDate.setText(TimeUtils.formatToString(measureDetailModel.getMeasureDate(), format));
        // %s turns the value into text whatever its type, and a null value appears as "null".
        holder.tvMeasureValue.setText(String.format("%s", measureDetailModel.getMeasureValue()));

        return view;
    }

    class ViewHolder {
        TextView tvMeasureDate;
        TextView tvMeasureValue;
    }
}
