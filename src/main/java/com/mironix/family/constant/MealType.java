/*
 * Turns a meal code into its Chinese label; unknown codes give an empty string, and a null code
 * throws NullPointerException from the string switch.
 */
package com.mironix.family.constant;

/**
 * 餐次："1" 早餐，"2" 午餐，"3" 晚餐，"4" 加餐
 */
public class MealType {

    public static String getMealTypeName(String type) {
        switch (type) {
            case "1":
                return "早餐";
            case "2":
                return "午餐";
            case "3":
                return "晚餐";
            case "4":
                return "加餐";
            default:
                return "";
        }
    }
}
