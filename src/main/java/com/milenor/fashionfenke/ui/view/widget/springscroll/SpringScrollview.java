/*
 * When the user drags past an edge, moves the only child by translationY instead of scrolling.
 * Each move at the top going down, or at the bottom going up, adds half the finger's travel to
 * that offset, and the move is consumed so ScrollView does not scroll as well. On release or
 * cancel, a non-zero offset animates back to 0 over 250ms.
 */
package com.milenor.fashionfenke.ui.view.widget.springscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView with a spring edge: past the top or the bottom the content follows the finger at half
 * the distance, and springs back when it is released.
 */
public class SpringScrollview extends ScrollView {
    private static final float DRAG_RATE = 0.5f;
    private static final long SPRING_BACK_MS = 250;
    private float lastY;
    private boolean dragging;

    public SpringScrollview(Context context) {
        this(context, null);
    }

    public SpringScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns off the edge glow, so only the stretch shows.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean atTop() {
        return getScrollY() <= 0;
    }

    private boolean atBottom() {
        View child = content();
        return child == null || getScrollY() + getHeight() >= child.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = content();
        // With no child there is nothing to stretch, and plain ScrollView handling applies.
        if (child == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                float offset = child.getTranslationY();
                // 到顶下拉或到底上拉时拉伸内容
                if (offset != 0 || (dy > 0 && atTop()) || (dy < 0 && atBottom())) {
                    float next = offset + dy * DRAG_RATE;
                    // an overdrag never crosses back over the resting position
                    if (offset > 0 && next < 0 || offset < 0 && next > 0) next = 0;
                    child.setTranslationY(next);
                    dragging = next != 0;
                    if (dragging) return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (child.getTranslationY() != 0) {
                    child.animate().translationY(0).setDuration(SPRING_BACK_MS).start();
                    dragging = false;
                    // Consuming the release keeps ScrollView from flinging while the content
                    // springs back.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
