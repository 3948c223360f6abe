/*
 * Feeds an expandable list of meals: each group is one meal from the model's meal list, named
 * through MealType, and each child is one food entry with a FoodType icon and name plus its
 * details joined by slashes. The model is set through setMealModel, and until then the list
 * reports no groups. Group and child views are reused through small holder objects stored as view
 * tags.
 */
package com.mironix.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mironix.family.R;
import com.mironix.family.constant.FoodType;
import com.mironix.family.constant.MealType;
import com.mironix.family.models.MealModel;

/**
 * 饮食
 */
public class MealAdapter extends BaseExpandableListAdapter {

    private Context context;
    private MealModel mealModel;

    public MealAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only swaps the reference; nothing here notifies the list, so a list already on screen keeps
     * its old rows until notifyDataSetChanged is called.
     */
    public void setMealModel(MealModel mealModel) {
        this.mealModel = mealModel;
    }

    @Override
    public int getGroupCount() {
        // A null model gives zero groups, so the list never asks for children or group views
        // before a model is set.
        return mealModel == null ? 0 : mealModel.getMealList().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mealModel == null ? 0 : mealModel.getMealList().get(groupPosition).getMealDetails().size();
    }

    @Override
    public MealModel.MealListModel getGroup(int groupPosition) {
        return mealModel == null ? null : mealModel.getMealList().get(groupPosition);
    }

    @Override
    public MealModel.MealDetailModel getChild(int groupPosition, int childPosition) {
        return mealModel == null ? null : mealModel.getMealList().get(groupPosition).getMealDetails().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions: group i has id i.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the child index alone, so they are unique only within one group; child 0
        // of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHold groupHold = null;
        if (convertView == null) {
            // The layout's root is itself the TextView, which is why it is cast directly instead
            // of being looked up by id.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_meal_list_group, null);
            groupHold = new GroupHold();
            groupHold.tvGroupName = (TextView)convertView;
            convertView.setTag(groupHold);
        } else {
            groupHold = (GroupHold) convertView.getTag();
        }

        // The group title is the MealType name for the meal type code of this group.
        groupHold.tvGroupName.setText(MealType.getMealTypeName(getGroup(groupPosition).getMealType()));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHold childHold = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_meal_list_child, null);
            childHold = new ChildHold();
            childHold.ivChild = convertView.findViewById(R.id.ivChild);
            childHold.tvChildName = convertView.findViewById(R.id.tvChildName);
            childHold.tvChildDetail = convertView.findViewById(R.id.tvChildDetail);
            convertView.setTag(childHold);
        } else {
            childHold = (ChildHold) convertView.getTag();
        }

        // The icon and the name are both looked up from the same food type code through FoodType.
        childHold.ivChild.setImageResource(FoodType.getFoodTypeIcon(getChild(groupPosition, childPosition).getFoodType()));
        childHold.tvChildName.setText(FoodType.getFoodTypeName(getChild(groupPosition, childPosition).getFoodType()));

        StringBuilder stringBuilder = new StringBuilder();
        // Each detail is followed by " / "; the end of the text is trimmed after the loop.
        for (String foodDetail : getChild(groupPosition, childPosition).getFoodDetails()) {
            stringBuilder.append(foodDetail).append(" / ");
        }
        // Dropping two characters removes "/ " from the final separator, leaving one trailing
        // space: ["rice","egg"] gives "rice / egg ". With no details the text is empty.
        childHold.tvChildDetail.setText(stringBuilder.substring(0, Math.max(0, stringBuilder.length()-2)));

        return convertView;
    }



    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }





    class GroupHold {
        TextView tvGroupName;
    }

    class ChildHold {
        ImageView ivChild;
        TextView tvChildName;
        TextView tvChildDetail;
    }
}
