// Stand-in for BaseRecyclerViewAdapterHelper's BaseSectionQuickAdapter: a RecyclerView adapter over a list of
// SectionEntity rows; header rows inflate sectionHeadResId and bind through convertHead, the others inflate
// layoutResId and bind through convert. K must be BaseViewHolder itself (the only holder the app uses).
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSectionQuickAdapter<T extends SectionEntity, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    private final int mLayoutResId;
    private final int mSectionHeadResId;
    private final List<T> mData;

    public BaseSectionQuickAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
        mLayoutResId = layoutResId;
        mSectionHeadResId = sectionHeadResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    /** 适配器使用的数据列表本身，修改后调用 notifyDataSetChanged */
    public List<T> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).isHeader ? TYPE_HEADER : TYPE_ITEM;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType == TYPE_HEADER ? mSectionHeadResId : mLayoutResId, parent, false);
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        T item = mData.get(position);
        if (holder.getItemViewType() == TYPE_HEADER) {
            convertHead(holder, item);
        } else {
            convert(holder, item);
        }
    }

    protected abstract void convertHead(K helper, T item);

    protected abstract void convert(K helper, T item);
}
