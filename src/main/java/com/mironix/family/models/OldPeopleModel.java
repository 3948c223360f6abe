package com.mironix.family.models;

/**
 * 老人基本信息：姓名
 */
public class OldPeopleModel {

    private String name;

    public String getName() {
        return name;
    }
}
