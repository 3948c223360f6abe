/*
 * Adapts an RxJava observer for uploads: each emitted response goes to onUploadSuccess, any error
 * to onUploadFail, and completion is ignored.
 */
package com.mironix.family.network.common;

import io.reactivex.observers.DefaultObserver;

/**
 * FileUploadObserver 文件上传观察者
 */
public abstract class FileUploadObserver<T> extends DefaultObserver<T> {

    public abstract void onUploadSuccess(T responseBody);

    public abstract void onUploadFail(Throwable throwable);

    /**
     * Nothing in this class calls onProgress; it only declares the hook.
     */
    public abstract void onProgress(int progress, long current, long total);
    @Override
    public void onComplete() {
    }
    @Override
    public void onNext(T  responseBody) {
        onUploadSuccess(responseBody);
    }

    @Override
    public void onError(Throwable e) {
        onUploadFail(e);
    }
}
