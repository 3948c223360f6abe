/*
 * Declares the Retrofit calls behind the home screen: advertising, messages, and per-person daily
 * life, health, meal and schedule data. Every call returns an Observable that sends its request
 * when subscribed and wraps its payload in ResponseModel; the person-scoped ones identify the
 * person through the oldPeopleCode query parameter.
 */
package com.mironix.family.network.service;

import com.mironix.family.models.AdModel;
import com.mironix.family.models.HealthDetailModel;
import com.mironix.family.models.HealthModel;
import com.mironix.family.models.LifeModel;
import com.mironix.family.models.MealModel;
import com.mironix.family.models.MessageModel;
import com.mironix.family.models.OldPeopleModel;
import com.mironix.family.models.ScheduleModel;
import com.mironix.family.network.response.ListResponseModel;
import com.mironix.family.network.response.ResponseModel;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HomeService {

    @GET("https://api.example:8443/mock/30/GetAdInfo")
    Observable<ResponseModel<AdModel>> getAdInfo();

    @GET("https://api.example:8443/mock/30/GetLatestMessage")
    Observable<ResponseModel<MessageModel>> getLatestMessage();

    /**
     * Sent as a POST with no parameters or body, so the request itself names no particular
     * message.
     */
    @POST("https://api.example:8443/mock/30/UpdateMessageReadStatus")
    Observable<ResponseModel<Boolean>> updateMessageReadStatus();

    /**
     * Pairs a person and a day with pageIndex/pageSize paging; Retrofit drops a query parameter
     * whose value is null, so a null lifeDate sends no date at all.
     */
    @GET("https://api.example:8443/mock/30/GetDailyLifeList")
    Observable<ResponseModel<ListResponseModel<LifeModel>>> getDailyLifeList(@Query("oldPeopleCode") String oldPeopleCode,
                                                                             @Query("lifeDate") String lifeDate,
                                                                             @Query("pageIndex") int pageIndex,
                                                                             @Query("pageSize") int pageSize);

    /**
     * Returns a plain List rather than a ListResponseModel page, and takes no person code.
     */
    @GET("https://api.example:8443/mock/30/GetOldPeopleBaseInfo")
    Observable<ResponseModel<List<OldPeopleModel>>> getOldPeopleBaseInfo();

    @GET("https://api.example:8443/mock/30/GetUnReadMessageStatus")
    Observable<ResponseModel<Boolean>> getUnReadMessageStatus();

    @GET("https://api.example:8443/mock/30/GetMessageList")
    Observable<ResponseModel<ListResponseModel<MessageModel>>> getMessageList(@Query("pageIndex") int pageIndex,
                                                                              @Query("pageSize") int pageSize);

    /**
     * Photo entries come back as bare strings in a List, not as models.
     */
    @GET("https://api.example:8443/mock/30/GetDailyLifePhotos")
    Observable<ResponseModel<List<String>>> getDailyLifePhotos(@Query("oldPeopleCode")String oldPeopleCode);

    @GET("https://api.example:8443/mock/30/GetHealthInfo")
    Observable<ResponseModel<HealthModel>> getHealthInfo(@Query("oldPeopleCode")String oldPeopleCode);

    /**
     * Filters one person's measurements by measureType and a startDate to endDate range; all four
     * are strings passed through unchanged, so their formats are whatever the server accepts.
     */
    @GET("https://api.example:8443/mock/30/GetHealthDetailList")
    Observable<ResponseModel<HealthDetailModel>> getHealthDetailList(@Query("oldPeopleCode")String oldPeopleCode,
                                                                     @Query("measureType")String measureType,
                                                                     @Query("startDate")String startDate,
                                                                     @Query("endDate")String endDate);

    /**
     * Meal and schedule lookups are per person and per single date, returning one model each
     * rather than a paged list.
     */
    @GET("https://api.example:8443/mock/30/GetMealList")
    Observable<ResponseModel<MealModel>> getMealList(@Query("oldPeopleCode")String oldPeopleCode,
                                                          @Query("mealDate")String mealDate);

    @GET("https://api.example:8443/mock/30/GetScheduleList")
    Observable<ResponseModel<ScheduleModel>> getScheduleList(@Query("oldPeopleCode")String oldPeopleCode,
                                                             @Query("scheduleDate")String scheduleDate);
}
