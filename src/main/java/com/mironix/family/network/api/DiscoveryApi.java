/*
 * Fetches paged discovery lists, activities and information items, through a lazily created
 * singleton around a DiscoveryService made by NetworkManager. Both methods pass the service's
 * Observable through Transformer.handleError, handleResult and applySchedulers in that order
 * before subscribing the caller's BaseObserver, so the observer is typed on a ListResponseModel of
 * the item type.
 */
package com.mironix.family.network.api;

import com.mironix.family.models.ActivityModel;
import com.mironix.family.models.InformationModel;
import com.mironix.family.network.NetworkManager;
import com.mironix.family.network.common.BaseObserver;
import com.mironix.family.network.response.ListResponseModel;
import com.mironix.family.network.response.Transformer;
import com.mironix.family.network.service.DiscoveryService;

public class DiscoveryApi {

    private static volatile DiscoveryApi mInstance;
    private static DiscoveryService mService;

    /**
     * mService is static, so each constructor call replaces the service that every instance uses;
     * getInstance calls the constructor only while mInstance is still null.
     */
    public DiscoveryApi() {
        mService = NetworkManager.getInstance().create(DiscoveryService.class);
    }

    public static DiscoveryApi getInstance() {
        if(mInstance == null){
            synchronized (DiscoveryApi.class) {
                if(mInstance == null){
                    mInstance = new DiscoveryApi();
                }
            }
        }
        return mInstance;
    }

    /**
     * pageNo and pageSize go to the service unchanged, with no range check here.
     */
    public void getActivityList(int pageNo, int pageSize, BaseObserver<ListResponseModel<ActivityModel>> observer){
        mService.getActivityList(pageNo, pageSize)
                .compose(Transformer.<ListResponseModel<ActivityModel>>handleError())
                .compose(Transformer.<ListResponseModel<ActivityModel>>handleResult())
                .compose(Transformer.<ListResponseModel<ActivityModel>>applySchedulers())
                .subscribe(observer);
    }

    public void getInformationList(int pageNo, int pageSize, BaseObserver<ListResponseModel<InformationModel>> observer){
        mService.getInformationList(pageNo, pageSize)
                .compose(Transformer.<ListResponseModel<InformationModel>>handleError())
                .compose(Transformer.<ListResponseModel<InformationModel>>handleResult())
                .compose(Transformer.<ListResponseModel<InformationModel>>applySchedulers())
                .subscribe(observer);
    }

}
