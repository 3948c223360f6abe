/*
 * Loads home-screen data through a lazily created singleton that wraps a HomeService built by
 * NetworkManager: ads, OldPeopleModel lists, messages, daily-life photos and lists, health data,
 * meals and schedules. Almost every public method follows one shape: call the service, compose
 * Transformer.handleError, handleResult and applySchedulers in that order, then subscribe the
 * caller's BaseObserver. getHomeInfo is the exception; it runs three of those chains together and
 * merges their results into one HomeModel. Nothing is returned, and results and errors reach the
 * observer only through its callbacks.
 */
package com.mironix.family.network.api;

import com.mironix.family.models.AdModel;
import com.mironix.family.models.HealthDetailModel;
import com.mironix.family.models.HealthModel;
import com.mironix.family.models.HomeModel;
import com.mironix.family.models.LifeModel;
import com.mironix.family.models.MealModel;
import com.mironix.family.models.MessageModel;
import com.mironix.family.models.OldPeopleModel;
import com.mironix.family.models.ScheduleModel;
import com.mironix.family.network.NetworkManager;
import com.mironix.family.network.common.BaseObserver;
import com.mironix.family.network.response.ListResponseModel;
import com.mironix.family.network.response.Transformer;
import com.mironix.family.network.service.HomeService;

import io.reactivex.Observable;

import java.util.List;

public class HomeApi {

    private static volatile HomeApi mInstance;
    private static HomeService mService;

    /**
     * Because mService is static, any constructor call swaps the service for all instances;
     * getInstance creates the instance only when mInstance is still null.
     */
    public HomeApi() {
        mService = NetworkManager.getInstance().create(HomeService.class);
    }

    public static HomeApi getInstance() {
        if(mInstance == null){
            synchronized (HomeApi.class) {
                if(mInstance == null){
                    mInstance = new HomeApi();
                }
            }
        }
        return mInstance;
    }

    public void getAdInfo(BaseObserver<AdModel> observer){
        mService.getAdInfo()
                .compose(Transformer.<AdModel>handleError())
                .compose(Transformer.<AdModel>handleResult())
                .compose(Transformer.<AdModel>applySchedulers())
                .subscribe(observer);
    }

    /**
     * Requests the same base-info list that getHomeInfo uses as its first zip source.
     */
    public void getOldPeopleInfo(BaseObserver<List<OldPeopleModel>> observer){
        mService.getOldPeopleBaseInfo()
                .compose(Transformer.<List<OldPeopleModel>>handleError())
                .compose(Transformer.<List<OldPeopleModel>>handleResult())
                .compose(Transformer.<List<OldPeopleModel>>applySchedulers())
                .subscribe(observer);
    }

    public void getLatestMessage(BaseObserver<MessageModel> observer){
        mService.getLatestMessage()
                .compose(Transformer.<MessageModel>handleError())
                .compose(Transformer.<MessageModel>handleResult())
                .compose(Transformer.<MessageModel>applySchedulers())
                .subscribe(observer);
    }

    /**
     * Observable.zip waits until each of the three chains has emitted, then calls the combiner
     * with the values in argument order: the OldPeopleModel list, the latest MessageModel and the
     * unread flag. If any chain reaches onError, zip passes that error to the observer and no
     * HomeModel is built. Each source applies its own schedulers, so the combiner runs on the
     * thread of whichever source emitted last.
     */
    public void getHomeInfo(BaseObserver<HomeModel> observer){
        Observable.zip(mService.getOldPeopleBaseInfo()
                        .compose(Transformer.<List<OldPeopleModel>>handleError())
                        .compose(Transformer.<List<OldPeopleModel>>handleResult())
                        .compose(Transformer.<List<OldPeopleModel>>applySchedulers()),
                mService.getLatestMessage()
                        .compose(Transformer.<MessageModel>handleError())
                        .compose(Transformer.<MessageModel>handleResult())
                        .compose(Transformer.<MessageModel>applySchedulers()),
                mService.getUnReadMessageStatus()
                .compose(Transformer.<Boolean>handleError())
                .compose(Transformer.<Boolean>handleResult())
                .compose(Transformer.<Boolean>applySchedulers()),
                (oldPeopleModels, messageModel, hasUnReadMsg) -> {
                    // A fresh HomeModel is built on each zip emission, so if each request emits
                    // once, one getHomeInfo call yields one model.
                    HomeModel homeModel = new HomeModel();
                    homeModel.setOldPeopleModels(oldPeopleModels);
                    homeModel.setMessageModel(messageModel);
                    homeModel.setHasUnreadMessage(hasUnReadMsg);
                    return homeModel;
                })
        .subscribe(observer);

    }

    public void getMessageList(int pageNo, int pageSize, BaseObserver<ListResponseModel<MessageModel>> observer){
        mService.getMessageList(pageNo, pageSize)
                .compose(Transformer.<ListResponseModel<MessageModel>>handleError())
                .compose(Transformer.<ListResponseModel<MessageModel>>handleResult())
                .compose(Transformer.<ListResponseModel<MessageModel>>applySchedulers())
                .subscribe(observer);
    }

    public void updateMessageReadStatus(BaseObserver<Boolean> observer){
        mService.updateMessageReadStatus()
                .compose(Transformer.<Boolean>handleError())
                .compose(Transformer.<Boolean>handleResult())
                .compose(Transformer.<Boolean>applySchedulers())
                .subscribe(observer);
    }

    /**
     * The same unread-flag request is the third source of getHomeInfo; calling it on its own gives
     * just the Boolean.
     */
    public void getUnReadMessageStatus(BaseObserver<Boolean> observer){
        mService.getUnReadMessageStatus()
                .compose(Transformer.<Boolean>handleError())
                .compose(Transformer.<Boolean>handleResult())
                .compose(Transformer.<Boolean>applySchedulers())
                .subscribe(observer);
    }

    /**
     * 获取日常点滴 图片
     * @param oldPeopleCode
     * @param subscriber
     */
    public void getDailyLifePhotos(String oldPeopleCode, BaseObserver<List<String>> subscriber) {
        // oldPeopleCode is forwarded as a String with no parsing or format check.
        mService.getDailyLifePhotos(oldPeopleCode)
                .compose(Transformer.<List<String>>handleError())
                .compose(Transformer.<List<String>>handleResult())
                .compose(Transformer.<List<String>>applySchedulers())
                .subscribe(subscriber);
    }

    /**
     * 获取日常点滴列表
     * @param subscriber
     */
    public void getDailyLifeList(String oldPeopleCode, String lifeDate, int pageNo, int pageSize,
                                 BaseObserver<ListResponseModel<LifeModel>> subscriber) {
        // oldPeopleCode and lifeDate are passed as strings together with pageNo and pageSize, and
        // the observer receives one page wrapped in ListResponseModel.
        mService.getDailyLifeList(oldPeopleCode, lifeDate, pageNo, pageSize)
                .compose(Transformer.<ListResponseModel<LifeModel>>handleError())
                .compose(Transformer.<ListResponseModel<LifeModel>>handleResult())
                .compose(Transformer.<ListResponseModel<LifeModel>>applySchedulers())
                .subscribe(subscriber);
    }

    public void getHealthInfo(String oldPeopleCode, BaseObserver<HealthModel> subscriber) {
        // Takes only the person, whereas getHealthDetailList also takes a measure type and a date
        // range.
        mService.getHealthInfo(oldPeopleCode)
                .compose(Transformer.<HealthModel>handleError())
                .compose(Transformer.<HealthModel>handleResult())
                .compose(Transformer.<HealthModel>applySchedulers())
                .subscribe(subscriber);
    }

    public void getHealthDetailList(String oldPeopleCode, String measureType, String startDate,
                                    String endDate, BaseObserver<HealthDetailModel> subscriber) {
        // The four filters are forwarded in the order oldPeopleCode, measureType, startDate,
        // endDate. All of them are Strings, so swapping two would still compile and must be
        // checked by hand against the service's parameter order.
        mService.getHealthDetailList(oldPeopleCode, measureType, startDate, endDate)
                .compose(Transformer.<HealthDetailModel>handleError())
                .compose(Transformer.<HealthDetailModel>handleResult())
                .compose(Transformer.<HealthDetailModel>applySchedulers())
                .subscribe(subscriber);
    }

    /**
     * 获取膳食列表
     * @param oldPeopleCode
     * @param mealDate
     * @param subscriber
     */
    public void getMealList(String oldPeopleCode, String mealDate, BaseObserver<MealModel> subscriber) {
        // Unlike the paged lists, the whole day comes back as one MealModel rather than a
        // ListResponseModel.
        mService.getMealList(oldPeopleCode, mealDate)
                .compose(Transformer.<MealModel>handleError())
                .compose(Transformer.<MealModel>handleResult())
                .compose(Transformer.<MealModel>applySchedulers())
                .subscribe(subscriber);
    }

    public void getScheduleList(String oldPeopleCode, String scheduleDate, BaseObserver<ScheduleModel> subscriber) {
        // Same day-based shape as getMealList, yielding a single ScheduleModel.
        mService.getScheduleList(oldPeopleCode, scheduleDate)
                .compose(Transformer.<ScheduleModel>handleError())
                .compose(Transformer.<ScheduleModel>handleResult())
                .compose(Transformer.<ScheduleModel>applySchedulers())
                .subscribe(subscriber);
    }

}
