/*
 * Shows a sectioned list in which header rows carry a date string and each content row holds a
 * list of life detail models. Each detail's photos are drawn as full-width square images loaded
 * with Picasso. The base section adapter picks convertHead or convert from each entry's header
 * flag, and LifeSection builds either kind. Tapping a photo opens PreviewActivity with all of that
 * model's photo paths and the tapped index.
 */
package com.mironix.family.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.mironix.family.R;
import com.mironix.family.activitys.PreviewActivity;
import com.mironix.family.models.LifeModel;
import com.mironix.wecaring.util.ScreenUtils;
import com.mironix.wecaring.util.SizeUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LifeRecyclerAdapter extends BaseSectionQuickAdapter<LifeRecyclerAdapter.LifeSection, BaseViewHolder> {

    /**
     * Used both to create the photo views and to start the preview activity.
     */
    private Context mContext;

    /**
     * layoutResId is the content row layout and sectionHeadResId the header layout, passed to the
     * base adapter in that order.
     */
    public LifeRecyclerAdapter(int layoutResId, int sectionHeadResId, List<LifeSection> data, Context mContext) {
        super(layoutResId, sectionHeadResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, LifeSection item) {
        // The header text is the string given to the header constructor of LifeSection.
        helper.setText(R.id.tvLifeDate, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, LifeSection item) {
        // Every model in the section writes to the same tvLifeType view, so only the last model's
        // type stays visible. The photo container is emptied once per bind, so a recycled row
        // shows only this section's photos.
        LinearLayout layImageContainer = helper.getView(R.id.layImageContainer);
        layImageContainer.removeAllViews();
        for (LifeModel.LifeDetailsModel model : item.t) {
            helper.setText(R.id.tvLifeType, model.getDetailType());

            for (int i = 0; i < model.getDetailPhotos().size(); i++) {
                final ImageView imageView = new ImageView(mContext);
                // Width and height are both the screen width minus 32dp, matching the 16dp left
                // and right margins, so each photo is square and spans the row; on a 360dp-wide
                // screen that is 328dp.
                LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32), ScreenUtils.getScreenWidth() - SizeUtils.dp2px(32));
                imageLayoutParams.setMargins(SizeUtils.dp2px(16), SizeUtils.dp2px(5), SizeUtils.dp2px(16), SizeUtils.dp2px(5));
                imageView.setLayoutParams(imageLayoutParams);
                // The placeholder background shows until Picasso fills in the image.
                imageView.setBackgroundResource(R.drawable.bg_placeholder);
                imageView.setClickable(true);
                // The loop index is copied to a final local so each listener keeps the position of
                // its own photo.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看图片详情
                        Bundle bundle = new Bundle();
                        // The preview gets the tapped index plus the full path list, built at
                        // click time from the model's current photos, so it can page through every
                        // photo of this model.
                        bundle.putInt("showfirst", finalI);
                        String[] imgPaths = new String[model.getDetailPhotos().size()];
                        model.getDetailPhotos().toArray(imgPaths);
                        bundle.putStringArray("imgPaths", imgPaths);
                        Intent intent = new Intent(mContext, PreviewActivity.class);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
                // Picasso decodes each photo at 343dp square and center-crops it; the "life" tag
                // groups these requests so they can be paused or cancelled together by tag.
                Picasso.get()
                        .load(model.getDetailPhotos().get(i))
                        .tag("life")
                        .resize(SizeUtils.dp2px(343), SizeUtils.dp2px(343))
                        .centerCrop()
                        .into(imageView);
                layImageContainer.addView(imageView);
            }
        }
    }

    /**
     * An entry is either a header (isHeader plus its text) or a content entry wrapping one list of
     * detail models, which convert reads as item.t.
     */
    public static class LifeSection extends SectionEntity<List<LifeModel.LifeDetailsModel>> {

        public LifeSection(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public LifeSection(List<LifeModel.LifeDetailsModel> list) {
            super(list);
        }
    }
}
