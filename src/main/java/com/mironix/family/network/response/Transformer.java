package com.mironix.family.network.response;

import com.mironix.family.network.exception.ApiException;
import com.mironix.family.network.exception.CustomException;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 接口数据转换：错误统一转换为 ApiException，解出 ResponseModel 中的数据，切换线程
 */
public class Transformer {

    /**
     * Takes Object so that it fits both an envelope and a payload stream; the items pass through
     * unchanged and every failure becomes an ApiException.
     */
    @SuppressWarnings("unchecked")
    public static <T> ObservableTransformer<Object, T> handleError() {
        return upstream -> upstream
                .map(item -> (T) item)
                .onErrorResumeNext((Throwable e) -> Observable.error(
                        e instanceof ApiException ? e : CustomException.handleException(e)));
    }

    /**
     * Unwraps a ResponseModel's data; a status other than SUCCESS becomes an ApiException that
     * carries the server's message.
     */
    @SuppressWarnings("unchecked")
    public static <T> ObservableTransformer<Object, T> handleResult() {
        return upstream -> upstream.flatMap(item -> {
            ResponseModel<T> response = (ResponseModel<T>) item;
            if (response.getCode() != ResponseModel.SUCCESS) {
                return Observable.error(new ApiException(response.getCode(), response.getMessage(), null));
            }
            return Observable.just(response.getData());
        });
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
