/*
 * Pulls a ViewPager sideways: the header sits to the left and the footer to the right. Edge
 * readiness is judged by page index, not by scroll offset. Only the layout-inflation constructor
 * exists.
 */
package com.brinetor.app.view.pulltorefresh;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 横向拉动的 ViewPager：在第一页向右拉为头部（onPullDownToRefresh），在最后一页向左拉为尾部（onPullUpToRefresh）。
 */
public class PullToRefreshHorizontalViewPager extends PullToRefreshBase<ViewPager> {

    public PullToRefreshHorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isHorizontal() {
        // Makes the base lay out header, pager and footer in a row and measure the pull along x.
        return true;
    }

    @Override
    protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
        return new ViewPager(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        PagerAdapter adapter = getRefreshableView().getAdapter();
        // Being on page 0 is enough to start a header pull; a null or empty adapter makes both
        // ends ready.
        return adapter == null || adapter.getCount() == 0 || getRefreshableView().getCurrentItem() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        PagerAdapter adapter = getRefreshableView().getAdapter();
        // Example: with 5 pages, a footer pull starts only on page 4.
        return adapter == null || adapter.getCount() == 0
                || getRefreshableView().getCurrentItem() == adapter.getCount() - 1;
    }
}
