/*
 * Shows the signed-in user's liked news as a paged pull-to-refresh list and lets the user like or
 * unlike items in place. requestNews builds paged requests that need a login, and onResponse
 * routes each reply by request code. Page replies go to showNewsList, which appends or replaces
 * rows and advances the page counter. Like and unlike replies update the tapped row and refresh it
 * after an animation. onPageShow registers lifecycle and JavaScript-bridge listeners and
 * onPageHide removes them. Through them, a change of user triggers a reload and like changes made
 * on an opened web page are copied back into the selected row.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.NewsPraiseBean;
import com.milenor.fashionfenke.entity.PraiseBean;
import com.milenor.fashionfenke.manager.JsBridgeNotifier;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.it.ITColumnDetailActivity;
import com.milenor.fashionfenke.ui.activitys.webview.JavaScriptBean;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.adapter.NewsPraiseAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.AnimationUtil;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 已点赞的资讯列表
 */
public class NewsLikeView extends BaseView implements LifecycleNotifier.LifecycleListener, JsBridgeNotifier.JsBridgeListener, OnItemChildClickListener, PageListView.ListPageListener {

    /**
     * Request codes that onResponse switches on; refresh and load-more share the list handling,
     * differing only in whether rows are appended.
     */
    private static final int REQUEST_REFRESH = 1;
    private static final int REQUEST_LOAD_MORE = 2;
    private static final int REQUEST_PRAISE = 3;
    private static final int REQUEST_CANCEL_PRAISE = 4;

    private NewsPraiseAdapter adapter;
    private PageListView listView;
    /**
     * Accumulates all loaded pages and is handed whole to the adapter after each page reply.
     */
    private List<NewsPraiseBean.NewsPraiseData.NewsPraiseInfo> newsList = new ArrayList<>();
    /**
     * True only when the last page reply was full; gates onLoadMore and the list mode.
     */
    private boolean hasMore;
    /**
     * The tapped like button and its row index, kept so the like reply can animate that button and
     * update that row; a second tap before the reply replaces both.
     */
    private View praiseView;
    private int praisePosition;

    /**
     * The next page to request; reset to 1 on refresh and advanced only after a full page.
     */
    private int pageIndex = 1;
    private int pageSize = 6;
    private boolean needsLoad = true;
    /**
     * Passed to the web view on open and compared in onJsEvent to accept only events from that
     * page.
     */
    private int webRequestCode = 20;

    /**
     * The row opened last, which onJsEvent updates in place.
     */
    private NewsPraiseBean.NewsPraiseData.NewsPraiseInfo selectedInfo;

    public NewsLikeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.fragment_information_like, this);
        initViews();

    }

    public NewsLikeView(Context context) {
        this(context, null);
    }

    public NewsLikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching to a window starts the first load; needsLoad keeps the later onPageShow from
        // repeating it.
        loadInitialData();
    }

    public void loadInitialData() {
        // needsLoad is cleared even when requestNews only opened login, so later loads come from
        // onStart, onReload or onLoadMore.
        if (needsLoad) {
            requestNews(true, true);
            needsLoad = false;
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Listeners are only active between onPageShow and onPageHide, so user changes and web
        // events while hidden are not seen.
        JsBridgeNotifier.getInstance().addListener(this);
        LifecycleNotifier.getInstance().addListener(this);
        loadInitialData();
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        JsBridgeNotifier.getInstance().removeListener(this);
        LifecycleNotifier.getInstance().removeListener(this);
    }

    /**
     * 初始化数据
     *
     * @param isRefresh      是否刷新
     * @param showBackgroung 是否加载数据时背景加载（不影响前景loading）
     */
    private void requestNews(final boolean isRefresh, boolean showBackgroung) {
        // Without a login no request is sent and the login screen opens instead.
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.toLogin(getContext());
        } else {
            Map<String, String> params = NetApi.newParams();
            params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
            params.put("uid", UserManager.getInstance(getContext()).getUid());
            int pageIndex;
            // A refresh always asks for page 1 and resets the counter; load-more asks for the
            // stored counter, which showNewsList has already advanced.
            if (isRefresh) {
                pageIndex = 1;
                this.pageIndex = 1;
            } else {
                pageIndex = this.pageIndex;
            }
            params.put("page_index", String.valueOf(pageIndex));
            params.put("page_size", String.valueOf(pageSize));

            // The flag only chooses between sendBackgroundRequest and sendRequest; request codes
            // and parameters are the same.
            if (showBackgroung) {
                sendBackgroundRequest(isRefresh ? REQUEST_REFRESH : REQUEST_LOAD_MORE,
                        NetApi.get("news/getZambiaNews", params, NewsPraiseBean.class));
            } else {
                sendRequest(isRefresh ? REQUEST_REFRESH : REQUEST_LOAD_MORE,
                        NetApi.get("news/getZambiaNews", params, NewsPraiseBean.class));
            }
        }
    }

    private void initViews() {
        listView = (PageListView) findViewById(R.id.lv_information);
        ListView refreshView = listView.getRefreshableView();
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setPageListListener(this);
        adapter = new NewsPraiseAdapter(getContext());
        refreshView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**
     * 请求回调
     *
     * @param requestCode
     * @param response
     */
    @Override
    public void onResponse(int requestCode, Response response) {
        super.onResponse(requestCode, response);
        // Loading and empty states are cleared for every reply before routing by code.
        stopLoading();
        hideEmpty();
        switch (requestCode) {
            case REQUEST_REFRESH:
            case REQUEST_LOAD_MORE:
                listView.onRefreshComplete();
                // For list replies an invalid token still shows the error view with its retry
                // button; for like replies it is handled by InvalidTokenHandler alone.
                if (InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    showError(requestCode, response);
                } else if (response.isSuccess()) {
                    NewsPraiseBean newsBean = (NewsPraiseBean) response;
                    // A successful reply with no data leaves the list unchanged.
                    if (newsBean.data != null) {
                        showNewsList(newsBean.data.news,
                                requestCode == REQUEST_LOAD_MORE);
                    }
                } else {
                    // A failed page load replaces the screen with an error only when nothing is
                    // shown yet; otherwise the loaded rows stay and a toast shows the message.
                    if (newsList == null || newsList.isEmpty()) {
                        showError(requestCode, response);
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                break;
            case REQUEST_PRAISE:
                if (InvalidTokenHandler.handleInvalidToken(getContext(), response)) {

                } else {
                    if (response.isSuccess()) {
                        PraiseBean praiseBean = (PraiseBean) response;
                        // A like counts as done only when the server returns a non-empty like id,
                        // which is later needed to cancel it.
                        if (praiseBean.getData() != null && !TextUtils.isEmpty(praiseBean.getData().getZambia_id())) {
                            //更新数据
                            NewsPraiseBean.NewsPraiseData.NewsPraiseInfo zam = (NewsPraiseBean.NewsPraiseData.NewsPraiseInfo) adapter.getItem(praisePosition);
                            zam.zambia_id = praiseBean.getData().getZambia_id();
                            // The row is changed first and the adapter is refreshed only when the
                            // button animation ends, so the animation plays on the old row view.
                            zam.zambias++;
                            //刷新adapter
                            AnimationUtil.playAnimation(praiseView, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    adapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        } else {
                            showLongToast("点赞失败!");
                        }
                    } else {
                        showLongToast("点赞失败!");
                    }
                }
                break;
            case REQUEST_CANCEL_PRAISE:
                if (InvalidTokenHandler.handleInvalidToken(getContext(), response)) {

                } else {
                    if (response.isSuccess()) {
                        //更新数据
                        NewsPraiseBean.NewsPraiseData.NewsPraiseInfo zam = (NewsPraiseBean.NewsPraiseData.NewsPraiseInfo) adapter.getItem(praisePosition);
                        // Clearing the id returns the row to the unliked state that togglePraise
                        // checks on the next tap.
                        zam.zambia_id = "";
                        zam.zambias--;
                        //刷新adapter
                        AnimationUtil.playAnimation(praiseView, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    } else {
                        showLongToast("取消点赞失败!");
                    }
                }
                break;
        }
    }

    private void showNewsList(List<NewsPraiseBean.NewsPraiseData.NewsPraiseInfo> hotNews, boolean
            isLoadMore) {
        hideLoading();
        stopLoading();
        listView.onRefreshComplete();
        try {
            // A refresh replaces the list; a load-more reply is appended to it.
            if (!isLoadMore) {
                newsList.clear();
            }

            if (hotNews != null) {
                int size = hotNews.size();
                if (size > 0) {
                    newsList.addAll(hotNews);
                    // With pageSize 6, a reply of 6 rows sets hasMore and moves pageIndex from 1
                    // to 2, while a reply of 4 rows or an empty or null list ends paging.
                    hasMore = (size == pageSize);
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
                adapter.setItems(newsList);
            }
            // An empty adapter after a refresh shows the no-likes message in place of the list.
            if (adapter.getCount() < 1) {
                showEmpty("亲，您还没有点赞的资讯哟");
            } else {
                hideEmpty();
            }
            listView.setFootState(true, hasMore, false, null);
            // While more pages exist, pull-up is left out of the mode; when paging has ended both
            // directions are allowed, and a pull-up then reaches onLoadMore, which only ends the
            // pull.
            if (hasMore) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showError(int requestCode, Response response) {
        // The icon depends on whether the failure was a network error, and the retry button
        // reloads from page 1.
        showEmptyMessage(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response
                .getErrorMessage(), getString(R.string.try_again), new OnClickListener() {
            @Override
            public void onClick(View v) {
                onReload();
            }
        });
    }

    @Override
    public void onReload() {
        // Reload always restarts from page 1 in the foreground.
        requestNews(true, false);
    }

    /**
     * Loads the next page only while hasMore is true. Otherwise it just ends any pull-to-refresh
     * in progress.
     */
    @Override
    public void onLoadMore() {
        //当hasmore==true,加载更多
        if (hasMore) {
            requestNews(false, false);
        } else {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onLifecycleStart() {
        //用户变换了，自动加载数据
        if (!UserManager.getInstance(getContext()).isSameUser()) {
            // Refreshes only when UserManager reports that the user changed.
            requestNews(true, true);
        }
    }

    @Override
    public void onLifecycleStop() {

    }

    @Override
    public void onItemChildClick(View view, View contentView, int position) {
        NewsPraiseBean.NewsPraiseData.NewsPraiseInfo bean = null;
        // Rows with no bean are ignored.
        if (adapter != null) {
            bean = (NewsPraiseBean.NewsPraiseData.NewsPraiseInfo) adapter.getItem(position);
            if (bean == null) {
                return;
            }
        }
        switch (view.getId()) {
            case R.id.btnPraise:
                // Records which row to update when the like reply arrives.
                praisePosition = position;
                togglePraise(bean);
                praiseView = view;
                break;
            case R.id.sv_information_like:
                selectedInfo = bean;
                // News types 7 and 8 open the column detail screen; all others open the web page
                // with webRequestCode, so only those can send like updates back.
                if (selectedInfo.news_type == 7 || selectedInfo.news_type == 8) {
                    ITColumnDetailActivity.startById(getContext(), selectedInfo.news_id, selectedInfo.news_type);
                } else {
                    WebviewActivity.startWithType(getContext(), bean.news_title, bean.news_url, webRequestCode);
                }
                break;

        }
    }

    private void togglePraise(NewsPraiseBean.NewsPraiseData.NewsPraiseInfo zam) {
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
        // An empty like id means not yet liked, so the tap sends a like with the news id;
        // otherwise it cancels the like by its id.
        if (TextUtils.isEmpty(zam.zambia_id)) {
            params.put("news_id", zam.news_id);
            sendBackgroundRequest(REQUEST_PRAISE, NetApi.get("news/addNewsZambia", params, PraiseBean
                    .class));
        } else {
            params.put("zambia_id", zam.zambia_id);
            sendBackgroundRequest(REQUEST_CANCEL_PRAISE, NetApi.get(
                    "news/cancelNewsZambia", params, OkResponse.class));
        }
    }

    /**
     * javascript事件回调
     *
     * @param requestCode
     * @param javaScript
     */
    @Override
    public void onJsEvent(int requestCode, JavaScriptBean javaScript) {
        if (adapter != null) {
            if (javaScript != null) {
                // Events with another request code are ignored.
                if (webRequestCode == requestCode) {
                    updatePraiseFromJs(javaScript);
                }
            }
        }
    }

    private void updatePraiseFromJs(JavaScriptBean javaScript) {
        List<NewsPraiseBean.NewsPraiseData.NewsPraiseInfo> newsPraiseList = adapter.getItems();
        if (newsPraiseList != null && !newsPraiseList.isEmpty()) {
            // Updates only when the opened row is still in the adapter, since a refresh may have
            // replaced the list.
            if (selectedInfo != null && newsPraiseList.contains(selectedInfo)) {
                // A lower count from the page means the user unliked there, e.g. zambias 5 and
                // zamNum "4" clears the like id and sets the count to 4; an equal or higher count
                // takes the page's like id.
                if (selectedInfo.zambias > Integer.parseInt(javaScript.zamNum)) {
                    selectedInfo.zambia_id = "";
                } else {
                    selectedInfo.zambia_id = javaScript.zamId;
                }
                selectedInfo.zambias = Integer.parseInt(javaScript.zamNum);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
