/*
 * Pull-to-refresh wrapper whose inner view is a BottomScrollView and whose load-more requests come
 * from reaching the bottom. It starts DISABLED; auto-loading at the bottom runs only in mode BOTH,
 * which callers must set. loadingMore blocks repeat requests until finishLoading clears it, and
 * touch handling can be switched off with setScrollable.
 */
package com.brinetor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brinetor.app.util.Logger;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;
import com.brinetor.app.view.pulltorefresh.PullToRefreshScrollView;

public class PageScrollView extends PullToRefreshScrollView implements PullToRefreshBase.OnRefreshListener2 {
    private ScrollPageListener pageListListener = null;
    /**
     * Set when onLoadMore is called and cleared only by finishLoading.
     */
    private boolean loadingMore;
    private boolean scrollable = true;

    public PageScrollView(Context context) {
        super(context);
        init();
    }

    public PageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PageScrollView(Context context, Mode mode) {
        super(context, mode);
        init();
    }

    public PageScrollView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        init();
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;

        // While scrollable is true, the inner view asks its parent not to intercept, so it keeps
        // the gesture; returning false leaves normal handling in place.
        getRefreshableView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(PageScrollView.this.scrollable);
                return false;
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollable) return true;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting everything keeps touches from reaching the inner scroll view while
        // scrolling is off.
        if (!scrollable) return true;
        return super.onInterceptTouchEvent(event);
    }

    private void init() {
        setMode(Mode.DISABLED);
        setOnRefreshListener(this);
        setScrollingWhileRefreshingEnabled(true);
        // BottomScrollView always passes true, so the else branch runs when a load is already in
        // progress and only ends the refresh indicator.
        getRefreshableView().setOnScrollToBottomLintener(new BottomScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom(boolean bottom) {
                if (bottom && !loadingMore) {
                    if (getMode() == Mode.BOTH) {
                        onPullUpToRefresh(null);
                    }
                } else {
                    onRefreshComplete();
                }
            }

        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (pageListListener != null) {
            pageListListener.onReload();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Gesture calls pass the refresh view and are logged; bottom-reached calls pass null.
        if(refreshView != null){
            Logger.debug("PageScrollView","onPullUpToRefresh==");
        }
        // Without a listener, or while a load is running, the request is dropped and the indicator
        // is reset.
        if (pageListListener != null && !loadingMore) {
            loadingMore = true;
            pageListListener.onLoadMore();
        } else {
            onRefreshComplete();
        }
    }

    public interface ScrollPageListener {
        public void onReload();

        public void onLoadMore();
    }

    /**
     * Must follow every load; otherwise loadingMore stays true and every later request is dropped.
     */
    public void finishLoading() {
        loadingMore = false;
        onRefreshComplete();
    }

    public void setPageListListener(ScrollPageListener pageListListener) {
        this.pageListListener = pageListListener;
    }

}
