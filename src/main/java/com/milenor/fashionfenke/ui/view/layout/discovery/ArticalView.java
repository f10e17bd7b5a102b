/*
 * Shows blogger articles as full-screen pages in a vertical pager wrapped in a pull-to-refresh
 * layout. The first onPageShow starts a background refresh, a pull down reloads page 1 and a pull
 * up asks for the next page while hasMore holds. onResponse passes each successful result to
 * addArticles, which merges it into articles, updates pageIndex and hasMore, then rebuilds the
 * pages through updateArticleViews. Failures show a retry screen when nothing is on screen yet, or
 * a toast otherwise.
 */
package com.milenor.fashionfenke.ui.view.layout.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.entity.HomeInfo.HomeInfoData.Blogger.BloggerData.Articles;
import com.milenor.fashionfenke.entity.discoery.ArticalBean;
import com.milenor.fashionfenke.ui.adapter.BaseViewPagerAdapter;
import com.milenor.fashionfenke.ui.view.layout.discovery.artical.ArticalSubView;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.orientedviewpager.OrientedViewPager;
import com.brinetor.app.view.orientedviewpager.transformer.VerticalPageTransformer;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;
import com.brinetor.app.view.pulltorefresh.PullToRefreshViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArticalView extends BaseView {

    /**
     * Action codes sent with each request. onResponse switches on the same codes, and only
     * TYPE_LOAD_MORE appends to the existing list.
     */
    private static final int TYPE_REFRESH = 1;
    private static final int TYPE_LOAD_MORE = 2;

    private List<BaseView> articleViews;

    private OrientedViewPager viewPager;
    private PullToRefreshViewPager refreshLayout;

    private LayoutInflater inflater;

    private BaseViewPagerAdapter adapter;

    /**
     * Page number for the next request. It is reset to 1 on a refresh and advanced only after a
     * full page arrives.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * True only when the last response held exactly pageSize articles. A pull up is ignored while
     * it is false.
     */
    private boolean hasMore;

    /**
     * Articles gathered across all loaded pages. updateArticleViews builds one page per entry.
     */
    private List<Articles> articles = new ArrayList<HomeInfo.HomeInfoData.Blogger.BloggerData.Articles>();

    /**
     * Ensures onPageShow triggers the initial load only once.
     */
    private boolean firstLoad = true;

    public ArticalView(Context context) {
        this(context, null);
    }

    public ArticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        articleViews = new ArrayList<BaseView>();
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_artical, this);

        refreshLayout = (PullToRefreshViewPager) findViewById(R.id.refreshcollocationPage);
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);

        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<OrientedViewPager>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<OrientedViewPager> refreshView) {
                loadArticles(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<OrientedViewPager> refreshView) {
                if (hasMore) {
                    loadArticles(false, false);
                } else {
                    // With no more pages the pull gesture is simply ended without a request.
                    refreshLayout.onRefreshComplete();
                }
            }

        });

        viewPager = refreshLayout.getRefreshableView();
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOrientation(OrientedViewPager.Orientation.VERTICAL);
        VerticalPageTransformer transformer = new VerticalPageTransformer(getContext());
        viewPager.setPageTransformer(true, transformer);

        adapter = new BaseViewPagerAdapter(getContext());
        viewPager.setAdapter(adapter);

    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if (firstLoad) {
            loadArticles(true, true);
            firstLoad = false;
        }
    }

    /**
     * A refresh resets pageIndex before it is written into the params, so a refresh always asks
     * for page 1 and a load-more asks for the stored next page.
     */
    private void loadArticles(boolean isRefresh, boolean isBackground) {
        Map<String, String> params = NetApi.newParams();
        params.put("page_size", String.valueOf(pageSize));
        if (isRefresh) {
            pageIndex = 1;
        }
        params.put("page_index", String.valueOf(pageIndex));
        if (isBackground) {
            sendBackgroundRequest(isRefresh ? TYPE_REFRESH : TYPE_LOAD_MORE,
                    NetApi.get("news/getBloggerArticles", params, ArticalBean.class));
        } else {
            sendRequest(isRefresh ? TYPE_REFRESH : TYPE_LOAD_MORE,
                    NetApi.get("news/getBloggerArticles", params, ArticalBean.class));
        }
    }

    @Override
    public void onResponse(int action, Response response) {
        super.onResponse(action, response);
        stopLoading();
        hideEmpty();
        switch (action) {
            case TYPE_REFRESH:
            case TYPE_LOAD_MORE:
                refreshLayout.onRefreshComplete();
                if (response.isSuccess()) {
                    ArticalBean bean = (ArticalBean) response;
                    if (bean.getData() != null) {
                        // Passing append=false for TYPE_REFRESH makes addArticles clear the old
                        // list first.
                        addArticles(bean.getData().getArticles(), action == TYPE_LOAD_MORE);
                    } else {
                        showEmpty(getString(R.string.has_no_collocation_data));
                    }
                } else {
                    // With nothing loaded, the full error view with a retry button replaces the
                    // content. With content already loaded, it stays and only a toast reports the
                    // error.
                    if (articles == null || articles.isEmpty()) {
                        showError(action, response);
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                break;
            default:
                break;
        }
    }

    private void addArticles(ArrayList<Articles> articleList, boolean append) {
        hideLoading();
        refreshLayout.onRefreshComplete();
        try {
            if (!append) {
                articles.clear();
            }
            if (articleList != null) {
                int size = articleList.size();
                if (size > 0) {
                    articles.addAll(articleList);
                    // Example with pageSize 10: 10 items sets hasMore, and pageIndex goes from 1
                    // to 2. 7 items clears hasMore, and pageIndex stays, so a pull up does
                    // nothing.
                    hasMore = size == pageSize;
                } else {
                    hasMore = false;
                }
            } else {
                hasMore = false;
            }
            if (hasMore) {
                pageIndex++;
            }
            if (adapter != null) {
                updateArticleViews();
            }
            if (adapter.getCount() < 1) {
                showEmpty(getString(R.string.has_no_artical_data));
            } else {
                hideEmpty();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every article gets a new ArticalSubView, not just the newly added ones, so the cost grows
     * with the whole list on each load.
     */
    private void updateArticleViews() {
        articleViews.clear();
        for (int i = 0; i < articles.size(); i++) {
            Articles article = articles.get(i);
            ArticalSubView view = new ArticalSubView(getContext());
            view.setArticle(article);
            articleViews.add(view);
        }
        // The current page is read before the views are removed and reset on the adapter. This
        // lets the pager return to the same position after the rebuild, for example staying on
        // page 12 after page 2 arrives.
        int currentIndex = viewPager.getCurrentItem();
        viewPager.removeAllViews();
        adapter.setViews(articleViews);
        viewPager.setCurrentItem(currentIndex, true);
    }

    private void showError(final int action, Response response) {
        boolean isNetworkError = response.isNetWorkError();
        int resId = isNetworkError ? R.drawable.ic_nowifi : R.drawable.base_ic_empty;
        showEmptyWithNetFlag(resId, response.getErrorMessage(), getString(R.string.try_again), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The retry repeats the same kind of request, refresh or load-more, as a
                // background request.
                loadArticles(action == TYPE_REFRESH, true);
            }
        }, isNetworkError);
    }

}
