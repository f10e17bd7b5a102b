/*
 * Pull-to-refresh swipe list that adds a footer showing load-more status. Pull-down calls the
 * listener's onReload, and scrolling within startLoadOffset of the end calls onLoadMore once the
 * footer reports that more can be loaded, switching the footer to LOADING first. Callers report
 * results through setFootState, which updates the footer and ends any running refresh. A caller's
 * scroll listener is kept in a field and forwarded, so the internal load-more listener stays
 * installed.
 */
package com.brinetor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.brinetor.app.R;
import com.brinetor.app.view.pulltorefresh.FootLoadingLayout;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;
import com.brinetor.app.view.pulltorefresh.PullToRefreshSwipelist;

/**
 * 上拉加载刷新页
 */
public class PageSwipeListView extends PullToRefreshSwipelist {

    private SwipePageListener pageListListener = null;
    private static final int defaultPage = 1;
    private FootLoadingLayout footLayout;
    private AbsListView.OnScrollListener scrollListener;
    /**
     * Gates only the automatic load-more on scroll; pull-down reload still works when it is false.
     */
    private boolean canPull = true;

    private int startLoadOffset = 1; //当剩余显示的条目数小于该值时，就开始加载下一页

    /**
     * Sends pull-down to onReload and pull-up to onLoadMore; the scroll check and the footer retry
     * call onPullUpToRefresh directly with null.
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            if (pageListListener != null) {
                pageListListener.onReload();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if (pageListListener != null) {
                pageListListener.onLoadMore();
            }
        }
    };

    public PageSwipeListView(Context context) {
        super(context);
        init();
    }

    public PageSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PageSwipeListView(Context context, Mode mode) {
        super(context, mode);
        init();
    }

    public PageSwipeListView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        init();
    }

    public void setStartLoadOffset(int startLoadOffset) {
        this.startLoadOffset = startLoadOffset;
    }

    public void setCanPull(boolean canPull) {
        this.canPull = canPull;
    }

    private void init() {

        // The footer sits below the list items and starts hidden.
        footLayout = (FootLoadingLayout) View.inflate(getContext(), R.layout.pull_to_refresh_onloading_foot, null);
        getRefreshableView().addFooterView(footLayout);
        footLayout.setVisibility(View.GONE);

        // After a failure, tapping the footer shows LOADING again and repeats the load-more
        // request.
        footLayout.setFailedOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageListListener != null) {
                    footLayout.setStatus(FootLoadingLayout.Status.LOADING, R.string.pull_to_refresh_view_loading);
                    refreshListener.onPullUpToRefresh(null);
                }
            }
        });
        setScrollingWhileRefreshingEnabled(true);

        // Set a listener to be invoked when the list should be refreshed.
        setMode(Mode.PULL_FROM_START);
        setOnRefreshListener(refreshListener);
        // Goes to the superclass because this class's setOnScrollListener only stores the
        // listener.
        super.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // E.g. startLoadOffset 2, total 40, first 30, visible 8 gives 38 >= 38, so the
                // next page starts loading. firstVisibleItem > 0 keeps a list that still shows its
                // first row from triggering.
                if (canPull && getRefreshableView().getAdapter() != null && getRefreshableView().getAdapter().getCount() > 0 && firstVisibleItem > 0 && totalItemCount >= startLoadOffset && (firstVisibleItem + visibleItemCount >= totalItemCount - startLoadOffset) && footLayout.canLoadMore()) {
                    footLayout.setStatus(FootLoadingLayout.Status.LOADING, R.string.pull_to_refresh_view_loading);
                    refreshListener.onPullUpToRefresh(null);
                }
            }

        });
    }

    public void setPageListListener(SwipePageListener pageListListener) {
        this.pageListListener = pageListListener;
    }

    public interface SwipePageListener {
        public void onReload();

        public void onLoadMore();
    }

    /**
     * Resolves the string resource and then behaves like the String overload.
     */
    public void setFootState(boolean isHasMore, boolean isLoading, boolean isFailed, int stringRes) {
        footLayout.setLoadState(isHasMore, isLoading, isFailed, getContext().getResources().getString(stringRes));
        onRefreshComplete();
    }

    public void setFootState(boolean isHasMore, boolean isLoading, boolean isFailed, String message) {
        footLayout.setLoadState(isHasMore, isLoading, isFailed, message);
        // Ends any pull-down refresh indicator as well as updating the footer.
        onRefreshComplete();
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Stored only; the internal scroll listener forwards each event to it before checking
        // whether to load more.
        this.scrollListener = l;
    }
}
