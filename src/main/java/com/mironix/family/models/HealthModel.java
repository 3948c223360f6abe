/*
 * Home-screen health summary with one MeasureModel per measurement type. HomeFragment builds a row
 * for each entry and passes the tapped MeasureModel to the health screen as an extra, which
 * requires only the inner class to be Serializable.
 */
package com.mironix.family.models;

import java.io.Serializable;
import java.util.List;

/**
 * 首页健康信息：每类测量的最新一次
 */
public class HealthModel {

    private List<MeasureModel> measureList;

    public List<MeasureModel> getMeasureList() {
        return measureList;
    }

    /**
     * 最新测量：类型（"0" 血压，"1" 血糖，"2" 心率）、测量值和测量时间
     */
    public static class MeasureModel implements Serializable {

        private String measureType;
        private String measureValue;
        private String measureDate;

        public String getMeasureType() {
            return measureType;
        }

        public String getMeasureValue() {
            return measureValue;
        }

        public String getMeasureDate() {
            return measureDate;
        }
    }
}
