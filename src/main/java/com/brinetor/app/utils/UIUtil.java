/*
 * Gives views pressed feedback and measures a view's natural width. On press the touch listener
 * animates the view to 95% scale and 70% alpha over 150 ms. On release or cancel it animates back
 * to full size and opacity.
 */
package com.brinetor.app.utils;

import android.view.MotionEvent;
import android.view.View;

public class UIUtil {

    private static final float ICON_ALPHA_MIN = 0.7f;
    private static final float ICON_ALPHA_DEFUALT = 1f;
    private static final float ICON_SCALE_MIN = 0.95f;
    private static final float ICON_SCALE_DEFUALT = 1f;
    private static final long ICON_ANIMATOR_DURATION = 150;

    public static void addViewTouchScaleEffect(View view) {
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 按下缩小变暗，抬起或取消时恢复
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handleTouchEvent(view, true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handleTouchEvent(view, false);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click and
                // long-click handling still runs.
                return false;
            }
        };
        // Replaces any touch listener already set on the view.
        view.setOnTouchListener(touchListener);
    }

    private static void handleTouchEvent(View view, boolean isTouch) {
        float scale = isTouch ? ICON_SCALE_MIN : ICON_SCALE_DEFUALT;
        float alpha = isTouch ? ICON_ALPHA_MIN : ICON_ALPHA_DEFUALT;
        if (view != null) {
            view.animate()
                    .scaleX(scale)
                    .scaleY(scale)
                    .alpha(alpha)
                    .setDuration(ICON_ANIMATOR_DURATION)
                    .start();
        }
    }

    /**
     * Measuring overwrites the view's previous measured size as a side effect.
     */
    public static int getHeadViewWidth(View v) {
        int width;
        int tempWidth = 10086;
        int tempHeight = 10086;

        // UNSPECIFIED puts no limit on the view, so the width returned is its desired content
        // width, not one bounded by a parent.
        v.measure(
                View.MeasureSpec.makeMeasureSpec(tempWidth, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(tempHeight, View.MeasureSpec.UNSPECIFIED));
        width = v.getMeasuredWidth();

        return width;
    }

}
