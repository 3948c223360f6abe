package com.mironix.family.models;

import java.util.List;

/**
 * 某一天的日程，按类别分组
 */
public class ScheduleModel {

    private List<ScheduleListModel> scheduleList;

    public List<ScheduleListModel> getScheduleList() {
        return scheduleList;
    }

    /**
     * 一类日程
     */
    public static class ScheduleListModel {

        private String scheduleType;
        private List<ScheduleDetailModel> scheduleDetails;

        public String getScheduleType() {
            return scheduleType;
        }

        public List<ScheduleDetailModel> getScheduleDetails() {
            return scheduleDetails;
        }
    }

    /**
     * 一项日程：起止时间（HH:mm:ss）和标题
     */
    public static class ScheduleDetailModel {

        private String scheduleStartTime;
        private String scheduleEndTime;
        private String scheduleTitle;

        public String getScheduleStartTime() {
            return scheduleStartTime;
        }

        public String getScheduleEndTime() {
            return scheduleEndTime;
        }

        public String getScheduleTitle() {
            return scheduleTitle;
        }
    }
}
