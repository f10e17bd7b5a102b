/*
 * Blends two ARGB colours channel by channel, alpha included, by mapping a step number onto a
 * fraction between them.
 */
package com.brinetor.app.view.viewpagerindicator.utils;

import android.graphics.Color;

/**
 * 两种颜色之间按步数线性渐变：第 0 步为 startColor，第 steps 步为 endColor。
 */
public class ColorGradient {

    private final int startColor;
    private final int endColor;
    private final int steps;

    public ColorGradient(int startColor, int endColor, int steps) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.steps = steps;
    }

    public int getColor(int step) {
        // With no steps there is nothing to blend, so the end colour is returned.
        if (steps <= 0) {
            return endColor;
        }
        // Steps outside 0..steps are clamped: -5 gives the start colour, and 150 of 100 gives the
        // end colour.
        float f = Math.max(0, Math.min(step, steps)) / (float) steps;
        return Color.argb(mix(Color.alpha(startColor), Color.alpha(endColor), f),
                mix(Color.red(startColor), Color.red(endColor), f),
                mix(Color.green(startColor), Color.green(endColor), f),
                mix(Color.blue(startColor), Color.blue(endColor), f));
    }

    private static int mix(int from, int to, float f) {
        // Rounds to the nearest value, so blending 0 and 255 at 0.5 gives 128.
        return Math.round(from + (to - from) * f);
    }
}
