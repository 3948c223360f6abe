/*
 * Feeds a sticky-header country list in which each row shows a country's Chinese name and dialing
 * code. Rows are grouped under a header letter taken from the pinyin of the name's first
 * character. getHeaderId and getHeaderView compute that letter the same way, so the header library
 * can tell where each group starts. Both row views and header views are recycled through holders
 * stored in their tags.
 */
package com.mironix.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;
import com.mironix.family.R;
import com.mironix.family.models.CountryModel;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CountryChangeListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private List<CountryModel> listData;
    private LayoutInflater inflater;
    private Context context;
    /**
     * 自定义构造函数
     */
    public CountryChangeListAdapter( Context context,List<CountryModel> listData) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listData = listData;
    }

    /**
     * 自定义子项viewholder
     */
    class ViewHolder {
        TextView tvCountryName;
        TextView tvCountryCode;
    }

    class HeaderViewHolder {
        TextView tvGroup;
    }


    /**
     * 获取数据列表大小
     */
    @Override
    public int getCount() {
        return listData.size();
    }

    /**
     * 获取数据列表子项对象
     */
    @Override
    public CountryModel getItem( int position) {
        return listData.get(position);
    }

    /**
     * 获取数据列表子项id
     */
    @Override
    public long getItemId( int position) {
        return position;
    }


    /**
     * When convertView is given, it is reused along with the ViewHolder in its tag; otherwise a
     * new row is inflated and its two text views are cached.
     */
    @Override
    public View getView( int position, View convertView,  ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.adapter_country_change, parent, false);
            viewHolder.tvCountryName = view.findViewById(R.id.tvCountryName);
            viewHolder.tvCountryCode = view.findViewById(R.id.tvCountryCode);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tvCountryName.setText(getItem(position).getZh());
        // %d needs an integral code, so a code of 44 is shown as "+44". A non-integral value would
        // make String.format throw.
        viewHolder.tvCountryCode.setText(String.format("+%d", getItem(position).getCode()));
        return view;

    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View view = null;
        HeaderViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new HeaderViewHolder();
            view = inflater.inflate(R.layout.adapter_country_change_head, parent, false);
            viewHolder.tvGroup = view.findViewById(R.id.tvGroup);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (HeaderViewHolder) view.getTag();
        }

        // Takes the name's first character, converts it with Pinyin.toPinyin and keeps the first
        // letter of the result. An empty name would throw at charAt(0).
        char pinyin = Pinyin.toPinyin(getItem(position).getZh().charAt(0)).charAt(0);

        viewHolder.tvGroup.setText(String.format("%s", pinyin));

        return view;
    }
    @Override
    public long getHeaderId(int position) {
        // The header id is that letter's char value widened to long, so all countries whose pinyin
        // starts with the same letter share one header. Items with equal ids must sit next to each
        // other, so the list has to be sorted by this letter.
        char pinyin = Pinyin.toPinyin(getItem(position).getZh().charAt(0)).charAt(0);
        return pinyin;
    }
}
