/*
 * Extends ScrollView so it reports every scroll change to an optional scrolling listener and
 * signals a bottom listener when the last child's bottom edge lines up exactly with the bottom of
 * the visible area. Both listeners are optional and replaceable; the bottom check runs after the
 * scroll change has been passed to ScrollView.
 */
package com.brinetor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class BottomScrollView extends ScrollView {

    private OnScrollToBottomListener scrollToBottomListener;
    private OnScrollingListener scrollingListener;

    public void setOnScrollingListener(OnScrollingListener l) {
        scrollingListener = l;
    }

    public BottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        View contentView = getChildAt(getChildCount() - 1);
        // Gap between the content's bottom and the viewport's bottom; e.g. child bottom 2000,
        // height 800, scrollY 1200 gives 2000 - 2000 = 0, so the bottom listener fires.
        int distance = contentView.getBottom() - (getHeight() + getScrollY());
        if (scrollingListener != null) {
            scrollingListener.onScrolled(l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
        // Only an exact 0 counts as the bottom, and the callback repeats on every scroll change
        // that lands there, always passing true.
        if (distance == 0 && scrollToBottomListener != null) {
            scrollToBottomListener.onScrollToBottom(true);
        }
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        scrollToBottomListener = listener;
    }

    public interface OnScrollToBottomListener {
        public void onScrollToBottom(boolean bottom);
    }

    public interface OnScrollingListener {
        void onScrolled(int l, int t, int oldl, int oldt);
    }
}
