/*
 * Declares the Retrofit calls for sign-in, user info, logout, verification codes and token
 * refresh. login and refreshToken post form fields and return the OAuthModel directly instead of a
 * ResponseModel wrapper.
 */
package com.mironix.family.network.service;

import com.mironix.family.models.OAuthModel;
import com.mironix.family.models.UserInfoModal;
import com.mironix.family.network.response.ResponseModel;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserService {

    @FormUrlEncoded
    @POST("https://api.example:8443/mock/30/Login")
    Observable<OAuthModel> login(@Field("grant_type")String grant_type,@Field("username")String username, @Field("password")String password,
                         @Field("client_id")String client_id,@Field("device_id")String device_id);
    //获取用户信息
    @GET("https://api.example:8443/mock/30/GetUserInfo")
    Observable<ResponseModel<UserInfoModal>> getUserInfo();
    //用户退出
    @GET("https://api.example:8443/mock/30/Logout")
    Observable<ResponseModel<String>> loginOut();
    //发送验证码
    @GET("https://api.example:8443/mock/30/SendVerificationCode")
    Observable<ResponseModel<Boolean>> sendVerificationCode(@Query("phoneNo") String phoneNo);


    /**
     * Returns a Call instead of an Observable, so it can be run synchronously with execute where a
     * token is needed before continuing.
     */
    @FormUrlEncoded
    @POST("https://api.example:8443/mock/30/RefreshToken")
    Call<OAuthModel> refreshToken(@Field("grant_type")String grant_type, @Field("refresh_token")String refresh_token,
                        @Field("client_id")String client_id);
}
