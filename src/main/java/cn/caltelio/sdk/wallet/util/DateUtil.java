/*
 * Gives the current time as epoch-millisecond text, or formatted with a caller-supplied pattern
 * under the China locale.
 */
package cn.caltelio.sdk.wallet.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getTimestamp() {
        return String.valueOf(new Date().getTime());
    }

    public static String formatCurrentDate(String format) {
        SimpleDateFormat fmt = new SimpleDateFormat(format, Locale.CHINA);
        return fmt.format(new Date());
    }

}
