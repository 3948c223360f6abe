/*
 * One day's meals as three nested levels: a MealListModel for each meal code, a MealDetailModel
 * for each food-type code within that meal, and a list of dish names for each food type. The codes
 * are plain strings; MealType and FoodType turn such codes into labels.
 */
package com.mironix.family.models;

import java.util.List;

/**
 * 某一天的膳食，按餐次分组
 */
public class MealModel {

    private List<MealListModel> mealList;

    public List<MealListModel> getMealList() {
        return mealList;
    }

    /**
     * 一餐：餐次和菜品
     */
    public static class MealListModel {

        private String mealType;
        private List<MealDetailModel> mealDetails;

        public String getMealType() {
            return mealType;
        }

        public List<MealDetailModel> getMealDetails() {
            return mealDetails;
        }
    }

    /**
     * 一类菜品：类别和菜名
     */
    public static class MealDetailModel {

        private String foodType;
        private List<String> foodDetails;

        public String getFoodType() {
            return foodType;
        }

        public List<String> getFoodDetails() {
            return foodDetails;
        }
    }
}
