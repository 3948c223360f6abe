package com.mironix.family.models;

/**
 * 用户信息
 */
public class UserInfoModal {

    private String name;
    private String phone;
    private String avatar;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatar() {
        return avatar;
    }
}
