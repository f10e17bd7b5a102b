/*
 * Shows a paged list of news or topic items found for one tag; the type and the tag arrive as
 * extras from start. onCreate reads the extras, sets up the pull-to-refresh list and requests page
 * 1. Pulling reloads from page 1, and reaching the end requests the next page while hasMore holds.
 * Every result comes back through handleResponse, which shows the total in a banner that hides
 * itself and hands the items to updateList. updateList then advances pageIndex and hasMore.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.NewsListBean;
import com.milenor.fashionfenke.ui.adapter.BlockbusterAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.AnimationUtil;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsSearchActivity extends BaseActivity implements OnItemChildClickListener, PageListView.ListPageListener {
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_TAG = "key_tag";
    /**
     * Request codes that tell handleResponse and updateList whether to replace the list or append
     * to it.
     */
    private static final int LOAD_FIRST = 0X01;
    private static final int LOAD_MORE = 0X02;
    
    private PageListView pageListView;
    private ListView listView;
    private BlockbusterAdapter adapter;
    
    /**
     * Next page to request, counted from 1; a first load resets it to 1, and updateList advances
     * it after each non-null result.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * True only when the last page came back full, with exactly pageSize items; onLoadMore checks
     * it before requesting again.
     */
    private boolean hasMore;
    private List<NewsListBean.NewsListData.NewsBean> newsList = new ArrayList<NewsListBean.NewsListData.NewsBean>();
    
    private String tag;
    /**
     * 2 selects the news title and empty-list text, and any other value selects the topic ones; it
     * defaults to 2 when the extra is missing.
     */
    private int newsType = 2;// 新闻还是话题
    private View resultLayout;
    private TextView countText;
    
    public static void start(Context context, int type, String tag) {
        Intent intent = new Intent(context, NewsSearchActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_TAG, tag);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newssearch);
        readIntent();
        initViews();
        loadNews(tag, true, true);
    }
    
    private void readIntent() {
        Intent intent = getIntent();
        newsType = intent.getIntExtra(KEY_TYPE, 2);
        tag = intent.getStringExtra(KEY_TAG);
    }
    
    private void initViews() {
        initTitleBar();
        resultLayout = findViewById(R.id.layout_result_show);
        countText = (TextView) findViewById(R.id.tv_count);
        pageListView = (PageListView) findViewById(R.id.refreshList);
        pageListView.setScrollingWhileRefreshingEnabled(true);
        // Starts with pull-from-start only; updateList changes the mode once it knows whether more
        // pages remain.
        pageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = pageListView.getRefreshableView();
        pageListView.setPageListListener(this);
        
        adapter = new BlockbusterAdapter(this);
        listView.setAdapter(adapter);
    }
    
    /**
     * first resets pageIndex to 1. showLoading chooses startRequestDeferred for the opening load
     * and startRequest for refresh and paging. A null tag is sent as an empty string.
     */
    private void loadNews(String tag, boolean first, boolean showLoading) {
        Map<String, String> params = NetApi.newParams();
        params.put("tag", TextUtils.isEmpty(tag) ? "" : tag);
        params.put("type", String.valueOf(newsType));
        params.put("page_size", String.valueOf(pageSize));
        if (first) {
            pageIndex = 1;
        }
        params.put("page_index", String.valueOf(pageIndex));
        
        if (showLoading) {
            startRequestDeferred(first ? LOAD_FIRST : LOAD_MORE, NetApi.get("search", params, NewsListBean.class));
        }else{
            startRequest(first ? LOAD_FIRST : LOAD_MORE, NetApi.get("search", params, NewsListBean.class));
        }
    }
    
    private void initTitleBar() {
        setIconTextRes(newsType == 2 ? R.string.tab_title_news : R.string.tab_title_topic, getResources().getColor(R.color.white));
        setLayoutRes(R.color.default_app_title_color);
        setPositiveButton(R.drawable.icon_black_arrow_left, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    @Override
    public void onReload() {
        loadNews(tag, true, false);
    }
    
    @Override
    public void onLoadMore() {
        // With no more pages it only ends the pull, so the footer spinner stops.
        if (hasMore) {
            loadNews(tag, false, false);
        }else{
            pageListView.onRefreshComplete();
        }
    }

    @Override
    public void handleResponse(int callbackCode, Response response) {
        super.handleResponse(callbackCode, response);
        // Loading state ends for every callback before the result is checked, so a failed request
        // also clears the spinner.
        stopTracking();
        hideLoading();
        pageListView.onRefreshComplete();
        switch (callbackCode) {
        case LOAD_FIRST:
        case LOAD_MORE:
            if (response.isSuccess()){
                final NewsListBean bean = (NewsListBean) response;
                if (null != bean.getData()) {
                    showTotal(bean.getData().getTotal());
                    // LOAD_MORE appends and LOAD_FIRST replaces; a null data object leaves both
                    // the list and the total unchanged.
                    updateList(bean.getData().getNews(), callbackCode == LOAD_MORE);
                }
            }else{
                showToast(response.getErrorMessage());
            }
            break;
        default:
            break;
        }
    }

    private void showTotal(int total) {
        // Fills the count text with the tag, the total and the type title; AnimationUtil then
        // shows the banner, and it is set to GONE when the animation ends.
        countText.setText(getString(R.string.search_total_news, tag, "" + total, newsType == 2 ? getString(R.string.tab_title_news)
                : getString(R.string.tab_title_topic)));
        AnimationUtil.showAndHide(resultLayout, new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                resultLayout.setVisibility(View.GONE);
            }
        });
    }
    
    private void updateList(List<com.milenor.fashionfenke.entity.NewsListBean.NewsListData.NewsBean> list, boolean append) {
        dismissAll();
        stopTracking();
        pageListView.onRefreshComplete();
        try {
            // Example with pageSize 10: a first load returning 10 items leaves 10 in the list,
            // hasMore true and pageIndex 2. A next page returning 4 items leaves 14, hasMore false
            // and pageIndex 3.
            if (!append) {
                newsList.clear();
            }
            if (null != list) {
                int size = list.size();
                if (size > 0) {
                    newsList.addAll(list);
                    hasMore = size == pageSize;
                }else{
                    hasMore = false;
                }
                // Advanced even for an empty page, but not when the list itself is null.
                pageIndex++;
            }else{
                hasMore = false;
            }
            if (null != adapter) {
                adapter.setNewsList(newsList);
            }
            // An empty adapter shows a "none" message naming the type in the loading area instead
            // of the list.
            if (adapter.getCount() < 1) {
                setLoadingText("暂无" + (newsType == 2 ? getString(R.string.tab_title_news)
                        : getString(R.string.tab_title_topic))
                        + "信息");
            }else{
                hideLoading();
            }
            // hasMore is passed to the footer, and the list mode is set from it below.
            pageListView.setFootState(true, hasMore, false, null);
            if (hasMore) {
                pageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }else{
                pageListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onItemChildClick(View parent, View child, int position) {
    }
}
