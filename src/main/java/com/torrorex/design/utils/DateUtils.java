/*
 * Date helpers: a strict check of the yyyy-MM-dd form, parsing with any SimpleDateFormat pattern,
 * and counting calendar days between two dates in the system time zone.
 */
package com.torrorex.design.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {
    /**
     * 短日期格式
     */
    public static final String FORMAT_SHORT = "yyyy-MM-dd";

    /**
     * 是否为 yyyy-MM-dd 格式的日期
     *
     * @param str 字符串
     * @return 是否为短日期
     */
    public static boolean isShortDateFormatStr(String str) {
        // The regex rejects short forms that lenient parsing would accept, such as single-digit
        // months. Strict parsing then rejects impossible values, such as month 13 or day 30 of
        // February.
        if (str == null || !str.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_SHORT);
        format.setLenient(false);
        try {
            format.parse(str);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 按格式解析日期
     *
     * @param str    字符串
     * @param format 格式
     * @return 日期
     */
    public static Date parse(String str, String format) {
        try {
            // Creates a new formatter on each call. Parsing is lenient and may stop before the end
            // of the text, so trailing characters are not rejected.
            return new SimpleDateFormat(format).parse(str);
        } catch (ParseException e) {
            throw new IllegalArgumentException("日期格式错误:" + str, e);
        }
    }

    /**
     * 两个日期相隔的天数, 只看日历日
     *
     * @param from 开始日期
     * @param to   结束日期
     * @return to 在 from 之后的天数, 在之前时为负数
     */
    public static int daysBetween(Date from, Date to) {
        // Both instants become local dates in the system zone before counting, so the time of day
        // is ignored. For example, 23:00 on one day to 01:00 on the next counts as 1.
        ZoneId zone = ZoneId.systemDefault();
        return (int) ChronoUnit.DAYS.between(from.toInstant().atZone(zone).toLocalDate(), to.toInstant().atZone(zone).toLocalDate());
    }
}
