/*
 * Makes a two-page view by stacking two screen-high children and moving between them with the
 * layout's own scroll offset: 0 shows the upper page and the full height shows the details.
 * onInterceptTouchEvent takes the gesture only when the visible page cannot scroll further in the
 * drag direction. onTouchEvent then makes the content follow the finger. On release,
 * showingDetails is decided and settle animates the offset to 0 or to the height.
 */
package com.milenor.fashionfenke.ui.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 上下两页的详情布局: the first child is the upper page, the second the details below it, each
 * as tall as this layout. Dragging up at the end of the upper page, or down at the start of the
 * details, moves to the other page once the drag passes a fifth of the height; a shorter drag
 * springs back.
 */
public class DragScrollDetailsLayout extends ViewGroup {
    private final int touchSlop;
    private float downY;
    private float lastY;
    /**
     * Records the page chosen at the last release; onLayout and settle map it to a scroll offset.
     */
    private boolean showingDetails;
    /**
     * Kept so that a new settle can cancel one that is still running.
     */
    private ValueAnimator animator;

    public DragScrollDetailsLayout(Context context) {
        this(context, null);
    }

    public DragScrollDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child gets exactly this layout's size, so each page is one layout-height tall.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        // Only the first two children are placed; any further children are measured but not laid
        // out.
        for (int i = 0; i < getChildCount() && i < 2; i++) {
            View child = getChildAt(i);
            child.layout(0, top, r - l, top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
        // Re-applies the offset after a layout pass, so a relayout keeps the page that is
        // currently shown.
        scrollTo(0, showingDetails ? getHeight() : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With fewer than two pages there is nothing to switch to, and the children get every
        // touch.
        if (getChildCount() < 2) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // lastY is set here too. The first MOVE that onTouchEvent receives after an
                // intercept then measures from the down point, so the drag includes the slop
                // distance.
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Moves within the touch slop stay with the child, so taps and small scrolls still
                // work.
                if (Math.abs(dy) < touchSlop) return false;
                // The page on screen decides whether the drag is taken over, based on whether it
                // can still scroll itself.
                View current = getChildAt(showingDetails ? 1 : 0);
                // 上页到底上拉, 或详情到顶下拉
                if (!showingDetails && dy < 0 && !current.canScrollVertically(1)) return true;
                if (showingDetails && dy > 0 && !current.canScrollVertically(-1)) return true;
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up raises the offset. For example, offset 0, lastY 500 and a
                // move to 470 give 0 - (-30) = 30.
                int next = (int) (getScrollY() - (ev.getY() - lastY));
                lastY = ev.getY();
                // The offset is clamped to the range 0 to the height, so neither page can be
                // dragged past its edge.
                scrollTo(0, Math.max(0, Math.min(getHeight(), next)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // For example, a height of 1000 gives a threshold of 200. From the upper page, an
                // offset above 200 opens the details. From the details, an offset of 790 (a 210 px
                // pull down) falls below 800 and goes back up.
                int threshold = getHeight() / 5;
                if (!showingDetails) {
                    showingDetails = getScrollY() > threshold;
                } else {
                    showingDetails = getScrollY() >= getHeight() - threshold;
                }
                settle();
                return true;
        }
        // Other actions, such as a second pointer, fall through to the default handling.
        return super.onTouchEvent(ev);
    }

    private void settle() {
        if (animator != null) animator.cancel();
        // The animation runs from the offset at release to 0 or the full height over 250 ms,
        // driving scrollTo on each frame.
        animator = ValueAnimator.ofInt(getScrollY(), showingDetails ? getHeight() : 0);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
