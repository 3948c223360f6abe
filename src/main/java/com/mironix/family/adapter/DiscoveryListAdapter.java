/*
 * Renders discovery cards, each with a rounded cover image, a title and a publish time. The cards
 * come from either a list of information items or a list of activities. The constructor takes both
 * lists, and which one drives the rows depends on which is non-null. Picasso loads each cover
 * sized to the screen width, and the publish date is rewritten from a full timestamp to a short
 * month-day-time form.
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
import com.mironix.family.models.ActivityModel;
import com.mironix.family.models.InformationModel;
import com.mironix.wecaring.util.ScreenUtils;
import com.mironix.wecaring.util.SizeUtils;
import com.mironix.wecaring.util.TimeUtils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

/**
 * 发现适配器
 */
public class DiscoveryListAdapter extends BaseAdapter{

    List<InformationModel> mInformationList;

    List<ActivityModel> mActivityModelList;

    private LayoutInflater mInflater;

    Context mContext;

    /**
     * 构造方法
     *
     * @param context
     *            上下文环境
     * @param informationList
     *            资讯数据
     * @param activityModelList
     *            活动数据
     */
    public DiscoveryListAdapter(Context context, List<InformationModel> informationList, List<ActivityModel> activityModelList) {
        super();
        this.mActivityModelList = activityModelList;
        this.mInformationList = informationList;
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {

        // The count comes from the activity list when it is non-null, otherwise from the
        // information list. It is 0 when both are null.
        if(mActivityModelList != null){
            return mActivityModelList.size();
        }else if(mInformationList != null){
            return mInformationList.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int i) {

        if(mActivityModelList != null){
            return mActivityModelList.size();
        }else if(mInformationList != null){
            return mInformationList.size();
        }

        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.adapter_discover_list, viewGroup, false);
            holder = new ViewHolder();
            holder.coverImage = view.findViewById(R.id.coverImage);
            holder.title = view.findViewById(R.id.title);
            holder.publishTime =view.findViewById(R.id.publishTime);
            holder.dateLine = view.findViewById(R.id.tvDateline);

            view.setTag(holder);
        }
        else {
            holder = (ViewHolder)view.getTag();
        }

        // The placeholder background is set on every bind, so it shows behind the image while
        // Picasso loads, including on a recycled row.
        holder.coverImage.setBackgroundResource(R.drawable.bg_placeholder_round10);

        // A non-null information list takes precedence here. Activities are read only when it is
        // null, so mActivityModelList must then be non-null.
        if (mInformationList != null){

            InformationModel model = mInformationList.get(i);
            // The target box is the screen width minus 32dp by 192dp. For example, a screen 1080
            // px wide at density 3 gives 984 × 576 px with 30 px corners. centerCrop fills that
            // box and needs the resize before it.
            Picasso.get().load(model.getCoverImage()).resize(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32), SizeUtils.dp2px(192))
                    .transform(new RoundedCornersTransformation(SizeUtils.dp2px(10), 0))
                    .centerCrop().into(holder.coverImage);

            holder.title.setText(model.getTitle());

            // The input pattern must match the model's date string, including seconds. The output
            // keeps only month, day, hour and minute.
            holder.publishTime.setText(TimeUtils.formatToString(model.getPublishDate(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), new SimpleDateFormat("MM.dd HH:mm")));

            // Information rows hide the date line but keep its space in the layout.
            holder.dateLine.setVisibility(View.INVISIBLE);
        }else{

            ActivityModel model = mActivityModelList.get(i);
            Picasso.get().load(model.getCoverImage()).resize(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32), SizeUtils.dp2px(192))
                    .transform(new RoundedCornersTransformation(SizeUtils.dp2px(10), 0))
                    .centerCrop().into(holder.coverImage);

            holder.title.setText(model.getTitle());

            // Activity rows use the same cover sizing and the same pair of date patterns as
            // information rows.
            holder.publishTime.setText(TimeUtils.formatToString(model.getPublishDate(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), new SimpleDateFormat("MM.dd HH:mm")));

        }

        return view;
    }

    class ViewHolder {
        ImageView coverImage;
        TextView title;
        TextView publishTime;
        TextView dateLine;
    }


}
