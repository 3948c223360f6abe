/*
 * Declares the Retrofit calls for the personal section: bills, housekeepers, update checks and
 * feedback. Each returns an Observable of ResponseModel; the two list calls page with pageIndex
 * and pageSize.
 */
package com.mironix.family.network.service;

import com.mironix.family.models.BillDetailsModel;
import com.mironix.family.models.BillModel;
import com.mironix.family.models.HousekeeperModel;
import com.mironix.family.models.UpdateModel;
import com.mironix.family.network.response.ListResponseModel;
import com.mironix.family.network.response.ResponseModel;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MineService {

    /**
     * Fetches the detail of the single bill named by billCode.
     */
    @GET("https://api.example:8443/mock/30/GetBillDetail")
    Observable<ResponseModel<BillDetailsModel>> getBillDetail(@Query("billCode") String billCode);

    @GET("https://api.example:8443/mock/30/GetMyBillList")
    Observable<ResponseModel<ListResponseModel<BillModel>>> getBillList(@Query("pageIndex") int pageIndex,
                                                                        @Query("pageSize") int pageSize);

    @GET("https://api.example:8443/mock/30/GetHousekeeperList")
    Observable<ResponseModel<ListResponseModel<HousekeeperModel>>> getHousekeeperList(@Query("pageIndex") int pageIndex,
                                                                                      @Query("pageSize") int pageSize);

    /**
     * platform is sent as a raw query string; the UpdateModel reply is wrapped in ResponseModel
     * like the rest.
     */
    @GET("https://api.example:8443/mock/30/CheckUpdate")
    Observable<ResponseModel<UpdateModel>> checkUpdate(@Query("platform") String platform);

    /**
     * Feedback travels as one MultipartBody built by the caller, and the reply payload is a
     * String.
     */
    @POST("https://api.example:8443/mock/30/SaveFeedback")
    Observable<ResponseModel<String>> saveFeedback(@Body MultipartBody multipartBody);
}
