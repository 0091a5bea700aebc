/*
 * Formats millisecond timestamps and parses the server's yyyy-MM-dd HH:mm:ss strings, both in the
 * device's default locale and time zone; getTimeDiff combines the two into a relative age.
 */
package eltabex.tms.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。服务器的时间串格式为 yyyy-MM-dd HH:mm:ss，时间戳为毫秒。
 */
public class TimeUtil {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * Durations in milliseconds: 60000, 3600000 and 86400000.
     */
    private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    /**
     * A millisecond timestamp in the given pattern.
     */
    public static String getTime(long time, String pattern) {
        return getTimeFormat(new Date(time), pattern);
    }

    public static String getTimeFormat(Date date, String pattern) {
        // A new formatter on each call, so no SimpleDateFormat instance is shared between calls or
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * A yyyy-MM-dd HH:mm:ss string as milliseconds; 0 for an empty or unreadable string.
     */
    public static long getDateTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 距现在多久：刚刚、n分钟前、n小时前、n天前（30 天内），更早则显示日期
     */
    public static String getTimeDiff(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        long then = getDateTime(time);
        // A time in the future gives a negative diff and shows 刚刚; an unreadable string parses to
        // 0, so the age passes 30 days and the date of the epoch is shown.
        long diff = System.currentTimeMillis() - then;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            // Division truncates: a diff of 5,400,000 ms (90 minutes) gives 5400000 / 3600000 = 1,
            // shown as 1小时前.
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return getTime(then, "yyyy-MM-dd");
    }
}
