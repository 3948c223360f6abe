/*
 * Maps schedule-category codes to an icon drawable and a Chinese name. Both methods accept the
 * same four codes and fall back to 0, meaning no drawable, or to an empty string for anything
 * else.
 */
package com.mironix.family.constant;

import com.mironix.family.R;

/**
 * 日程类型："1" 医疗，"2" 康复，"3" 活动，"4" 生活
 */
public class ScheduleType {

    public static int getScheduleTypeIcon(String type) {
        switch (type) {
            case "1":
                return R.drawable.ic_schedule_medical;
            case "2":
                return R.drawable.ic_schedule_rehab;
            case "3":
                return R.drawable.ic_schedule_activity;
            case "4":
                return R.drawable.ic_schedule_life;
            default:
                return 0;
        }
    }

    public static String getScheduleTypeName(String type) {
        switch (type) {
            case "1":
                return "医疗";
            case "2":
                return "康复";
            case "3":
                return "活动";
            case "4":
                return "生活";
            default:
                return "";
        }
    }
}
