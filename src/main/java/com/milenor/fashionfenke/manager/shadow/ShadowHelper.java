/*
 * Gives a View a shadowed background built from ShadowDrawable, optionally with a second color
 * shown while the view is pressed. The create overloads choose colors and corner radii, and the
 * private constructor applies everything at once. It turns on software rendering, widens the
 * view's padding by the shadow offset, creates the drawables and installs them as the background.
 * The drawables only get their size on the next global layout pass. One-shot listeners set their
 * bounds to the view's measured size and then remove themselves.
 */
package com.milenor.fashionfenke.manager.shadow;

import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class ShadowHelper {

    private View view;
    private ShadowProperty property;
    private ShadowDrawable normalDrawable;
    private ShadowDrawable pressedDrawable;
    private StateListDrawable stateDrawable;
    private int normalColor = 0;
    private int pressedColor = 0;
    private float radiusX = 0;
    private float radiusY = 0;

    /****************************************************创建一个阴影助手****************************************************/
    /**
     * 创建一个阴影助手, 使用默认背景颜色且无圆角
     */
    public static ShadowHelper create(ShadowProperty property, View view) {
        // Passes -1 for both colors; as an ARGB int that is opaque white. Because the two colors
        // are equal, no pressed drawable is made.
        return new ShadowHelper(property, view, -1, -1, 0, 0);
    }

    /**
     * 创建一个阴影助手, 指定背景颜色
     */
    public static ShadowHelper create(ShadowProperty property, View view, int color) {
        return new ShadowHelper(property, view, color, color, 0, 0);
    }

    /**
     * 创建一个阴影助手, 指定默认背景颜色和按下状态背景颜色
     */
    public static ShadowHelper create(ShadowProperty property, View view, int normalColor, int pressedColor) {
        return new ShadowHelper(property, view, normalColor, pressedColor, 0, 0);
    }

    /**
     * 创建一个阴影助手, 指定阴影圆角
     */
    public static ShadowHelper create(ShadowProperty property, View view, float radiusX, float radiusY) {
        return new ShadowHelper(property, view, -1, -1, radiusX, radiusY);
    }

    /**
     * 创建一个阴影助手, 指定背景颜色和阴影圆角
     */
    public static ShadowHelper create(ShadowProperty property, View view, int color, float radiusX, float radiusY) {
        return new ShadowHelper(property, view, color, color, radiusX, radiusY);
    }

    /**
     * 创建一个阴影助手, 指定默认背景颜色和按下状态颜色, 以及阴影圆角
     */
    public static ShadowHelper create(ShadowProperty property, View view, int normalColor, int pressedColor, float radiusX, float radiusY) {
        return new ShadowHelper(property, view, normalColor, pressedColor, radiusX, radiusY);
    }

    private ShadowHelper(ShadowProperty property, View view, int normalColor, int pressedColor, float radiusX, float radiusY) {
        this.property = property;
        this.view = view;
        this.normalColor = normalColor;
        this.pressedColor = pressedColor;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        // The pressed drawable and the state list are only built when the two colors differ. The
        // single-color overloads pass the same value twice and so get one drawable.
        applyShadow(normalColor != pressedColor);
    }

    /**
     * 应用阴影效果
     *
     * @param glyphs 是否另外也要绘制按下状态的 ShadowDrawable
     */
    private void applyShadow(boolean glyphs) {
        // Paint.setShadowLayer on shapes other than text is not drawn by hardware-accelerated
        // rendering on older platform versions. The view is therefore switched to a software
        // layer.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        int offset = property.getShadowOffset();

        //调整阴影的偏移
        view.setPadding(view.getPaddingLeft() + offset,
                view.getPaddingTop() + offset,
                view.getPaddingRight() + offset,
                view.getPaddingBottom() + offset);

        //创建阴影Drawable
        normalDrawable = new ShadowDrawable(property, normalColor, radiusX, radiusY);
        // The view usually has no measured size yet at this point, so the bounds are set after
        // layout. The listener removes itself, so it runs only once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                normalDrawable.setBounds(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    // Older name for the same removal, used below Jelly Bean.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        if (glyphs) {
            pressedDrawable = new ShadowDrawable(property, pressedColor, radiusX, radiusY);
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    pressedDrawable.setBounds(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });

            // StateListDrawable uses the first entry that matches, and the empty state set matches
            // everything. The pressed entry must therefore be added first.
            stateDrawable = new StateListDrawable();
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            stateDrawable.addState(new int[]{}, normalDrawable);
        }

        // setBackground exists only from Jelly Bean; earlier versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            if (stateDrawable != null) {
                view.setBackgroundDrawable(stateDrawable);
            } else {
                view.setBackgroundDrawable(normalDrawable);
            }
        } else {
            if (stateDrawable != null) {
                view.setBackground(stateDrawable);
            } else {
                view.setBackground(normalDrawable);
            }
        }
    }

    /**
     * The normal-state drawable, created for every helper whether or not a pressed one exists. The
     * pressed drawable has no getter.
     */
    public ShadowDrawable getNormalDrawable() {
        return normalDrawable;
    }

    public View getView() {
        return view;
    }

    public ShadowProperty getProperty() {
        return property;
    }
}
