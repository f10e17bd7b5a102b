/*
 * Wraps a BottomScrollView and judges both edges by whether it can still scroll vertically.
 * Children written inside this control in a layout are forwarded into the scroll view by the base
 * addView.
 */
package com.brinetor.app.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.brinetor.app.view.BottomScrollView;

/**
 * 可下拉刷新的 ScrollView，内部视图是 BottomScrollView（滚到底部会通知）。
 * 布局里写在本控件内的内容会加到 BottomScrollView 里。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<BottomScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshScrollView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    protected BottomScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new BottomScrollView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // canScrollVertically(-1) is false at the top. When the content is shorter than the view,
        // both checks are true, so either end can be pulled.
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }
}
