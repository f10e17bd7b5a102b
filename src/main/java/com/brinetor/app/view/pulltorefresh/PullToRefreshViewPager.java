/*
 * Pulls an OrientedViewPager vertically: isHorizontal keeps its default false, so the header sits
 * above and the footer below. Readiness is judged by page index, like the horizontal pager.
 */
package com.brinetor.app.view.pulltorefresh;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

import com.brinetor.app.view.orientedviewpager.OrientedViewPager;

/**
 * 纵向拉动的 OrientedViewPager（页面由调用方设为纵向）：在第一页下拉为刷新，在最后一页上拉为加载更多。
 */
public class PullToRefreshViewPager extends PullToRefreshBase<OrientedViewPager> {

    public PullToRefreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected OrientedViewPager createRefreshableView(Context context, AttributeSet attrs) {
        return new OrientedViewPager(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        PagerAdapter adapter = getRefreshableView().getAdapter();
        // Being on page 0 is enough to start a pull down; a null or empty adapter makes both ends
        // ready.
        return adapter == null || adapter.getCount() == 0 || getRefreshableView().getCurrentItem() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        PagerAdapter adapter = getRefreshableView().getAdapter();
        // Example: with 3 pages, pulling up starts only on page 2.
        return adapter == null || adapter.getCount() == 0
                || getRefreshableView().getCurrentItem() == adapter.getCount() - 1;
    }
}
