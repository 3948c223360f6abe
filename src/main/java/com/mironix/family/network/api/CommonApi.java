/*
 * Downloads and uploads files through a lazily created singleton that wraps a CommonService built
 * by NetworkManager. Each call builds an RxJava chain that runs the request on the io scheduler
 * and passes it through Transformer.handleError. It then delivers the result to the caller's
 * observer on the Android main thread. The service sits in a static field that the constructor
 * sets when getInstance first creates the instance.
 */
package com.mironix.family.network.api;

import com.mironix.family.network.NetworkManager;
import com.mironix.family.network.common.FileDownLoadObserver;
import com.mironix.family.network.common.FileUploadObserver;
import com.mironix.family.network.request.UploadFileRequestBody;
import com.mironix.family.network.response.Transformer;
import com.mironix.family.network.service.CommonService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public class CommonApi {
    private static volatile CommonApi mInstance;
    private static CommonService mService;

    public CommonApi() {
        mService = NetworkManager.getInstance().create(CommonService.class);
    }

    public static CommonApi getInstance() {
        if (mInstance == null) {
            synchronized (CommonApi.class) {
                if (mInstance == null) {
                    mInstance = new CommonApi();
                }
            }
        }

        return mInstance;
    }

    /**
     * subscriber.saveFile(responseBody, path, fileName) writes the body to disk on the computation
     * scheduler, and the File it returns is what reaches the observer on the main thread; no
     * handleResult step sits between the raw ResponseBody and saveFile.
     */
    public void download(String url, String path, String fileName, FileDownLoadObserver<File> subscriber) {
        mService.download(url)
                .compose(Transformer.<ResponseBody>handleError())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(responseBody -> subscriber.saveFile(responseBody, path, fileName))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void upload(String path, File file, FileUploadObserver<ResponseBody> subscriber) {
        //构建要上传的文件
        UploadFileRequestBody requestFile =
                new UploadFileRequestBody(file, subscriber);

        // The part is sent under the form field name "file" with the file's own name, and its
        // request body was given the same observer that later receives the server's ResponseBody.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file",file.getName() ,requestFile);
        mService.upload(path, part)
                .compose(Transformer.<ResponseBody>handleError())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
