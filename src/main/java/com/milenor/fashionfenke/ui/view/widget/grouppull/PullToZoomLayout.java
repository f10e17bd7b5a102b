/*
 * Takes its first two children after inflation and splits touch handling between two methods.
 * onInterceptTouchEvent claims a vertical drag past the touch slop only when the content cannot
 * scroll further up. onTouchEvent then either scrolls the layout up within dragMarginTop or grows
 * the header's layout height by half the drag. On release a ValueAnimator returns the stretch to
 * zero. setHeaderViewSize must be given a positive height before pulling stretches anything.
 */
package com.milenor.fashionfenke.ui.view.widget.grouppull;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 下拉放大布局: the first child is the header, the second the content. Pulling down stretches the
 * header (half the finger's distance) and it shrinks back on release; dragging up slides the whole
 * layout up by at most the drag margin. Every move is reported to onPullProgress.
 */
public class PullToZoomLayout extends LinearLayout {
    private static final float PULL_RATE = 0.5f;
    protected View headerView;
    protected View contentView;
    private int headerWidth;
    private int headerHeight;
    private int dragMarginTop;
    /**
     * Extra header height in pixels on top of headerHeight; it is never negative.
     */
    private int stretch;
    private final int touchSlop;
    /**
     * downY is where the gesture began and is used for the slop test. lastY is the previous
     * position and is used for per-move deltas.
     */
    private float downY;
    private float lastY;
    private ValueAnimator animator;

    public PullToZoomLayout(Context context) {
        this(context, null);
    }

    public PullToZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present at inflation are taken; views added later in code are not.
        if (getChildCount() > 0) headerView = getChildAt(0);
        if (getChildCount() > 1) contentView = getChildAt(1);
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getContentView() {
        return contentView;
    }

    /** The header's resting size; pulling stretches its height from here. */
    public void setHeaderViewSize(int width, int height) {
        headerWidth = width;
        headerHeight = height;
        stretch = 0;
        setHeaderHeight(height);
    }

    /** How far up the layout may be dragged. */
    public void setDragMarginTop(int dragMarginTop) {
        this.dragMarginTop = Math.max(0, dragMarginTop);
        // Pulls the scroll back if the new margin is smaller than the current offset.
        if (getScrollY() > this.dragMarginTop) scrollTo(0, this.dragMarginTop);
    }

    /**
     * @param offset pixels moved: above 0 the header is stretched by that much, below 0 the
     *               layout is slid up by that much
     */
    public void onPullProgress(float offset) {
    }

    private void setHeaderHeight(int height) {
        if (headerView == null) return;
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        if (params == null) return;
        if (headerWidth > 0) params.width = headerWidth;
        params.height = height;
        headerView.setLayoutParams(params);
    }

    private boolean contentAtTop() {
        // No content counts as being at the top. canScrollVertically(-1) being false means the
        // content cannot scroll further up.
        return contentView == null || !contentView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both are reset here because onTouchEvent does not see this DOWN when a child
                // takes it.
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && contentAtTop()) {
                    // 下拉放大, 或在可拖动范围内上滑
                    if (dy > 0 || getScrollY() < dragMarginTop) {
                        // lastY restarts here, so the first move handled by onTouchEvent does not
                        // include the slop distance.
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a header, the layout leaves drags to the default handling.
        if (headerView == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Returning true keeps the rest of the gesture coming here when no child took the
                // DOWN.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Scrolling wins while the layout is scrolled, or while it is unstretched and the
                // finger moves up; otherwise the header stretches.
                if (getScrollY() > 0 || (stretch <= 0 && dy < 0)) {
                    // dy is subtracted because moving up (negative dy) scrolls further. For
                    // example, at scroll 40 a 10 px move down gives 30.
                    int next = (int) Math.max(0, Math.min(dragMarginTop, getScrollY() - dy));
                    scrollTo(0, next);
                    // Reported as negative, so callers can tell sliding from stretching by the
                    // sign.
                    onPullProgress(-next);
                } else if (headerHeight > 0) {
                    // For example, a 30 px move down adds 15 px. Moving up shrinks the stretch,
                    // but not below 0.
                    stretch = (int) Math.max(0, stretch + dy * PULL_RATE);
                    setHeaderHeight(headerHeight + stretch);
                    onPullProgress(stretch);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                springBack();
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void springBack() {
        // There is nothing to animate when the header is not stretched.
        if (headerHeight <= 0 || stretch <= 0) return;
        // A running spring-back is cancelled, so two animators do not both write stretch.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(stretch, 0);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                stretch = (Integer) animation.getAnimatedValue();
                setHeaderHeight(headerHeight + stretch);
                onPullProgress(stretch);
            }
        });
        animator.start();
    }
}
