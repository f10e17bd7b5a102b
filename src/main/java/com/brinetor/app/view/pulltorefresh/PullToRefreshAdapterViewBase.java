/*
 * Lets any AbsListView, such as a list or a grid, be pulled from either end. The base container
 * calls isReadyForPullStart and isReadyForPullEnd to ask whether the wrapped view has reached an
 * edge. An empty or adapterless view counts as ready at both ends.
 */
package com.brinetor.app.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.Adapter;

/**
 * 列表、网格共用：滚到第一项顶部可下拉，滚到最后一项底部可上拉。
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // canScrollList(-1) is false once the first item's top is fully shown, so a header pull
        // can start there.
        return isEmpty() || !getRefreshableView().canScrollList(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isEmpty() || !getRefreshableView().canScrollList(1);
    }

    /**
     * With no adapter or no items there is nothing to scroll, so both ends count as reached and an
     * empty list can still be pulled.
     */
    private boolean isEmpty() {
        Adapter adapter = getRefreshableView().getAdapter();
        return adapter == null || adapter.isEmpty();
    }
}
