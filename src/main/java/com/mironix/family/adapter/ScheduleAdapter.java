/*
 * Feeds an expandable schedule list: each group is one schedule type with an icon and name from
 * ScheduleType, and each child is one timed entry drawn with a timeline marker. The marker depends
 * on where the child sits in its group: start, middle or end, or a single point when the group has
 * just one entry. The model arrives through setScheduleModel, and an unset model yields no groups.
 * Group and child views are reused through holders stored as view tags.
 */
package com.mironix.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mironix.family.R;
import com.mironix.family.constant.ScheduleType;
import com.mironix.family.models.ScheduleModel;

/**
 * 排班
 */
public class ScheduleAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ScheduleModel scheduleModel;

    public ScheduleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only replaces the reference; the list must be notified separately to redraw.
     */
    public void setScheduleModel(ScheduleModel scheduleModel) {
        this.scheduleModel = scheduleModel;
    }

    @Override
    public int getGroupCount() {
        // A null model reports zero groups, so no child or view calls arrive before a model is
        // set.
        return scheduleModel == null ? 0 : scheduleModel.getScheduleList().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return scheduleModel == null ? 0 : scheduleModel.getScheduleList().get(groupPosition).getScheduleDetails().size();
    }

    @Override
    public ScheduleModel.ScheduleListModel getGroup(int groupPosition) {
        return scheduleModel == null ? null : scheduleModel.getScheduleList().get(groupPosition);
    }

    @Override
    public ScheduleModel.ScheduleDetailModel getChild(int groupPosition, int childPosition) {
        return scheduleModel == null ? null : scheduleModel.getScheduleList().get(groupPosition).getScheduleDetails().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are the group positions.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the child index alone, so they repeat across groups.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_schedule_list_group, null);
            groupHold = new GroupHold();
            groupHold.tvGroupName = convertView.findViewById(R.id.tvGroupName);
            groupHold.ivGroup = convertView.findViewById(R.id.ivGroup);
            convertView.setTag(groupHold);
        } else {
            groupHold = (GroupHold) convertView.getTag();
        }

        // The icon and the name are both derived from the same schedule type code.
        groupHold.ivGroup.setImageResource(ScheduleType.getScheduleTypeIcon(getGroup(groupPosition).getScheduleType()));
        groupHold.tvGroupName.setText(ScheduleType.getScheduleTypeName(getGroup(groupPosition).getScheduleType()));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHold childHold = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_schedule_list_child, null);
            childHold = new ChildHold();
            childHold.layoutMiddle = convertView.findViewById(R.id.layoutMiddle);
            childHold.layoutStart = convertView.findViewById(R.id.layoutStart);
            childHold.layoutEnd = convertView.findViewById(R.id.layoutEnd);
            childHold.layoutPoint = convertView.findViewById(R.id.layoutPoint);
            childHold.tvScheduleTime = convertView.findViewById(R.id.tvScheduleTime);
            childHold.tvScheduleDetail = convertView.findViewById(R.id.tvScheduleDetail);
            convertView.setTag(childHold);
        } else {
            childHold = (ChildHold) convertView.getTag();
        }

        // All four markers are hidden first and exactly one is shown below, so a recycled row
        // never keeps an old marker; INVISIBLE keeps their space, so the row layout does not
        // shift.
        childHold.layoutMiddle.setVisibility(View.INVISIBLE);
        childHold.layoutStart.setVisibility(View.INVISIBLE);
        childHold.layoutEnd.setVisibility(View.INVISIBLE);
        childHold.layoutPoint.setVisibility(View.INVISIBLE);

        // With one child the marker is a point. With three children, indexes 0, 1 and 2 get start,
        // middle and end. With two children they get start and end.
        if (childPosition == 0) {
            if (getChildrenCount(groupPosition) == 1) {
                childHold.layoutPoint.setVisibility(View.VISIBLE);
            } else {
                childHold.layoutStart.setVisibility(View.VISIBLE);
            }
        } else if (childPosition == getChildrenCount(groupPosition) - 1) {
            childHold.layoutEnd.setVisibility(View.VISIBLE);
        } else {
            childHold.layoutMiddle.setVisibility(View.VISIBLE);
        }

        // The last three characters of each time are dropped, so "08:30:00" and "10:00:00" give
        // "08:30-10:00"; each time must have at least three characters or substring throws.
        childHold.tvScheduleTime.setText(getChild(groupPosition, childPosition).getScheduleStartTime().substring(0, getChild(groupPosition, childPosition).getScheduleStartTime().length() - 3) + "-"
                + getChild(groupPosition, childPosition).getScheduleEndTime().substring(0, getChild(groupPosition, childPosition).getScheduleEndTime().length() - 3));
        // The detail line is the entry's title as given.
        childHold.tvScheduleDetail.setText(getChild(groupPosition, childPosition).getScheduleTitle());

        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    class GroupHold {
        TextView tvGroupName;
        ImageView ivGroup;
    }

    /**
     * Holds the four timeline marker layouts, of which one is visible per row, plus the time and
     * title text views.
     */
    class ChildHold {
        LinearLayout layoutStart;
        LinearLayout layoutMiddle;
        LinearLayout layoutEnd;
        LinearLayout layoutPoint;

        TextView tvScheduleTime;
        TextView tvScheduleDetail;
    }
}
