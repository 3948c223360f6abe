/*
 * Declares the Retrofit calls for the discovery lists; each returns a cold Observable that
 * performs the GET only when subscribed, with the result wrapped in ResponseModel around a
 * ListResponseModel page.
 */
package com.mironix.family.network.service;

import com.mironix.family.models.ActivityModel;
import com.mironix.family.models.InformationModel;
import com.mironix.family.network.response.ListResponseModel;
import com.mironix.family.network.response.ResponseModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DiscoveryService {

    /**
     * pageIndex and pageSize go out as query parameters; the absolute URL in the annotation
     * overrides any base URL.
     */
    @GET("https://api.example:8443/mock/30/GetActivityList")
    Observable<ResponseModel<ListResponseModel<ActivityModel>>> getActivityList(@Query("pageIndex") int pageIndex,
                                                                                @Query("pageSize")int pageSize);

    @GET("https://api.example:8443/mock/30/GetInformationList")
    Observable<ResponseModel<ListResponseModel<InformationModel>>> getInformationList(@Query("pageIndex") int pageIndex,
                                                                                      @Query("pageSize")int pageSize);
}
