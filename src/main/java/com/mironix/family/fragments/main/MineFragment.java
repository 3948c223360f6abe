/*
 * My tab. On load it fetches the user's profile and shows the name, the phone and, through Glide,
 * the avatar. Its four entry rows open the bill, housekeeper, feedback and settings screens.
 * initView both caches the views and registers the clicks, so setListener stays empty, and onClick
 * dispatches on the clicked view's ID. A profile failure only shows a toast and leaves the current
 * texts as they are.
 */
package com.mironix.family.fragments.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mironix.family.R;
import com.mironix.family.activitys.mine.FeedbackActivity;
import com.mironix.family.activitys.mine.HouseKeeperActivity;
import com.mironix.family.activitys.mine.MyBillActivity;
import com.mironix.family.activitys.mine.SettingActivity;
import com.mironix.family.models.UserInfoModal;
import com.mironix.family.network.api.UserApi;
import com.mironix.family.network.common.BaseObserver;
import com.mironix.family.network.exception.ApiException;
import com.mironix.wecaring.base.BaseFragmentV4;

/**
 * 我的：用户信息和账单、管家、反馈、设置入口
 */
public class MineFragment extends BaseFragmentV4 {

    private ImageView civAvatar;
    private TextView tvUserName;
    private TextView tvUserPhone;

    @Override
    public int bindLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView(View view) {
        civAvatar = view.findViewById(R.id.civAvatar);
        tvUserName = view.findViewById(R.id.tvUserName);
        tvUserPhone = view.findViewById(R.id.tvUserPhone);
        // These four IDs are the only ones onClick handles; any other view falls to default and
        // does nothing.
        view.findViewById(R.id.tvMyBill).setOnClickListener(this);
        view.findViewById(R.id.tvHouseKeeper).setOnClickListener(this);
        view.findViewById(R.id.tvFeedback).setOnClickListener(this);
        view.findViewById(R.id.tvSetting).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        UserApi.getInstance().getUserInfo(new BaseObserver<UserInfoModal>(mCompositeDisposable) {
            @Override
            public void onNext(UserInfoModal userInfo) {
                tvUserName.setText(userInfo.getName());
                tvUserPhone.setText(userInfo.getPhone());
                // Glide.with(fragment) ties the image request to this fragment's lifecycle, so it
                // is paused or cleared along with the fragment.
                Glide.with(MineFragment.this).load(userInfo.getAvatar()).into(civAvatar);
            }

            @Override
            public void onError(ApiException e) {
                showToast(e.getMessage());
            }
        });
    }

    @Override
    public void setListener(Context context) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMyBill:
                startActivity(new Intent(mContext, MyBillActivity.class));
                break;
            case R.id.tvHouseKeeper:
                startActivity(new Intent(mContext, HouseKeeperActivity.class));
                break;
            case R.id.tvFeedback:
                startActivity(new Intent(mContext, FeedbackActivity.class));
                break;
            case R.id.tvSetting:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            default:
                break;
        }
    }
}
