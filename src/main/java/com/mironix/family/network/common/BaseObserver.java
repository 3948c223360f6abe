package com.mironix.family.network.common;

import com.mironix.family.network.exception.ApiException;
import com.mironix.family.network.exception.CustomException;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 接口回调观察者：订阅加入页面的 CompositeDisposable，页面销毁时一并取消；所有错误统一转换为 ApiException
 */
public abstract class BaseObserver<T> implements Observer<T> {

    private CompositeDisposable mCompositeDisposable;

    public BaseObserver(CompositeDisposable compositeDisposable) {
        mCompositeDisposable = compositeDisposable;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(d);
        }
    }

    @Override
    public void onError(Throwable e) {
        onError(e instanceof ApiException ? (ApiException) e : CustomException.handleException(e));
    }

    public abstract void onError(ApiException e);

    @Override
    public void onComplete() {
    }
}
