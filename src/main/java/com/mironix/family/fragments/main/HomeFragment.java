/*
 * Home tab with the elder's name, the latest message and its unread dot, an advertisement, the
 * latest reading of each health measure and up to four daily-life photos. It also has shortcuts to
 * the message, life, meal and schedule screens. initView caches the views, setListener wires the
 * four shortcuts to onClick, and loadData sends four independent requests whose observers each
 * fill their own section. Only a home-info failure is reported, as a toast; the other three
 * failures leave their section untouched. Opening messages also asks the server to mark them read.
 */
package com.mironix.family.fragments.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mironix.family.R;
import com.mironix.family.activitys.home.HealthActivity;
import com.mironix.family.activitys.home.LifeActivity;
import com.mironix.family.activitys.home.MealActivity;
import com.mironix.family.activitys.home.MessageActivity;
import com.mironix.family.activitys.home.ScheduleActivity;
import com.mironix.family.constant.MeasureType;
import com.mironix.family.models.AdModel;
import com.mironix.family.models.HealthModel;
import com.mironix.family.models.HomeModel;
import com.mironix.family.network.api.HomeApi;
import com.mironix.family.network.common.BaseObserver;
import com.mironix.family.network.exception.ApiException;
import com.mironix.wecaring.base.BaseFragmentV4;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 首页：老人信息、最新消息、广告、健康数据、日常点滴照片，以及各功能入口
 */
public class HomeFragment extends BaseFragmentV4 {

    /**
     * The inflated layout, kept so setListener can find the shortcut views after initView returns.
     */
    private View rootView, viewUnread;
    private TextView tvOldPeopleName, tvMessageTitle, tvMessageContent, tvAdTitle;
    private ImageView ivAd;
    private LinearLayout layHealth, layLifePhotos;

    @Override
    public int bindLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView(View view) {
        rootView = view;
        viewUnread = view.findViewById(R.id.viewUnread);
        tvOldPeopleName = view.findViewById(R.id.tvOldPeopleName);
        tvMessageTitle = view.findViewById(R.id.tvMessageTitle);
        tvMessageContent = view.findViewById(R.id.tvMessageContent);
        tvAdTitle = view.findViewById(R.id.tvAdTitle);
        ivAd = view.findViewById(R.id.ivAd);
        layHealth = view.findViewById(R.id.layHealth);
        layLifePhotos = view.findViewById(R.id.layLifePhotos);
    }

    @Override
    public void setListener(Context context) {
        // All four shortcuts share this fragment as their listener, and onClick tells them apart
        // by view ID.
        for (int id : new int[]{R.id.layMessage, R.id.layLife, R.id.tvMeal, R.id.tvSchedule}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void loadData() {
        HomeApi.getInstance().getHomeInfo(new BaseObserver<HomeModel>(mCompositeDisposable) {
            @Override
            public void onNext(HomeModel homeModel) {
                // Only the first elder in the returned list is shown.
                tvOldPeopleName.setText(homeModel.getOldPeopleModels().get(0).getName());
                tvMessageTitle.setText(homeModel.getMessageModel().getTitle());
                tvMessageContent.setText(homeModel.getMessageModel().getContent());
                // Boolean.TRUE.equals treats a null flag as false instead of failing on unboxing.
                viewUnread.setVisibility(Boolean.TRUE.equals(homeModel.getHasUnreadMessage()) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(ApiException e) {
                showToast(e.getMessage());
            }
        });
        HomeApi.getInstance().getAdInfo(new BaseObserver<AdModel>(mCompositeDisposable) {
            @Override
            public void onNext(AdModel adModel) {
                tvAdTitle.setText(adModel.getTitle());
                Picasso.get().load(adModel.getImageUrl()).into(ivAd);
            }

            @Override
            public void onError(ApiException e) {
            }
        });
        HomeApi.getInstance().getHealthInfo("", new BaseObserver<HealthModel>(mCompositeDisposable) {
            @Override
            public void onNext(HealthModel healthModel) {
                for (HealthModel.MeasureModel measure : healthModel.getMeasureList()) {
                    // One tappable text row is built for each measure and appended to layHealth.
                    TextView row = new TextView(mContext);
                    row.setPadding(24, 24, 24, 24);
                    // Example: a type "2" reading of 72 shows the heart-rate name, "72", the
                    // heart-rate unit and the date, separated by spaces.
                    row.setText(String.format("%s  %s %s  %s", MeasureType.getMeasureType(mContext, measure.getMeasureType()),
                            measure.getMeasureValue(), MeasureType.getMeasureUnitZH(mContext, measure.getMeasureType()), measure.getMeasureDate()));
                    // 点击某项测量，进入健康档案并带上该项数据
                    row.setOnClickListener(v -> startActivity(new Intent(mContext, HealthActivity.class).putExtra("data", measure)));
                    layHealth.addView(row);
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        });
        HomeApi.getInstance().getDailyLifePhotos("", new BaseObserver<List<String>>(mCompositeDisposable) {
            @Override
            public void onNext(List<String> photos) {
                // Stops at four photos even when the server returns more.
                for (int i = 0; i < photos.size() && i < 4; i++) {
                    ImageView imageView = new ImageView(mContext);
                    // Width 0 with weight 1 splits the row evenly, so four photos each take a
                    // quarter, less the right margins.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    params.rightMargin = 8;
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The placeholder background shows until Picasso draws the image over it.
                    imageView.setBackgroundResource(R.drawable.bg_placeholder);
                    layLifePhotos.addView(imageView, params);
                    Picasso.get().load(photos.get(i)).into(imageView);
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layMessage:
                // 进入消息列表即标记消息已读，成功后去掉未读标记
                HomeApi.getInstance().updateMessageReadStatus(new BaseObserver<Boolean>(mCompositeDisposable) {
                    @Override
                    public void onNext(Boolean result) {
                        viewUnread.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
                // The message screen opens without waiting for the read-status result.
                startActivity(new Intent(mContext, MessageActivity.class));
                break;
            case R.id.layLife:
                startActivity(new Intent(mContext, LifeActivity.class));
                break;
            case R.id.tvMeal:
                startActivity(new Intent(mContext, MealActivity.class));
                break;
            case R.id.tvSchedule:
                startActivity(new Intent(mContext, ScheduleActivity.class));
                break;
        }
    }
}
