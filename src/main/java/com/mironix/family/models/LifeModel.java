/*
 * Read-only daily-life data for one date. It holds a date string and entries, each pairing a
 * category string with its photo addresses. Nothing here parses the date or checks the category.
 */
package com.mironix.family.models;

import java.util.List;

/**
 * 某一天的日常点滴
 */
public class LifeModel {

    private String liefDate;
    private List<LifeDetailsModel> lifeDetails;

    public String getLiefDate() {
        return liefDate;
    }

    public List<LifeDetailsModel> getLifeDetails() {
        return lifeDetails;
    }

    /**
     * 一条点滴：类别和照片地址
     */
    public static class LifeDetailsModel {

        private String detailType;
        private List<String> detailPhotos;

        public String getDetailType() {
            return detailType;
        }

        public List<String> getDetailPhotos() {
            return detailPhotos;
        }
    }
}
