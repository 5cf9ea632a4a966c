/*
 * Parses timestamps written as yyyy-MM-dd HH:mm:ss in the device's default time zone and compares
 * them with the current clock. isInDate checks whether now falls inside a time window. more turns
 * a past time into a short relative label.
 */
package com.garrorio.www.goudiwapp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具，时间格式 yyyy-MM-dd HH:mm:ss
 */
public class TimeUtil {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * @return true while now lies between start and end; false when either cannot be read
     */
    public static boolean isInDate(String start, String end) {
        if (start == null || end == null) {
            return false;
        }
        try {
            // A new SimpleDateFormat is created on each call, so no instance is shared between
            // threads.
            SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
            long now = System.currentTimeMillis();
            // Both ends are inclusive. parse reads from the start of the text and accepts trailing
            // characters after the seconds.
            return format.parse(start).getTime() <= now && now <= format.parse(end).getTime();
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 消息时间显示：刚刚、N分钟前、N小时前、N天前，更早显示日期
     *
     * @return "" for null; the text itself when it is not a time
     */
    public static String more(String time) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return time;
        }
        // Integer division truncates, so 59 seconds ago counts as 0 minutes and shows 刚刚. A time
        // in the future gives zero or a negative count and also shows 刚刚.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            // Hours are floored: 150 minutes shows 2小时前.
            return minutes / 60 + "小时前";
        } else if (minutes < 7 * 24 * 60) {
            // For example, 3000 minutes is 2 full days and shows 2天前.
            return minutes / (24 * 60) + "天前";
        }
        // A week or more ago shows the first ten characters, the yyyy-MM-dd part of the timestamp.
        return time.substring(0, 10);
    }
}
