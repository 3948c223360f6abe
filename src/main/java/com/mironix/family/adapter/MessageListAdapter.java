/*
 * Renders a list of messages, each row showing detail type, send time, title, an optional message
 * time and content. Rows whose message type equals the bill value get the bill icon and bill
 * section, whose link opens BillDetailActivity for that message's link code. All other rows get
 * the reminder icon and the date section. The list given to the constructor is kept by reference
 * and read on every count and bind.
 */
package com.mironix.family.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mironix.family.R;
import com.mironix.family.activitys.mine.BillDetailActivity;
import com.mironix.family.models.MessageModel;
import com.mironix.wecaring.util.ActivityUtils;
import com.mironix.wecaring.util.StringUtils;
import com.mironix.wecaring.util.TimeUtils;

import java.util.List;

/**
 * 消息Adapter
 */
public class MessageListAdapter extends BaseAdapter {
    /**
     * Created once from the constructor context and reused for every row.
     */
    private LayoutInflater mInflater;

    List<MessageModel> mList;

    Context mContext;

    public MessageListAdapter(Context context, List<MessageModel> mList) {
        this.mList = mList;
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Passing the parent with attach set to false gives the row the parent's layout params
            // without adding it to the parent.
            convertView = mInflater.inflate(R.layout.adapter_message_list, parent, false);
            holder = new ViewHolder();

            // The message-type icon is found under the tvMessageType id.
            holder.ivMessageType = convertView.findViewById(R.id.tvMessageType);
            holder.tvMessageDetailsType = convertView.findViewById(R.id.tvMessageDetailsType);
            holder.tvSendTime = convertView.findViewById(R.id.tvSendTime);
            holder.tvTitle = convertView.findViewById(R.id.tvTitle);
            holder.tvMessageTime = convertView.findViewById(R.id.tvMessageTime);
            holder.tvContent = convertView.findViewById(R.id.tvContent);
            holder.layGoNext = convertView.findViewById(R.id.layGoNext);
            holder.layBill = convertView.findViewById(R.id.layBill);
            holder.layDate = convertView.findViewById(R.id.layDate);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are bound by position straight from the shared list, so the list must not shrink
        // without the adapter being told.
        MessageModel entity = mList.get(position);
        holder.tvMessageDetailsType.setText(entity.getMessageDetailsType());
        holder.tvSendTime.setText(TimeUtils.getFriendlyTimeSpanByNow(entity.getSendTime()));
        holder.tvTitle.setText(entity.getTitle());

        // The time view is hidden for a blank time and shown again otherwise, so a recycled row
        // shows the time of the message it now holds.
        if (StringUtils.isTrimEmpty(entity.getMessageTime())) {
            holder.tvMessageTime.setVisibility(View.GONE);
        } else {
            holder.tvMessageTime.setVisibility(View.VISIBLE);
        }
        holder.tvMessageTime.setText(entity.getMessageTime());
        holder.tvContent.setText(entity.getContent());

        // getMessageType must be non-null, since equals is called on it. Both branches set the
        // icon and both section visibilities, so a recycled row never keeps the previous message's
        // layout.
        if (!entity.getMessageType().equals("账单")) {
            holder.ivMessageType.setImageResource(R.drawable.ic_remind);
            holder.layBill.setVisibility(View.GONE);
            holder.layDate.setVisibility(View.VISIBLE);
        } else {
            holder.ivMessageType.setImageResource(R.drawable.ic_bill);
            holder.layBill.setVisibility(View.VISIBLE);
            holder.layDate.setVisibility(View.GONE);

            // The listener captures this entity and is set again on each bill bind, so the link
            // opens the bill now shown in the row.
            holder.layGoNext.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, BillDetailActivity.class);
                intent.putExtra("code", entity.getLinkCode());
                // The activity is started through ActivityUtils, not through mContext.
                ActivityUtils.startActivity(intent);
            });
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivMessageType;
        TextView tvMessageDetailsType;
        TextView tvSendTime;
        TextView tvTitle;
        TextView tvMessageTime;
        TextView tvContent;
        LinearLayout layBill;
        LinearLayout layGoNext;
        View layDate;
    }

}
