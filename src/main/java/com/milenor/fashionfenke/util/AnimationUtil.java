/*
 * Static helpers for view animations. The first two groups are aliases that each pass the view and
 * listener to AnimationUtils.startPraise or startSearchReuslt, so every caller gets the same
 * effect whichever name it uses. The slide helpers build a 300ms TranslateAnimation whose offsets
 * are fractions of the view's own size, so 1 means one full width or height. slideIn and slideUp
 * make the view visible before moving it. slideDown sets it to GONE when the slide ends, while
 * slideOut leaves visibility unchanged.
 */
package com.milenor.fashionfenke.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The screens' names for the animations of AnimationUtils (praise/collect pop, the "N results"
 * banner), plus the slide-in/out of side and bottom panels.
 */
public class AnimationUtil extends AnimationUtils {

    private static final int SLIDE_DURATION = 300;

    // ---- 点赞/收藏图标的缩放动画 ----

    public static void playAnimation(View view, Animation.AnimationListener listener) {
        startPraise(view, listener);
    }

    public static void playCollectAnimation(View view, Animation.AnimationListener listener) {
        startPraise(view, listener);
    }

    public static void startCollectAnimation(View view, Animation.AnimationListener listener) {
        startPraise(view, listener);
    }

    public static void startAnimation(View view, Animation.AnimationListener listener) {
        startPraise(view, listener);
    }

    public static void animate(View view, Animation.AnimationListener listener) {
        startPraise(view, listener);
    }

    // ---- 搜索结果条数提示：显示后淡出 ----

    public static void showAndHide(View view, Animation.AnimationListener listener) {
        startSearchReuslt(view, listener);
    }

    public static void fadeOut(View view, Animation.AnimationListener listener) {
        startSearchReuslt(view, listener);
    }

    // ---- 右侧面板滑入/滑出 ----

    public static void slideIn(View view, Animation.AnimationListener listener) {
        view.setVisibility(View.VISIBLE);
        // Moves from one own width to the right back into place.
        slide(view, Animation.RELATIVE_TO_SELF, 1f, 0f, 0f, 0f, listener);
    }

    public static void slideOut(View view, Animation.AnimationListener listener) {
        // Ends one own width to the right; visibility is not changed here.
        slide(view, Animation.RELATIVE_TO_SELF, 0f, 1f, 0f, 0f, listener);
    }

    public static void slideOut(View view) {
        slideOut(view, null);
    }

    // ---- 底部信息栏滑上/滑下 ----

    /**
     * Shows the bar sliding up from below. When pending, the bar has just been filled and is not
     * measured yet, so the slide waits until anchor has been laid out.
     */
    public static void slideUp(final View bar, View anchor, boolean pending) {
        bar.setVisibility(View.VISIBLE);
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // Starts one own height below its place and rises into it.
                slide(bar, Animation.RELATIVE_TO_SELF, 0f, 0f, 1f, 0f, null);
            }
        };
        // Posting to anchor runs the slide after the work already queued on anchor, which the doc
        // comment relies on for bar to be measured. Without a pending flag or an anchor, the slide
        // runs at once.
        if (pending && anchor != null) {
            anchor.post(run);
        } else {
            run.run();
        }
    }

    /**
     * Slides the bar down out of sight and hides it; anchor is the page that was tapped.
     */
    public static void slideDown(final View bar, View anchor) {
        slide(bar, Animation.RELATIVE_TO_SELF, 0f, 0f, 0f, 1f, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Set to GONE only after the slide, so the bar stays visible while it moves.
                bar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private static void slide(View view, int type, float fromX, float toX, float fromY, float toY,
                              Animation.AnimationListener listener) {
        // A null view is ignored, so callers need not check for it.
        if (view == null) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(type, fromX, type, toX, type, fromY, type, toY);
        animation.setDuration(SLIDE_DURATION);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        view.startAnimation(animation);
    }
}
