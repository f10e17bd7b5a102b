/*
 * Fixed colours that WheelView falls back to when the matching WheelStyle field is -1: selected
 * text, normal text and the Holo lines.
 */
package com.milenor.fashionfenke.util.wheelview.common;

import android.graphics.Color;

/**
 * Colours of the wheel and its dialog.
 */
public class WheelColors {

    /** title, dividers, button and the selected row */
    public static final int THEME_COLOR = Color.parseColor("#333333");

    /**
     * Text colour of every row except the middle one.
     */
    public static final int NORMAL_TEXT_COLOR = Color.parseColor("#999999");

    public static final int HOLO_LINE_COLOR = Color.parseColor("#dddddd");
}
