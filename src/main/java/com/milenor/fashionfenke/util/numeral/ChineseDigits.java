package com.milenor.fashionfenke.util.numeral;

/**
 * Characters ChineseNumberFormatter writes numbers with.
 */
public class ChineseDigits {

    /** 0-9 */
    public static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /** Units of the digits inside a group of four: ones, tens, hundreds, thousands. */
    public static final String[] POSITION_UNITS = {"", "十", "百", "千"};

    /** Units of the groups of four, lowest first. */
    public static final String[] GROUP_UNITS = {"", "万", "亿", "万亿"};
}
