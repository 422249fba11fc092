/*
 * Converts between Date objects, millisecond timestamps and formatted text using the Chinese
 * locale. It also turns a timestamp into a relative description that is measured against the
 * current time and local midnight.
 */
package com.belbevo.letbuy.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。时间戳均为毫秒（服务器的秒 × 1000）。
 */
public class TimeUtil {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

    /** date为null时返回"" */
    public static String getStringFromTime(Date date, String pattern) {
        // A new formatter is made on each call, so concurrent callers never share a
        // SimpleDateFormat instance.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** 无法解析时返回null */
    public static Date getTimeFromString(String time, String pattern) {
        if (time == null) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
            // them over into the next year.
            format.setLenient(false);
            return format.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /** pattern为null时使用 yyyy-MM-dd HH:mm */
    public static String getFormatTimeFromTimestamp(long millis, String pattern) {
        return getStringFromTime(new Date(millis), pattern == null ? DEFAULT_PATTERN : pattern);
    }

    /** 相对现在的描述：刚刚、N分钟前、N小时前、昨天、N天前，更早的为日期 */
    public static String getDescriptionTimeFromTimestamp(long millis) {
        long diff = System.currentTimeMillis() - millis;
        // Integer division truncates, so 119 seconds is 1 minute. A timestamp in the future gives
        // a negative difference and also counts as "just now".
        long minutes = diff / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Times at least an hour old but after today's midnight are shown in whole hours. Example:
        // 150 minutes gives 2.
        if (millis >= today.getTimeInMillis()) {
            return minutes / 60 + "小时前";
        }
        // Days are counted back from today's midnight, plus one. A time 1 ms before midnight gives
        // 0 + 1 = 1 ("yesterday"). A time 30 hours before midnight gives 1 + 1 = 2.
        long days = (today.getTimeInMillis() - millis) / (24 * 3600000L) + 1;
        if (days == 1) {
            return "昨天";
        } else if (days < 30) {
            return days + "天前";
        }
        // From 30 days back, only the date is shown.
        return getFormatTimeFromTimestamp(millis, "yyyy-MM-dd");
    }
}
