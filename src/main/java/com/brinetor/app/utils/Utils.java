/*
 * Formats money amounts to two decimals with half-up rounding, and offers a null check.
 */
package com.brinetor.app.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 通用工具
 */
public class Utils {

    /**
     * 金额保留两位小数(四舍五入), 如 12.5 -> "12.50"
     */
    public static String formatDoubleSecond(double number) {
        DecimalFormat format = new DecimalFormat("0.00");
        format.setRoundingMode(RoundingMode.HALF_UP);
        // Going through String.valueOf keeps the decimal as it prints, so 2.675 becomes "2.68".
        // new BigDecimal(2.675) would hold a value just below 2.675. NaN or infinity makes
        // BigDecimal throw NumberFormatException.
        return format.format(new BigDecimal(String.valueOf(number)));
    }

    /**
     * 金额字符串保留两位小数, 空串或非数字返回"0.00"
     */
    public static String formatDoubleSecond(String number) {
        try {
            // Commas are removed first, so "1,234.5" gives "1234.50". Null, blank or "NaN" text
            // and any other parse failure all return "0.00".
            return formatDoubleSecond(Double.parseDouble(number.replace(",", "").trim()));
        } catch (Exception e) {
            return "0.00";
        }
    }

    public static boolean isNull(Object object) {
        return object == null;
    }
}
