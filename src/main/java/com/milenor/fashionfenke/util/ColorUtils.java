/*
 * Parses colour strings and builds CustomRectAndCircleView swatches as rectangles, circles or
 * double circles. parseColor starts from white and replaces it only after a successful parse, so
 * it returns white for empty or unparsable input.
 */
package com.milenor.fashionfenke.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.milenor.fashionfenke.ui.view.widget.CustomRectAndCircleView;

public class ColorUtils {
    /**
     * 转化RGB 颜色
     *
     * @param colorStr 需要转化的颜色
     * @return 颜色
     */
    public static int parseColor(String colorStr) {
        int color = Color.WHITE;
        try {
            if (!TextUtils.isEmpty(colorStr)) {
                // Every '#' is stripped and one is added back in front, so "FF0000" and "#FF0000"
                // both give red.
                colorStr = colorStr.replace("#", "");
                color = Color.parseColor("#" + colorStr);
            }
        } catch (Exception e) {
            // Color.parseColor throws IllegalArgumentException on input it cannot read; the
            // exception is logged and white is returned.
            e.printStackTrace();
        }
        return color;
    }

    /**
     * 生成矩形的颜色
     *
     * @param context
     * @param color
     * @return
     */
    public static CustomRectAndCircleView createRectColorView(Context context, int color) {
        CustomRectAndCircleView view = new CustomRectAndCircleView(context);
        // Only the colour is set here, so the shape is whatever CustomRectAndCircleView draws by
        // default.
        view.setColor(color);
        return view;
    }

    /**
     * 生成圆形的颜色
     *
     * @param context
     * @param color
     * @return
     */
    public static CustomRectAndCircleView createCircleColorView(Context context, int color) {
        CustomRectAndCircleView view = new CustomRectAndCircleView(context);
        view.setColor(color);
        view.setGraph(CustomRectAndCircleView.GRAPH.CIRCLE);
        return view;
    }

    /**
     * 生成双圆形的颜色
     *
     * @param context
     * @param color
     * @return
     */
    public static CustomRectAndCircleView createDoubleCircleColorView(Context context, int color) {
        CustomRectAndCircleView view = new CustomRectAndCircleView(context);
        view.setColor(color);
        view.setGraph(CustomRectAndCircleView.GRAPH.DUBELCIRCLE);
        return view;
    }
}
