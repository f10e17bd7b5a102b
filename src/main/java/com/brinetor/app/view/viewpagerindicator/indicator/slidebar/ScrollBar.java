/*
 * Describes a bar that slides with the tabs: an implementation maps the tab size to its own size
 * and supplies the view to draw.
 */
package com.brinetor.app.view.viewpagerindicator.indicator.slidebar;

import android.view.View;

/**
 * 跟随选中 tab 滑动的条。宽高由 tab 的宽高换算，getSlideView() 为画出的视图。
 */
public interface ScrollBar {

    /** TOP、BOTTOM、CENTENT 画在 tab 下面；BOTTOM_FLOAT 画在 tab 上面 */
    enum Gravity {
        TOP, BOTTOM, BOTTOM_FLOAT, CENTENT
    }

    int getWidth(int tabWidth);

    int getHeight(int tabHeight);

    View getSlideView();

    Gravity getGravity();
}
