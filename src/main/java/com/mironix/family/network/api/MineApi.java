/*
 * Serves the account pages through a lazily created singleton that wraps a MineService from
 * NetworkManager: paged bills and housekeepers, bill details, feedback and update checks. Each
 * method composes Transformer.handleError, handleResult and applySchedulers in that order and
 * subscribes the caller's observer. saveFeedback is the only method that builds its own request
 * body, assembling a multipart body from the text and image files before the call.
 */
package com.mironix.family.network.api;

import com.mironix.family.models.BillDetailsModel;
import com.mironix.family.models.BillModel;
import com.mironix.family.models.HousekeeperModel;
import com.mironix.family.models.UpdateModel;
import com.mironix.family.network.NetworkManager;
import com.mironix.family.network.common.BaseObserver;
import com.mironix.family.network.common.FileUploadObserver;
import com.mironix.family.network.response.ListResponseModel;
import com.mironix.family.network.response.Transformer;
import com.mironix.family.network.service.MineService;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MineApi {

    private static volatile MineApi mInstance;
    private static MineService mService;

    /**
     * mService is static, so any further constructor call replaces the service used by every
     * instance.
     */
    public MineApi() {
        mService = NetworkManager.getInstance().create(MineService.class);
    }

    public static MineApi getInstance() {
        if(mInstance == null){
            synchronized (MineApi.class) {
                if(mInstance == null){
                    mInstance = new MineApi();
                }
            }
        }
        return mInstance;
    }

    public void getBillList(int pageNo, int pageSize, BaseObserver<ListResponseModel<BillModel>> observer){
        mService.getBillList(pageNo, pageSize)
                .compose(Transformer.<ListResponseModel<BillModel>>handleError())
                .compose(Transformer.<ListResponseModel<BillModel>>handleResult())
                .compose(Transformer.<ListResponseModel<BillModel>>applySchedulers())
                .subscribe(observer);
    }

    public void getBillDetail(String billCode, BaseObserver<BillDetailsModel> observer){
        mService.getBillDetail(billCode)
                .compose(Transformer.<BillDetailsModel>handleError())
                .compose(Transformer.<BillDetailsModel>handleResult())
                .compose(Transformer.<BillDetailsModel>applySchedulers())
                .subscribe(observer);
    }

    public void getHousekeeperList(int pageNo, int pageSize, BaseObserver<ListResponseModel<HousekeeperModel>> observer){
        mService.getHousekeeperList(pageNo, pageSize)
                .compose(Transformer.<ListResponseModel<HousekeeperModel>>handleError())
                .compose(Transformer.<ListResponseModel<HousekeeperModel>>handleResult())
                .compose(Transformer.<ListResponseModel<HousekeeperModel>>applySchedulers())
                .subscribe(observer);
    }

    public void saveFeedback(String content, List<File> fileList, FileUploadObserver<String> observer){
        // The body is sent as multipart/form-data; the feedback text is its form field "content".
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), content);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("content", null, body);
        // fileList must not be null, because the enhanced for loop would throw
        // NullPointerException; an empty list sends only the text part. Each file becomes a part
        // named "image" typed image/png whatever its extension, so two pictures give the text part
        // plus two image parts.
        for(File file : fileList){
            RequestBody imgBody = RequestBody.create(MediaType.parse("image/png"), file);
            builder.addFormDataPart("image", file.getName(), imgBody);
        }
        MultipartBody multipartBody = builder.build();

        // Unlike CommonApi.upload, the observer is not passed into any request body, so it only
        // takes part through the String result of the chain.
        mService.saveFeedback(multipartBody)
                .compose(Transformer.<String>handleError())
                .compose(Transformer.<String>handleResult())
                .compose(Transformer.<String>applySchedulers())
                .subscribe(observer);
    }

    /**
     * platform is forwarded as an unparsed String, and the UpdateModel comes back through the same
     * three-step chain.
     */
    public void checkUpdate(String platform, BaseObserver<UpdateModel> observer) {
        mService.checkUpdate(platform)
                .compose(Transformer.<UpdateModel>handleError())
                .compose(Transformer.<UpdateModel>handleResult())
                .compose(Transformer.<UpdateModel>applySchedulers())
                .subscribe(observer);
    }

}
