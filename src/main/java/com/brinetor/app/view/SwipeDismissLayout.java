/*
 * Lets the user drag this layout's children to the right and then either slide them out or spring
 * them back. onInterceptTouchEvent starts tracking on ACTION_DOWN: it records the raw start point
 * and a VelocityTracker. It claims the gesture once the gesture becomes a mostly rightward drag
 * that no child under the finger could scroll itself. onTouchEvent then moves every child by the
 * horizontal distance, and on ACTION_UP it chooses between animateDismiss and animateBack. Both
 * handlers share the tracker, the start point and the swiping flag, and resetTouch clears them on
 * each new down, up or cancel.
 */
package com.brinetor.app.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 向右滑动关闭的容器: 内容跟着手指右移, 松手时超过三分之一宽度(或快速右划)就滑出并回调 onDismissed,
 * 否则弹回. 手指下方还能向左滚动的子控件(ViewPager 等)优先处理滑动.
 */
public class SwipeDismissLayout extends FrameLayout {

    public interface OnDismissedListener {
        void onDismissed(SwipeDismissLayout layout);
    }

    /**
     * Milliseconds used for both the slide-out and slide-back animations and as the delay before
     * onDismissed fires, so the callback arrives as the slide-out ends.
     */
    private static final long ANIMATION_DURATION = 200;

    private final int touchSlop;
    private final int minFlingVelocity;
    private OnDismissedListener dismissedListener;
    private VelocityTracker velocityTracker;
    /**
     * Start point in raw screen coordinates; both touch handlers measure the drag against it.
     */
    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * Set once the slide-out starts; from then on both touch handlers skip tracking.
     */
    private boolean dismissed;

    public SwipeDismissLayout(Context context) {
        super(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        // Eight times the platform minimum fling speed, in pixels per second, so only a clearly
        // fast rightward flick dismisses a short drag.
        minFlingVelocity = config.getScaledMinimumFlingVelocity() * 8;
    }

    public void setOnDismissedListener(OnDismissedListener listener) {
        this.dismissedListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetTouch();
                downX = ev.getRawX();
                downY = ev.getRawY();
                // Each gesture gets a fresh tracker; resetTouch just above has recycled the
                // previous one.
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker == null || dismissed) {
                    break;
                }
                velocityTracker.addMovement(ev);
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                // A drag counts only when it passes the touch slop and is more than twice as
                // horizontal as vertical. With slop 16, dx 40 and dy 15 qualify (40 > 30), but dx
                // 40 and dy 25 do not (40 < 50). A leftward move never qualifies because dx must
                // be positive.
                if (dx > touchSlop && dx > Math.abs(dy) * 2
                        && !canScrollLeft(this, (int) ev.getX(), (int) ev.getY())) {
                    swiping = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetTouch();
                break;
        }
        // Returning true makes the framework cancel the gesture in the child and send the rest of
        // it to onTouchEvent.
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a tracker (no ACTION_DOWN seen, or the gesture already ended) or after a
        // dismiss, FrameLayout's default handling applies.
        if (velocityTracker == null || dismissed) {
            return super.onTouchEvent(ev);
        }
        velocityTracker.addMovement(ev);
        // Clamped at zero so that dragging back past the start point leaves the children at rest
        // instead of moving them left.
        float dx = Math.max(0, ev.getRawX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // This path covers gestures that no child consumed: onTouchEvent then receives the
                // events directly and decides on swiping without the canScrollLeft check.
                if (!swiping && dx > touchSlop && dx > Math.abs(ev.getRawY() - downY) * 2) {
                    swiping = true;
                }
                if (swiping) {
                    setContentOffset(dx);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    // A unit of 1000 gives pixels per second, the same unit as minFlingVelocity.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityX = velocityTracker.getXVelocity();
                    // Example: on a 900-pixel-wide layout a 310-pixel drag dismisses because it is
                    // over 300. A 200-pixel drag dismisses only if the finger leaves faster than
                    // minFlingVelocity to the right.
                    if (dx > getWidth() / 3f || velocityX > minFlingVelocity) {
                        animateDismiss();
                    } else {
                        animateBack();
                    }
                }
                resetTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    animateBack();
                }
                resetTouch();
                break;
        }
        // Always consumes, so the layout keeps receiving the gesture while it handles it.
        return true;
    }

    private void resetTouch() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        swiping = false;
    }

    private void setContentOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(offset);
        }
    }

    private void animateDismiss() {
        dismissed = true;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().translationX(getWidth()).setDuration(ANIMATION_DURATION);
        }
        // The listener is called after the same delay as the animation, not from an animation end
        // callback. It reads dismissedListener at that moment, so a listener set during the
        // animation is the one called.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dismissedListener != null) {
                    dismissedListener.onDismissed(SwipeDismissLayout.this);
                }
            }
        }, ANIMATION_DURATION);
    }

    private void animateBack() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().translationX(0).setDuration(ANIMATION_DURATION);
        }
    }

    /**
     * (x, y) 处(相对 view)是否有子控件还能向左滚动
     */
    private boolean canScrollLeft(View view, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Walks from the last child to the first, the order in which children are stacked on
            // top.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                // Bounds include the child's translation. The point passed down is shifted into
                // the child's coordinates plus its scroll offset, so nested lists and pagers are
                // hit-tested where they are drawn.
                int left = child.getLeft() + (int) child.getTranslationX();
                int top = child.getTop() + (int) child.getTranslationY();
                if (child.getVisibility() == View.VISIBLE
                        && x >= left && x < left + child.getWidth()
                        && y >= top && y < top + child.getHeight()
                        && canScrollLeft(child, x - left + child.getScrollX(), y - top + child.getScrollY())) {
                    return true;
                }
            }
        }
        // The layout itself is excluded, so only descendants under the point can block the swipe.
        // Direction -1 asks whether the view can still scroll toward its left content, which a
        // rightward drag would do.
        return view != this && view.canScrollHorizontally(-1);
    }
}
