/*
 * Plays short scale and fade animations on a view and chains them into two-stage effects.
 * startPraise grows the view to twice its size while fading it to 0.2 alpha, and its end handler
 * then starts startPraiseReture, which reverses both. The caller's listener is attached only to
 * that second stage. startSearchReuslt makes the view visible and fades it in, waits, then runs
 * startSearchReusltEnd, which shrinks and fades it out with the listener attached. No animation
 * keeps its end state, so the view is drawn with its own layout values again once each one
 * finishes.
 */
package com.milenor.fashionfenke.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class AnimationUtils {

    /**
     * @param view     需要添加动画的view
     * @param listener
     */
    static public void startPraise(final View view, final Animation.AnimationListener listener) {
        // With a null view nothing runs, and the listener is never called.
        if (view != null) {
            AnimationSet animationSet = new AnimationSet(true);
            // The pivot is 0.5 of the view's own width and height, so the view grows evenly around
            // its centre.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 2, 1, 2,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.2f);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            // The duration set on the AnimationSet applies to both children, so the scale and the
            // fade run together over the same 400 ms.
            animationSet.setDuration(400);
            animationSet.setFillAfter(false);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The caller's listener is passed on here rather than set on this stage, so it
                    // sees only the return animation's events.
                    startPraiseReture(view, listener);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(animationSet);
        }
    }

    /**
     * 返回的动画
     *
     * @param view
     * @param listener
     */
    static public void startPraiseReture(View view, Animation.AnimationListener listener) {
        if (view != null) {
            AnimationSet animationSet = new AnimationSet(true);
            // The listener is optional; when it is null the return animation still plays.
            if (listener != null) {
                animationSet.setAnimationListener(listener);
            }
            ScaleAnimation scaleAnimation = new ScaleAnimation(2, 1, 2, 1,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setDuration(400);
            animationSet.setFillAfter(false);
            view.startAnimation(animationSet);
        }
    }

    /**
     * 搜索结果的动画
     *
     * @param view
     * @param listener
     */
    static public void startSearchReusltEnd(View view, Animation.AnimationListener listener) {
        if (view != null) {
            AnimationSet animationSet = new AnimationSet(true);
            if (listener != null) {
                animationSet.setAnimationListener(listener);
            }
            // Pivot y 0 relative to the view itself makes the view collapse toward the centre of
            // its top edge.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            // Fading out takes 1000 ms, half the length of the fade-in.
            animationSet.setDuration(1000);
            animationSet.setFillAfter(false);
            // Because fillAfter is off, the view shows again at full size and opacity after this
            // animation unless the listener hides it.
            view.startAnimation(animationSet);
        }
    }

    /**
     * 显示提示内容动画
     *
     * @param view
     * @param listener
     */
    static public void startSearchReuslt(final View view, final Animation.AnimationListener listener) {
        if (view != null) {
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Setting visibility when the animation starts lets a hidden view appear for
                    // the fade-in; the caller's listener is not told about this stage.
                    view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The fade-out starts 2000 ms after the 2000 ms fade-in ends, so the hint is
                    // gone about 5 seconds after the call (2 + 2 + 1).
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startSearchReusltEnd(view, listener);
                        }
                    }, 2000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setDuration(2000);
            animationSet.setFillAfter(false);
            view.startAnimation(animationSet);
        }
    }
}
