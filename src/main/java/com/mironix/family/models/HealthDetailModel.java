/*
 * Read-only history for one measurement type: the type code plus its readings, each a value string
 * and a time string.
 */
package com.mironix.family.models;

import java.util.List;

/**
 * 某一类健康测量在一段日期内的记录，按日期先后排列
 */
public class HealthDetailModel {

    private String measureType;
    private List<MeasureDetailModel> measureList;

    public String getMeasureType() {
        return measureType;
    }

    public List<MeasureDetailModel> getMeasureList() {
        return measureList;
    }

    /**
     * 一次测量：测量值（数值或 "高/低"）和测量时间（yyyy-MM-dd HH:mm:ss）
     */
    public static class MeasureDetailModel {

        private String measureValue;
        /**
         * Kept as a string; nothing here parses or orders the dates.
         */
        private String measureDate;

        public String getMeasureValue() {
            return measureValue;
        }

        public String getMeasureDate() {
            return measureDate;
        }
    }
}
