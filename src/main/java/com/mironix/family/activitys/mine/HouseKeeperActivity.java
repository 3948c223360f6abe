/*
 * Shows a list of housekeepers fetched by one MineApi request when loadData runs. The adapter is
 * built on listData, so onNext adds the results to that same list and notifies the adapter. On
 * error the error view appears.
 */
package com.mironix.family.activitys.mine;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.mironix.family.R;
import com.mironix.family.adapter.HouseKeeperListAdapter;
import com.mironix.family.models.HousekeeperModel;
import com.mironix.family.network.api.MineApi;
import com.mironix.family.network.common.BaseObserver;
import com.mironix.family.network.exception.ApiException;
import com.mironix.family.network.response.ListResponseModel;
import com.mironix.wecaring.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HouseKeeperActivity extends BaseActivity {

    private ListView lvHouseKeeper;
    HouseKeeperListAdapter mHouseKeeperListAdapter;
    private List<HousekeeperModel> listData = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.activity_house_keeper;
    }

    @Override
    public void initView(View view) {
        setTitle("联系管家");
        // The adapter gets the row layout and listData itself, which loadData later fills in
        // place.
        mHouseKeeperListAdapter = new HouseKeeperListAdapter(HouseKeeperActivity.this, R.layout.adapter_house_keeper_list, listData);
        lvHouseKeeper = findViewById(R.id.lvHouseKeeper);
        lvHouseKeeper.setAdapter(mHouseKeeperListAdapter);
        // Item taps reach an empty listener, so they do nothing.
        lvHouseKeeper.setOnItemClickListener((parent, view1, position, id) -> {

        });
    }

    @Override
    public void loadData() {
        MineApi.getInstance().getHousekeeperList(1, 5, new BaseObserver<ListResponseModel<HousekeeperModel>>(mCompositeDisposable) {
            @Override
            public void onNext(ListResponseModel<HousekeeperModel> result) {
                hideMaskView();
                // Results are appended without clearing listData, so each successful load adds its
                // items after any already in the list.
                listData.addAll(result.getListData());
                mHouseKeeperListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
            }

            // An error shows the error view, whose retry loads the list again.
            @Override
            public void onError(ApiException e) {
                showError(R.drawable.ic_network_error, e.getMessage(), v -> loadData());
            }
        });
    }

    @Override
    public void setListener(Context context) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void resume() {

    }
}
