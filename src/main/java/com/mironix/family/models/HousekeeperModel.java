/*
 * Read-only housekeeper contact; the phone number is stored as a long, so it has no plus sign or
 * leading zero.
 */
package com.mironix.family.models;

/**
 * 管家：姓名、电话和头像
 */
public class HousekeeperModel {

    private String name;
    private long telphone;
    private String avatar;

    public String getName() {
        return name;
    }

    public long getTelphone() {
        return telphone;
    }

    public String getAvatar() {
        return avatar;
    }
}
