/*
 * Treats null, empty text, whitespace-only text and the word "null" in any case, with surrounding
 * spaces allowed, as blank.
 */
package cn.caltelio.sdk.wallet.util;

public class StringUtil {

    public static boolean isBlank(String str) {
        return str == null || str.length() == 0 || str.trim().equalsIgnoreCase("null") || str.trim().length() == 0;
    }
}
