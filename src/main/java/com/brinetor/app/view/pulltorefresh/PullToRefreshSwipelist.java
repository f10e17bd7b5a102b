/*
 * A pull-to-refresh list whose rows have swipe menus: the base container wraps a
 * SwipeMenuListView, and the adapter-view base supplies the edge checks.
 */
package com.brinetor.app.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import com.brinetor.app.view.swipemenulistview.SwipeMenuListView;

/**
 * 可下拉刷新的可侧滑菜单的列表
 */
public class PullToRefreshSwipelist extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

    public PullToRefreshSwipelist(Context context) {
        super(context);
    }

    public PullToRefreshSwipelist(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshSwipelist(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshSwipelist(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        // Horizontal row swipes stay with this list, because checkStartDrag only starts a pull for
        // mostly vertical movement.
        return new SwipeMenuListView(context, attrs);
    }
}
