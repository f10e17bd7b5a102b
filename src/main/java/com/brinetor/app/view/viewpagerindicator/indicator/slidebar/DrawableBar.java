/*
 * A bar drawn from a drawable resource. The drawable becomes the background of a plain View, the
 * bar's size comes from the drawable's intrinsic size, and the caller chooses the gravity.
 */
package com.brinetor.app.view.viewpagerindicator.indicator.slidebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 图片滑块：按图片原大小画在 gravity 指定的位置，图片没有固有尺寸时取 tab 的宽高。
 */
public class DrawableBar implements ScrollBar {

    private final View view;
    private final Drawable drawable;
    private final Gravity gravity;

    public DrawableBar(Context context, int drawableRes, Gravity gravity) {
        this.drawable = context.getResources().getDrawable(drawableRes);
        this.view = new View(context);
        this.view.setBackground(drawable);
        this.gravity = gravity;
    }

    @Override
    public int getWidth(int tabWidth) {
        int w = drawable.getIntrinsicWidth();
        // Drawables with no intrinsic size, such as a ColorDrawable, report -1, so the tab width
        // is used instead. Height below works the same way.
        return w > 0 ? w : tabWidth;
    }

    @Override
    public int getHeight(int tabHeight) {
        int h = drawable.getIntrinsicHeight();
        return h > 0 ? h : tabHeight;
    }

    @Override
    public View getSlideView() {
        return view;
    }

    @Override
    public Gravity getGravity() {
        return gravity;
    }
}
