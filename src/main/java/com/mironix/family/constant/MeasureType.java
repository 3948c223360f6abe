/*
 * Lookup for the three health measurement codes. For each code it gives a localized name, a unit,
 * a chart background drawable and a checked-state text color for the date-range buttons. Every
 * method switches on the same string codes. Unknown codes fall back to an empty string, to
 * resource 0 or to black.
 */
package com.mironix.family.constant;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;

import com.mironix.family.R;

/**
 * 测量类型："0" 血压，"1" 血糖，"2" 心率
 */
public class MeasureType {

    public static String getMeasureType(Context context, String code) {
        switch (code) {
            case "0":
                return context.getString(R.string.bloodPressure);
            case "1":
                return context.getString(R.string.bloodSugar);
            case "2":
                return context.getString(R.string.heartRate);
            default:
                return "";
        }
    }

    public static String getMeasureUnitZH(Context context, String code) {
        switch (code) {
            case "0":
                return context.getString(R.string.unitBloodPressure);
            case "1":
                return context.getString(R.string.unitBloodSugar);
            case "2":
                return context.getString(R.string.unitHeartRate);
            default:
                return "";
        }
    }

    /**
     * 统计图背景
     */
    public static int getMeasureChartBg(String code) {
        switch (code) {
            case "0":
                return R.drawable.bg_chart_blood_pressure;
            case "1":
                return R.drawable.bg_chart_blood_sugar;
            case "2":
                return R.drawable.bg_chart_heart_rate;
            default:
                return 0;
        }
    }

    /**
     * 时间段按钮文字颜色：选中为类型色（白底），未选中为白色
     */
    public static ColorStateList getRadioDateTextColor(Context context, String code) {
        // Unknown codes still get a usable color list, with black as the checked color.
        int color;
        switch (code) {
            case "0":
                color = context.getResources().getColor(R.color.bloodPressure);
                break;
            case "1":
                color = context.getResources().getColor(R.color.bloodSugar);
                break;
            case "2":
                color = context.getResources().getColor(R.color.heartRate);
                break;
            default:
                color = Color.BLACK;
        }
        // A view takes the first entry whose states it has, so the checked entry must come first;
        // the empty state set matches anything and gives white. Example: a checked blood-sugar
        // button gets the blood-sugar color, an unchecked one gets white.
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{color, Color.WHITE});
    }
}
