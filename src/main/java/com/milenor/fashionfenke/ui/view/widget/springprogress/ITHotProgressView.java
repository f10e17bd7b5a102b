/*
 * Draws a rounded track with a black bar over it whose length is shownPercent of the track width.
 * setProgress clamps its target to 0 to 100 and animates shownPercent toward it over 600ms with an
 * overshooting interpolator, redrawing on every frame. The bar's thickness is progressHeight, or
 * the view's inner height when progressHeight is 0.
 */
package com.milenor.fashionfenke.ui.view.widget.springprogress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * 指数进度条: a rounded bar filled to a percentage (0 to 100). A new value springs into place,
 * slightly overshooting it.
 */
public class ITHotProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progressHeight;
    /**
     * The percent currently drawn; while an animation runs, it lags behind the last target.
     */
    private float shownPercent;
    private ValueAnimator animator;

    public ITHotProgressView(Context context) {
        this(context, null);
    }

    public ITHotProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#f2f2f2"));
        barPaint.setColor(Color.BLACK);
    }

    /** Bar thickness in pixels; 0 fills the view's height. */
    public void setProgressHeight(int progressHeight) {
        this.progressHeight = progressHeight;
        requestLayout();
    }

    public void setProgress(float percent) {
        float target = Math.max(0f, Math.min(100f, percent));
        // Cancelling first and starting from shownPercent makes a new target continue from where
        // the bar is now. Example: at 40 on the way to 80, setProgress(150) animates from 40 to
        // 100.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(shownPercent, target);
        animator.setDuration(600);
        animator.setInterpolator(new OvershootInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownPercent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted height is the bar thickness, or the suggested minimum when that is unset,
        // plus vertical padding; resolveSize still lets an exact or smaller parent limit win.
        int height = progressHeight > 0 ? progressHeight : getSuggestedMinimumHeight();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = progressHeight > 0 ? progressHeight : getHeight() - getPaddingTop() - getPaddingBottom();
        // The bar is centred vertically, and a radius of half its thickness rounds both ends
        // fully.
        float top = (getHeight() - height) / 2f;
        float radius = height / 2f;
        rect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // the overshoot may pass 100 for a moment; the bar never leaves the track
        float fill = Math.max(0f, Math.min(1f, shownPercent / 100f));
        rect.right = left + width * fill;
        canvas.drawRoundRect(rect, radius, radius, barPaint);
    }
}
