/*
 * Formats Dates into the day, day-and-time, Chinese full-date, clock and second-precision order
 * texts the screens show, parses day texts back, and compares second-based timestamps to tell
 * whether an activity has ended. Every format method goes through the private format helper, while
 * the English month form and the parser build their own formatter.
 */
package com.milenor.fashionfenke.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts shown in the app. Server times are seconds; callers turn them into Dates.
 */
public class DateUtils {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm";
    private static final String FULL_DATE = "yyyy年MM月dd日";
    private static final String TIME = "HH:mm";
    private static final String ORDER_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * A new SimpleDateFormat on each call, because that class keeps mutable state and must not be
     * shared between threads; Locale.CHINA keeps the output the same whatever the device locale.
     */
    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** 2018-03-05 */
    public static String formatDate(Date date) {
        return format(DATE, date);
    }

    /** full: 2018年03月05日, otherwise as formatDate */
    public static String formatDate(Date date, boolean full) {
        return format(full ? FULL_DATE : DATE, date);
    }

    /** 2018-03-05 14:30 (date, one space, time) */
    public static String formatDateTime(Date date) {
        return format(DATE_TIME, date);
    }

    /** 14:30 */
    public static String formatTime(Date date) {
        return format(TIME, date);
    }

    public static String formatNewsTime(Date date) {
        return format(DATE, date);
    }

    public static String formatOrderTime(Date date) {
        return format(ORDER_TIME, date);
    }

    /** "March 05" */
    public static String getDateMMMMDD(Date date) {
        return new SimpleDateFormat("MMMM dd", Locale.ENGLISH).format(date);
    }

    /** Reads a formatDate text back; null when it is not one. */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date now() {
        return new Date();
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    /** Both in seconds: true once now is past the end time. */
    public static boolean hasEnded(long now, long endTime) {
        // Strict comparison: with now 1700 and endTime 1700 the activity has not ended yet, and at
        // 1701 it has.
        return now > endTime;
    }

    /** Both in seconds: true once the activity's end time has passed. */
    public static boolean isActivitiesEnd(long now, long endTime) {
        return hasEnded(now, endTime);
    }
}
