/*
 * Converts dp to pixels through DimenUtils and reads the screen's pixel width and height from the
 * context's display metrics.
 */
package com.milenor.fashionfenke.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.brinetor.app.util.DimenUtils;

/**
 * Screen sizes in pixels and dp conversion.
 */
public class DimenUtil {

    public static int toPx(Context context, int dp) {
        return DimenUtils.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** An image shown full size may span at most the screen along that side. */
    public static int getMaxSize(Context context, int screenSize) {
        // Returns screenSize unchanged and does not use the context, so the limit is whatever side
        // length the caller passes.
        return screenSize;
    }
}
