package com.mironix.family.models;

/**
 * 老人基本信息
 */
public class OldPeopleModel {

    private String oldPeopleCode;
    private String name;
    private String avatar;

    public String getOldPeopleCode() {
        return oldPeopleCode;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
