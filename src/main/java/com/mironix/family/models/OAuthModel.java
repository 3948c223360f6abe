/*
 * Read-only token pair; the fields keep snake_case names while the getters use camelCase.
 */
package com.mironix.family.models;

/**
 * 登录和刷新令牌的返回：访问令牌和刷新令牌
 */
public class OAuthModel {

    private String access_token;
    private String refresh_token;

    public String getAccessToken() {
        return access_token;
    }

    public String getRefreshToken() {
        return refresh_token;
    }
}
