/*
 * Draws a pulsing dot: a black circle that grows and fades, with a fixed white circle on top at a
 * set center. initAnimation builds endlessly repeating animators that call setRippleRadius and
 * setRippleAlpha. Attaching to a window starts them and detaching ends them, so initAnimation must
 * run before attachment for the ripple to start by itself.
 */
package com.milenor.fashionfenke.ui.view.widget.lightingpoint;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class RippleView extends View implements RippleTarget {
    private int radius;

    private int centerX;
    private int centerY;

    /**
     * Opacity from 0 to 255, set by the alpha animator and applied to the paint on each draw.
     */
    private int alpha;
    private int minRadius;
    private DIRECTION direction;

    private Paint paint;
    private final Paint highlightPaint;
    private AnimatorSet animatorSet;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setColor(Color.BLACK);
        highlightPaint = new Paint();
        highlightPaint.setColor(Color.WHITE);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Re-applied on every frame because the animator changes alpha between draws.
        paint.setAlpha(alpha);
        canvas.drawCircle(centerX, centerY, radius, paint);
        // Drawn after the ripple, so the white inner circle always sits on top.
        canvas.drawCircle(centerX,centerY,minRadius,highlightPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ending the animation on detach stops it from updating a view that is no longer shown.
        stopRipple();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startRipple();
    }

    @Override
    public void setDirection(DIRECTION direction) {
        this.direction = direction;
    }

    @Override
    public DIRECTION getDirection() {
        return direction;
    }

    public void startRipple() {
        // Does nothing until initAnimation has created the set, or while it is already running.
        if (animatorSet != null && !animatorSet.isRunning()) {
            animatorSet.start();
        }
    }

    public void stopRipple() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }
    }

    public void setRippleRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setRippleMinRadius(int radius) {
        this.minRadius = radius;
        invalidate();
    }

    public void setRippleAlpha(int alpha) {
        this.alpha = alpha;
        invalidate();
    }

    /**
     * No invalidate here, so a new center shows on the next redraw, which the running animation
     * triggers.
     */
    public void setCenterPoint(int x, int y) {
        this.centerX = x;
        this.centerY = y;
    }

    public void initAnimation(int startRadius, int endRadius, int startAlpha) {
        // The property name "RippleRadius" is resolved to setRippleRadius by reflection, so
        // renaming that setter stops the radius from animating.
        ObjectAnimator radiusAnimtor = ObjectAnimator.ofInt(this, "RippleRadius", startRadius, endRadius);
        radiusAnimtor.setRepeatMode(ValueAnimator.RESTART);
        radiusAnimtor.setRepeatCount(ValueAnimator.INFINITE);

        // Alpha falls from startAlpha to 0 in step with the radius growing, so each ring fades out
        // as it expands, then both restart together.
        ObjectAnimator alphaAnimtor = ObjectAnimator.ofInt(this, "RippleAlpha", startAlpha, 0);
        alphaAnimtor.setRepeatMode(ValueAnimator.RESTART);
        alphaAnimtor.setRepeatCount(ValueAnimator.INFINITE);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(radiusAnimtor, alphaAnimtor);
        // The set's 1500 ms duration and accelerating interpolator apply to both child animators,
        // so each grow-and-fade cycle lasts 1500 ms and speeds up toward its end.
        animatorSet.setDuration(1500);
        animatorSet.setInterpolator(new AccelerateInterpolator());
    }
}
