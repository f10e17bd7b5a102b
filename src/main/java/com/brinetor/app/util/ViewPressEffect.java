/*
 * Gives a view a shrink-and-fade response to touch. It installs a touch listener that animates
 * scale and alpha to the pressed values on down, and back to normal on up or cancel. It also
 * offers a helper that measures a view's natural width.
 */
package com.brinetor.app.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * View的点击效果，以缩放和透明度动画的形式
 */
public class ViewPressEffect {

    // 同比尺寸
    private final static float PRESSED_SCALE = 0.95f;
    private final static float NORMAL_SCALE = 1f;

    // 同比透明度
    private final static float PRESSED_ALPHA = 0.7f;
    private final static float NORMAL_ALPHA = 1f;


    // 动画执行时间，单位ms
    private final static long ANIM_DURATION_MS = 150;

    /**
     * 为View绑定按下效果
     *
     * @param view 需要绑定效果的View
     */
    public static void attachPressEffect(final View view) {

        // Setting this listener replaces any touch listener already on the view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        animatePress(v, true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        animatePress(v, false);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click and
                // long-press handling still runs after the animation starts.
                return false;
            }
        });

    }

    /**
     * 实现动画效果
     *
     * @param view
     * @param pressed 是否为按下的动画
     */
    private static void animatePress(View view, boolean pressed) {
        float scale;
        float alpha;
        if (pressed) {
            scale = PRESSED_SCALE;
            alpha = PRESSED_ALPHA;

        } else {
            scale = NORMAL_SCALE;
            alpha = NORMAL_ALPHA;

        }

        if (view != null) {
            // Starting a new animation on the same properties cancels the running one, so a quick
            // release animates back from the current scale instead of jumping.
            view.animate()
                    .scaleX(scale)
                    .scaleY(scale)
                    .alpha(alpha)
                    .setDuration(ANIM_DURATION_MS)
                    .start();
        }
    }

    public static int measureWidth(View v) {
        // UNSPECIFIED mode lets the view take whatever size it wants, so the result is its own
        // desired width rather than one fitted to a parent.
        int w = View.MeasureSpec.makeMeasureSpec(10086, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(10086, View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        return v.getMeasuredWidth();
    }

}
