/*
 * Paints a filled rounded rectangle whose Paint carries a shadow layer, inset on every side by the
 * shadow offset so the blurred shadow fits inside the drawable's bounds. The constructor fixes the
 * shadow settings, offset and corner radii once. onBoundsChange rebuilds the inset rectangle, and
 * draw paints it. Nothing visible appears until bounds with a positive width and height have been
 * set.
 */
package com.milenor.fashionfenke.manager.shadow;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ShadowDrawable extends Drawable {

    private Paint paint;
    private RectF bounds = new RectF();

    /**
     * 阴影相关
     */
    private ShadowProperty shadowProperty;
    private int shadowOffset;
    /**
     * Drawn area in local coordinates starting at 0,0. It stays empty until onBoundsChange sees a
     * non-empty rectangle.
     */
    private RectF shadowRect;

    private float radiusX = 0;
    private float radiusY = 0;
    private int width;
    private int height;

    public ShadowDrawable(ShadowProperty property, int color, float radiusX, float radiusY) {
        this.shadowProperty = property;
        this.shadowOffset = shadowProperty.getShadowOffset();
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);


        //设置阴影效果
        paint.setShadowLayer(property.getShadowRadius(), property.getShadowDx(), property.getShadowDy(), property.getShadowColor());

        shadowRect = new RectF();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public
    @SuppressLint("WrongConstant")
    int getOpacity() {
        return 0;
    }


    @Override
    protected void onBoundsChange(Rect b) {
        super.onBoundsChange(b);
        // Zero or negative sizes are ignored, so the previous rectangle stays in place.
        if (b.right - b.left > 0 && b.bottom - b.top > 0) {
            bounds.left = b.left;
            bounds.right = b.right;
            bounds.top = b.top;
            bounds.bottom = b.bottom;

            width = (int) (bounds.right - bounds.left);
            height = (int) (bounds.bottom - bounds.top);
            // Example: bounds of 200x100 with an offset of 10 give the rectangle 10,10 to 190,90.
            shadowRect = new RectF(shadowOffset, shadowOffset, width - shadowOffset, height - shadowOffset);
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Only the inset rectangle is filled. The paint's shadow layer spills into the margin that
        // the offset leaves free.
        canvas.drawRoundRect(shadowRect, radiusX, radiusY, paint);
    }

    public ShadowDrawable setColor(int color) {
        paint.setColor(color);
        return this;
    }
}
