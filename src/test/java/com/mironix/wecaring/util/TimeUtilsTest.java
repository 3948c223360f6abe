/*
 * Plain JUnit tests of TimeUtils: formatToString turns a date string into other patterns, and
 * getFriendlyTimeSpanByNow labels a time relative to now. The ago helper gives the yyyy-MM-dd
 * HH:mm:ss string for the moment that many milliseconds before now.
 */
package com.mironix.wecaring.util;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class TimeUtilsTest {

    private static String ago(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void formatToStringReadsServerTimeOrGivenSource() {
        // When only the target format is given, an input in yyyy-MM-dd HH:mm:ss form must still
        // parse.
        assertEquals("03.05", TimeUtils.formatToString("2026-03-05 08:30:00", new SimpleDateFormat("MM.dd")));
        assertEquals("03月05日", TimeUtils.formatToString("2026-03-05",
                new SimpleDateFormat("yyyy-MM-dd"), new SimpleDateFormat("MM月dd日")));
        assertEquals("03.05 08:30", TimeUtils.formatToString("2026-03-05 08:30:00",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), new SimpleDateFormat("MM.dd HH:mm")));
    }

    @Test
    public void friendlyTimeSpan() {
        assertEquals("刚刚", TimeUtils.getFriendlyTimeSpanByNow(ago(10_000)));
        // Five minutes plus one second ago must read 5分钟前.
        assertEquals("5分钟前", TimeUtils.getFriendlyTimeSpanByNow(ago(5 * 60_000 + 1_000)));
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        assertEquals("昨天 09:00", TimeUtils.getFriendlyTimeSpanByNow(yesterday + " 09:00:00"));
        // Moving back nine more days gives a time ten days ago, whose label must be only its
        // yyyy-MM-dd date.
        c.add(Calendar.DAY_OF_MONTH, -9);
        String older = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        assertEquals(older, TimeUtils.getFriendlyTimeSpanByNow(older + " 09:00:00"));
        // Ninety minutes before a time at or after 02:00 still falls on the same day, so the 今天
        // label is only checked then. substring(11, 16) takes HH:mm from the formatted string.
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 2) {
            String t = ago(90 * 60_000);
            assertEquals("今天 " + t.substring(11, 16), TimeUtils.getFriendlyTimeSpanByNow(t));
        }
    }
}
