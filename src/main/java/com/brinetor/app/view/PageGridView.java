/*
 * Pull-to-refresh grid that loads data page by page through a GridPageListener. It starts
 * DISABLED, and finishLoading switches it to BOTH once items exist, which allows pull-down reload
 * and automatic loading when the last item scrolls into view. The page to request comes from the
 * listener's loaded count and page size, checked against totalCount; loadingMore blocks duplicate
 * requests until finishLoading clears it. Callers must set the listener and total count, then call
 * finishLoading after each load.
 */
package com.brinetor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;
import com.brinetor.app.view.pulltorefresh.PullToRefreshGridView;

/**
 * 分页加载的网格列表
 */
public class PageGridView extends PullToRefreshGridView implements PullToRefreshBase.OnRefreshListener2 {

    private static final int pageSize = 2;
    private GridPageListener pageListListener = null;
    /**
     * Total number of items available; canLoadMore compares the loaded count against it, so at the
     * default 0 no further page is ever requested.
     */
    private int totalCount = 0;
    /**
     * Set when a page request goes out and cleared only in finishLoading.
     */
    private boolean loadingMore;
    private boolean scrollable = true;

    private AbsListView.OnScrollListener scrollListener;

    public PageGridView(Context context) {
        super(context);
        init();
    }

    public PageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PageGridView(Context context, Mode mode) {
        super(context, mode);
        init();
    }

    public PageGridView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        init();
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        // While scrollable is true, the inner grid asks its parent not to intercept, so it keeps
        // the gesture; returning false lets the grid handle the touch as usual. The field is read
        // on every touch, so later calls take effect at once.
        getRefreshableView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(PageGridView.this.scrollable);
                return false;
            }
        });
    }

    public void setScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // When scrolling is off, every touch is consumed here.
        if (!scrollable) return true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting every event keeps touches from reaching the grid while scrolling is off.
        if (!scrollable) return true;
        return super.onInterceptTouchEvent(event);
    }

    private void init() {
        // Starts with pull gestures and auto-loading off; finishLoading enables them.
        setMode(Mode.DISABLED);
        setOnRefreshListener(this);
        setScrollingWhileRefreshingEnabled(true);
        setOnScrollListener(new AbsListView.OnScrollListener() {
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
                // Auto-load needs: no load running, a non-empty adapter, more data, a list not at
                // its top, the last item visible, and mode BOTH. E.g. first 12, visible 8, total
                // 20 gives 12 + 8 == 20, so the next page is requested.
                if (!loadingMore && getRefreshableView().getAdapter() != null && getRefreshableView().getAdapter().getCount() > 0 && canLoadMore() && firstVisibleItem > 0 && totalItemCount >= 0 && firstVisibleItem + visibleItemCount == totalItemCount && getMode() == Mode.BOTH) {
                    onPullUpToRefresh(null);
                }
            }

        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (pageListListener != null) {
            pageListListener.reload();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (pageListListener != null && canLoadMore() && !loadingMore) {
            loadingMore = true;
            // E.g. 40 loaded with 20 per page requests page 40 / 20 + 1 = 3.
            pageListListener.loadPage(calculatePage(pageListListener.getCurrentLoadedCount(), pageListListener.getPageCount()));
        } else {
            // With nothing requested, the pull indicator is reset so it does not stay in the
            // refreshing state.
            onRefreshComplete();
        }
    }

    public interface GridPageListener {
        /**
         * 刷新第一页数据
         */
        public void reload();

        /**
         * 加载某一页数据
         *
         * @param page 加载页下标（从1开始）
         */
        public void loadPage(int page);

        /**
         * Used together with getPageCount by canLoadMore and calculatePage; getPageCount is the
         * number of items per page.
         */
        int getCurrentLoadedCount();

        int getPageCount();
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setPageListListener(GridPageListener pageListListener) {
        this.pageListListener = pageListListener;
    }

    /**
     * Integer division rounds down, e.g. 25 loaded with 10 per page gives 3; a zero or negative
     * count or capacity gives page 1.
     */
    private int calculatePage(int count, int pageCapacity) {
        int page;
        if (count > 0 && pageCapacity > 0) {
            page = (count / pageCapacity) + 1;
        } else {
            page = 1;
        }
        return page;
    }

    public boolean canLoadMore() {
        // A partial last page counts as the end: with 100 total and 20 per page, 40 loaded gives
        // true, 45 gives false. Needs a listener set, and a page count of 0 makes the remainder
        // throw ArithmeticException.
        return pageListListener.getCurrentLoadedCount() < totalCount && pageListListener.getCurrentLoadedCount() % pageListListener.getPageCount() == 0;
    }

    /**
     * Does nothing without a listener. Otherwise it ends the refresh indicator, clears loadingMore
     * and sets mode BOTH, then drops to DISABLED when nothing has been loaded.
     */
    public void finishLoading() {
        if (pageListListener != null) {
            onRefreshComplete();
            loadingMore = false;
            if (!canLoadMore()) {
                setMode(Mode.BOTH);
            } else {
                setMode(Mode.BOTH);
            }
            if (pageListListener.getCurrentLoadedCount() == 0) {
                setMode(Mode.DISABLED);
            }
        }
    }
}
