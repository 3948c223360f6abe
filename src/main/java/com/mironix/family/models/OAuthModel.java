package com.mironix.family.models;

/**
 * 登录和刷新令牌的返回：访问令牌、刷新令牌、令牌类型和有效秒数
 */
public class OAuthModel {

    private String access_token;
    private String refresh_token;
    private String token_type;
    private long expires_in;

    public String getAccessToken() {
        return access_token;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    public String getTokenType() {
        return token_type;
    }

    public long getExpiresIn() {
        return expires_in;
    }
}
