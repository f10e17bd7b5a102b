/*
 * A solid-colour bar: one plain View whose background is the given colour, sized by the rules
 * below and always placed at the bottom.
 */
package com.brinetor.app.view.viewpagerindicator.indicator.slidebar;

import android.content.Context;
import android.view.View;

/**
 * 纯色下划线：高 height 像素，宽默认与 tab 相同，setWidth 后为固定宽度。
 */
public class ColorBar implements ScrollBar {

    private final View view;
    private final int height;
    /**
     * Stays 0 until setWidth is called, and any value of 0 or less makes the bar follow the tab
     * width.
     */
    private int width;

    public ColorBar(Context context, int color, int height) {
        this.view = new View(context);
        this.view.setBackgroundColor(color);
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int getWidth(int tabWidth) {
        return width > 0 ? width : tabWidth;
    }

    @Override
    public int getHeight(int tabHeight) {
        return height;
    }

    @Override
    public View getSlideView() {
        return view;
    }

    @Override
    public Gravity getGravity() {
        return Gravity.BOTTOM;
    }
}
