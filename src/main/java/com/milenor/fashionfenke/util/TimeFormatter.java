package com.milenor.fashionfenke.util;

/**
 * Formats time durations as strings in various ways.
 * 格式化显示各种时间间隔
 */
public class TimeFormatter {
    /**
     * Fixed unit sizes in milliseconds. MONTH_MILLIS is 30 days (30 × 86400000) and YEAR_MILLIS is
     * 360 days (360 × 86400000), not calendar lengths.
     */
    public static final long HOUR_MILLIS = 3600000L;

    private static final long SECOND_MILLIS = 1000L;

    private static final long MINUTE_MILLIS = 60000L;

    private static final long DAY_MILLIS = 86400000L;

    private static final long MONTH_MILLIS = 2592000000L;

    private static final long YEAR_MILLIS = 31104000000L;

    /**
     * Format a duration string from specified start time to the end time in
     * the format H时MM分SS秒.
     *
     * @param start The start time in ms
     * @param end The end time in ms
     * @return String representing the formatted duration
     */
    public static String formatElapsed (long start, long end) {
        // Duration is end minus start, so start must not be later than end.
        return formatHms(end - start);
    }

    /**
     * Format a duration string given the duration in ms in the format H时MM分SS秒
     *
     * @param ms The duration in ms
     * @return String representing the formatted duration
     */
    public static String formatHms (long ms) {
        int hours = toHours(ms);
        int minutes = (int)(ms/MINUTE_MILLIS - 60*hours);
        int seconds = (int)(ms/SECOND_MILLIS - 60*60*hours - 60*minutes);
        return hours+"时"+(minutes/10 == 0 ? "0" : "")+minutes+"分"+
                (seconds/10 == 0 ? "0" : "")+seconds+"秒";
    }

    /**
     * Format a duration string given the duration in ms in the format D天HH时MM分SS秒
     *
     * @param ms The duration in ms
     * @return String representing the formatted duration
     */
    public static String formatDhms (long ms) {
        int days = toDays(ms);
        int hours = (int)(ms/HOUR_MILLIS - 24*days);
        int minutes = (int)(ms/MINUTE_MILLIS - 60*hours - 24*60*days);
        int seconds = (int)(ms/SECOND_MILLIS - 60*60*hours - 60*minutes - 24*60*60*days);
        return days+"天"+(hours/10 == 0 ? "0" : "")+hours+"时"+
                (minutes/10 == 0 ? "0" : "")+minutes+"分"+
                (seconds/10 == 0 ? "0" : "")+seconds+"秒";
    }

    /**
     * Format a duration string given the duration in ms in the format mm:ss
     *
     * @param ms The duration in ms
     * @return String representing the formatted duration
     */
    public static String formatMmSs (long ms) {
        int minutes = toMinutes(ms);
        int seconds = (int)(ms/SECOND_MILLIS - 60*minutes);
        return (minutes/10 == 0 ? "0" : "")+minutes+":"+(seconds/10 == 0 ? "0" : "")+seconds;
    }

    /**
     * Format a duration string given the duration in ms in the format hh:mm:ss
     *
     * @param ms The duration in ms
     * @return String representing the formatted duration
     */
    public static String formatHmsColon (long ms) {
        int hours = toHours(ms);
        int minutes = (int)(ms/MINUTE_MILLIS - 60*hours);
        int seconds = (int)(ms/SECOND_MILLIS - 60*60*hours - 60*minutes);
        return (hours/10 == 0 ? "0" : "")+hours+":"+(minutes/10 == 0 ? "0" : "")+minutes+
                ":"+(seconds/10 == 0 ? "0" : "")+seconds;
    }

    /**
     * Format like formatHms or formatDhms depending on whether at least one day is covered
     *
     * @param ms The time to format as days and hours
     * @return A string representing the time in days and hours
     */

    public static String formatAuto (long ms) {
        // A day or more needs ms ≥ 86400000. Below that, the day field is left out.
        int days = toDays(ms);
        if(days > 0)
            return formatDhms(ms);
        return formatHms(ms);
    }

    /**
     * These converters truncate toward zero with integer division and then narrow the result to
     * int.
     */
    public static int toYears (long ms) {
        return (int)(ms/YEAR_MILLIS);
    }

    public static int toMonths (long ms) {
        return  (int)(ms/MONTH_MILLIS);
    }

    public static int toDays (long ms) {
        return (int)(ms/DAY_MILLIS);
    }

    public static int toHours (long ms) {
        return (int)(ms/HOUR_MILLIS);
    }

    public static int toMinutes (long ms) {
        return (int)(ms/MINUTE_MILLIS);
    }

    public static int toSeconds (long ms) {
        return (int)(ms/SECOND_MILLIS);
    }

    /**
     * The hour field is left out when zero. Minutes and seconds are always two digits. Examples:
     * 65000 gives 01:05, and 3661000 gives 01:01:01.
     */
    public static String formatColonTime (long ms) {
        int ss = (int) (ms / 1000);
        int s = ss % 60;
        int m = (ss / 60) % 60;
        int h = (ss / 60) / 60;
        String result = "";
        if(h>9)
            result = result + h + ":";
        else if(h>0)
            result = result+"0"+h+":";

        if(m>9)
            result = result + m + ":";
        else if(m>0)
            result = result+"0"+m+":";
        else
            result = result+"00"+":";

        if(s>9)
            result = result + s;
        else if(s>0)
            result = result+"0"+s;
        else
            result = result+"00";
        return result;
    }

    /**
     * Every field that is zero is left out, so 0 ms gives an empty string. Minutes are unpadded
     * and seconds are padded. Examples: 65000 gives 1'05'', and 5000 gives 05''.
     */
    public static String formatChineseTime(long ms) {
        int ss = (int ) (ms/1000);
        int s = ss % 60;
        int m = (ss/60) % 60;
        int h = (ss/60)/60;
        String result = "";

        if(h>9){
            result = result+ h + ":";
        }else if(h>0){
            result = result+"0"+ h + ":";
        }
        if(m>9){
            result = result+ m + "'";
        }else if(m>0){
            result = result+ m + "'";
        }
        if(s>9){
            result = result+ s + "''";
        }else if(s>0){
            result = result+ "0"+s + "''";
        }
        return result;
    }

    /**
     * Always three two-digit fields. Example: 0 gives 00:00:00.
     */
    public static String formatColonTimePadded (long ms) {
        int ss = (int) (ms / 1000);
        int s = ss % 60;
        int m = (ss / 60) % 60;
        int h = (ss / 60) / 60;
        String result = "";

        if(h>9)
            result = result + h + ":";
        else if(h>0)
            result = result+"0"+h+":";
        else
            result = result + "" + "00:";

        if(m>9)
            result = result + m + ":";
        else if(m>0)
            result = result+"0"+m+":";
        else
            result = result + "00:";

        if(s>9)
            result = result + s;
        else if(s>0)
            result = result+"0"+s;
        else
            result = result + "00";
        return result;
    }

    /**
     * Layout is DD:HH:MM:SS, with hours wrapped at 24 and days unbounded. Example: 90061000 gives
     * 01:01:01:01.
     */
    public static String formatDayColonTime (long ms) {
        int ss = (int) (ms / 1000);
        int s = ss % 60;
        int m = (ss / 60) % 60;
        int h = ((ss / 60) / 60) % 24;
        int d = ((ss / 60) / 60) / 24;

        String result = "";

        if(d>9)
            result = result + d + ":";
        else if(d>0)
            result = result+"0"+d+":";
        else
            result = result + result + "00:";

        if(h > 24) {
            h = h - 24;
            if(h>9)
                result = result + h + ":";
            else if(h>0)
                result = result+"0"+h+":";
        } else {
            if(h>9)
                result = result + h + ":";
            else if(h>0)
                result = result+"0"+h+":";
            else
                result = result + "00:";
        }

        if(m>9)
            result = result + m + ":";
        else if(m>0)
            result = result+"0"+m+":";
        else
            result = result + "00:";

        if(s>9)
            result = result + s;
        else if(s>0)
            result = result+"0"+s;
        else
            result = result + "00";
        return result;
    }
}
