/*
 * Maps the server's food-type codes to an icon drawable and a display name. Both methods accept
 * the same four codes and fall back to 0 or an empty string for any other code.
 */
package com.mironix.family.constant;

import com.mironix.family.R;

/**
 * 食物类型："1" 主食，"2" 菜品，"3" 汤品，"4" 水果
 */
public class FoodType {

    public static int getFoodTypeIcon(String type) {
        switch (type) {
            case "1":
                return R.drawable.ic_food_staple;
            case "2":
                return R.drawable.ic_food_dish;
            case "3":
                return R.drawable.ic_food_soup;
            case "4":
                return R.drawable.ic_food_fruit;
            default:
                // Android never assigns 0 as a resource ID, so 0 reads as "no icon".
                return 0;
        }
    }

    public static String getFoodTypeName(String type) {
        switch (type) {
            case "1":
                return "主食";
            case "2":
                return "菜品";
            case "3":
                return "汤品";
            case "4":
                return "水果";
            default:
                return "";
        }
    }
}
