package com.mironix.wecaring.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间格式化
 */
public final class TimeUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String date2String(Date date, DateFormat format) {
        return format.format(date);
    }

    /**
     * @param time   "yyyy-MM-dd HH:mm:ss"
     * @param target 输出格式
     */
    public static String formatToString(String time, SimpleDateFormat target) {
        return formatToString(time, new SimpleDateFormat(DEFAULT_PATTERN), target);
    }

    /**
     * 按 source 解析、按 target 输出；无法解析时原样返回
     */
    public static String formatToString(String time, SimpleDateFormat source, SimpleDateFormat target) {
        try {
            return target.format(source.parse(time));
        } catch (ParseException e) {
            return time;
        }
    }

    /**
     * @param time "yyyy-MM-dd HH:mm:ss"
     * @return 刚刚 / N分钟前 / 今天 HH:mm / 昨天 HH:mm / yyyy-MM-dd
     */
    public static String getFriendlyTimeSpanByNow(String time) {
        Date date;
        try {
            date = new SimpleDateFormat(DEFAULT_PATTERN).parse(time);
        } catch (ParseException e) {
            return time;
        }
        long span = System.currentTimeMillis() - date.getTime();
        if (span >= 0 && span < 60 * 1000) {
            return "刚刚";
        }
        if (span >= 0 && span < 60 * 60 * 1000) {
            return span / 60000 + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long start = today.getTimeInMillis();
        String hm = new SimpleDateFormat("HH:mm").format(date);
        if (date.getTime() >= start && date.getTime() < start + 86400000L) {
            return "今天 " + hm;
        }
        if (date.getTime() >= start - 86400000L && date.getTime() < start) {
            return "昨天 " + hm;
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
