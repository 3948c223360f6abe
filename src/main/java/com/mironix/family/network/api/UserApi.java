/*
 * Handles sign-in, sign-out, profile loading and verification codes through a lazily created
 * singleton that wraps a UserService from NetworkManager. Each method turns one service call into
 * an RxJava chain and subscribes the caller's BaseObserver. The chains differ in which Transformer
 * steps they use and in what order.
 */
package com.mironix.family.network.api;

import com.mironix.family.models.OAuthModel;
import com.mironix.family.models.UserInfoModal;
import com.mironix.family.network.NetworkManager;
import com.mironix.family.network.common.BaseObserver;
import com.mironix.family.network.response.Transformer;
import com.mironix.family.network.service.UserService;

public class UserApi {
    private static volatile UserApi mInstance;

    private static UserService mService;

    /**
     * mService is static, so each constructor call replaces the service shared by all instances.
     */
    public UserApi() {
        mService = NetworkManager.getInstance().create(UserService.class);
    }

    public static UserApi getInstance() {
        if(mInstance == null){
            synchronized (UserApi.class) {
                if(mInstance == null){
                    mInstance = new UserApi();
                }
            }
        }
        return mInstance;
    }

    public void login(String grantType, String username, String password, String clientId, String deviceId
            , BaseObserver<OAuthModel> observer) {

        // Only handleError and applySchedulers are composed, so whatever handleResult does is
        // skipped and the observer gets the service's OAuthModel directly.
        mService.login(grantType, username, password, clientId, deviceId)
                .compose(Transformer.<OAuthModel>handleError())
                .compose(Transformer.<OAuthModel>applySchedulers())
                .subscribe(observer);
    }

    public void logout(BaseObserver<String> observer){
        mService.loginOut()
                .compose(Transformer.<String>handleError())
                .compose(Transformer.<String>handleResult())
                .compose(Transformer.<String>applySchedulers())
                .subscribe(observer);
    }

    public void getUserInfo(BaseObserver<UserInfoModal> observer) {
        mService.getUserInfo()
                .compose(Transformer.<UserInfoModal>handleError())
                .compose(Transformer.<UserInfoModal>handleResult())
                .compose(Transformer.<UserInfoModal>applySchedulers())
                .subscribe(observer);
    }

    /**
     * 发送验证码
     * @param phone
     * @param observer
     */
    public void sendVerificationCode(String phone, BaseObserver<Boolean> observer) {
        // handleResult is composed ahead of handleError here, the reverse of every other chain in
        // these classes, so handleResult sees the stream before handleError does.
        mService.sendVerificationCode(phone)
                .compose(Transformer.<Boolean>handleResult())
                .compose(Transformer.<Boolean>handleError())
                .compose(Transformer.<Boolean>applySchedulers())
                .subscribe(observer);
    }
}
