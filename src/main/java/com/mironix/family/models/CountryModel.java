package com.mironix.family.models;

/**
 * 国家或地区：中文名和电话区号（assets/country.json）
 */
public class CountryModel {

    private String zh;
    /**
     * Stored as an int, so it carries no plus sign or leading zeros.
     */
    private int code;

    public String getZh() {
        return zh;
    }

    public int getCode() {
        return code;
    }
}
