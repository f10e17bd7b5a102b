/*
 * Shows the logged-in user's collected same-style news as a paged pull-to-refresh list. Loading
 * starts on the first onPageShow, pull-to-refresh calls onReload, and reaching the end calls
 * onLoadMore; each goes through loadData, which sends a request tagged refresh or load-more.
 * onResponse checks the token and the success flag, then hands the items to updateList, which
 * replaces or extends newsList, advances pageIndex and sets hasMore. An empty result shows a page
 * whose button opens the main screen, and a failure shows a retry page, or a toast when items are
 * already shown.
 */
package com.milenor.fashionfenke.ui.view.layout.colloect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.entity.personal.CollectNewsBean;
import com.milenor.fashionfenke.manager.MultiEventNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.adapter.ProductNewsAdapter;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CollectNewsView extends BaseView implements PageListView.ListPageListener {
    private ListView listView;
    private PageListView pageListView;
    private List<ProductInfoBean.ProductsInfoData.ProductsInfo.ProductNewsBean> newsList = new ArrayList<>();
    private ProductNewsAdapter adapter;
    /**
     * True after the last page came back full, which means another page may exist; onLoadMore
     * sends no request while it is false.
     */
    private boolean hasMore;
    private boolean firstLoad = true;
    /**
     * The one-based page to request next; a refresh resets it to 1 and updateList advances it
     * after each non-null page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    public CollectNewsView(Context context) {
        this(context, null);
    }

    public CollectNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_collect_news, this);
        pageListView = (PageListView) findViewById(R.id.refreshList);
        pageListView.setScrollingWhileRefreshingEnabled(true);
        pageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = pageListView.getRefreshableView();
        listView.setDivider(null);
        pageListView.setPageListListener(this);
        adapter = new ProductNewsAdapter(getContext());
        listView.setAdapter(adapter);
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // The flag is cleared after the request, so later shows do not reload. Pull-to-refresh
        // goes through onReload instead.
        if (firstLoad) {
            loadData(true, true);
            firstLoad = false;
        }
    }

    /**
     * Without a login, nothing is sent and the login screen opens instead. callerReal picks the
     * sending method: onPageShow and the retry button pass true and use sendBackgroundRequest,
     * while pull-to-refresh and load-more pass false and use sendRequest.
     */
    private void loadData(boolean isRefresh, boolean callerReal) {
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.toLogin(getContext());
        } else {
            pageIndex = isRefresh ? 1 : pageIndex;
            Map<String, String> params = NetApi.newParams();
            params.put("page_index", String.valueOf(pageIndex));
            params.put("page_size", String.valueOf(pageSize));
            params.put("uid", UserManager.getInstance(getContext()).getUid());
            params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
            if (callerReal) {
                sendBackgroundRequest(isRefresh ? TYPE_REFRESH : TYPE_LOAD_MORE, NetApi.get("news/getSameStyleCollections", params, CollectNewsBean.class));
            } else {
                sendRequest(isRefresh ? TYPE_REFRESH : TYPE_LOAD_MORE, NetApi.get("news/getSameStyleCollections", params, CollectNewsBean.class));
            }
        }
    }

    /**
     * Request tags passed to the send methods and given back as the type in onResponse.
     */
    private static final int TYPE_REFRESH = 0x01;
    private static final int TYPE_LOAD_MORE = 0x02;

    @Override
    public void onResponse(int type, Response response) {
        super.onResponse(type, response);
        // The loading state, empty view and refresh header are reset before the type is checked,
        // so every response, failures included, ends the pull-to-refresh spinner.
        stopLoading();
        hideEmpty();
        pageListView.onRefreshComplete();
        switch (type) {
            case TYPE_REFRESH:
            case TYPE_LOAD_MORE: {
                // A response with an invalid token is handled first and always ends on the error
                // page, whatever is already listed.
                if (InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    showError(type, response);
                    return;
                }
                if (response.isSuccess()) {
                    CollectNewsBean collectNewsBean = (CollectNewsBean) response;
                    // A successful response with no data object shows the empty page directly,
                    // without going through updateList.
                    if (collectNewsBean.getData() != null) {
                        updateList(collectNewsBean.getData()
                                .getSame_style(), type == TYPE_LOAD_MORE);
                    } else {
                        showEmptyFull(R.drawable.base_ic_empty, "还没有收到你的小心心哟", "爱过的都会在这",
                                "去点赞", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openMainPage();
                                    }
                                }, false);

                    }
                } else {
                    // With nothing listed, the full error page with retry is shown; otherwise the
                    // current items stay and only a toast appears.
                    if (newsList == null || newsList.isEmpty()) {
                        showError(type, response);
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
            }

            break;
            default:
                break;
        }
    }

    /**
     * When isLoadMore is false the list is replaced; when true it is extended. For example, with
     * pageSize 20, a page of 20 items leaves hasMore true, while a page of 13, an empty page or a
     * null list sets it false.
     */
    private void updateList(List<ProductInfoBean.ProductsInfoData.ProductsInfo.ProductNewsBean> list, boolean isLoadMore) {
        hideLoading();
        stopLoading();
        pageListView.onRefreshComplete();
        try {
            if (!isLoadMore) {
                newsList.clear();
            }
            if (list != null) {
                int size = list.size();
                if (size > 0) {
                    newsList.addAll(list);
                    // a full page means there may be more to load
                    hasMore = size == pageSize;
                } else {
                    hasMore = false;
                }
                // pageIndex advances for any non-null list, even an empty one.
                pageIndex++;
            } else {
                hasMore = false;
            }
            if (adapter != null) {
                adapter.setItems(newsList);
            }
            // The empty page is chosen from the adapter's count after the update, so a load-more
            // that adds nothing keeps the earlier items visible.
            if (adapter.getCount() < 1) {
                showEmptyFull(R.drawable.base_ic_empty, "还没有收到你的小心心哟", "爱过的都会在这",
                        "去点赞", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openMainPage();
                            }
                        }, false);
            } else {
                hideEmpty();
            }
            pageListView.setFootState(true, hasMore, false, null);
            if (hasMore) {
                pageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pageListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMainPage() {
        // Posts object event 2, tagged same_style, through MultiEventNotifier before it opens the
        // main activity.
        MultiEventNotifier.getInstance().notifyObjectEvent(2, "same_style");
        MainActivity.start(getContext());
    }

    /**
     * The icon depends on whether the failure was a network error. Retry reloads from page 1 when
     * the failed request was a refresh, and otherwise asks for the current pageIndex again; both
     * cases use sendBackgroundRequest.
     */
    private void showError(final int type, Response response) {
        showEmptyWithNetFlag(response.isNetWorkError() ? R.drawable.ic_nowifi
                : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(type == TYPE_REFRESH, true);
                    }
                }, response.isNetWorkError());
    }

    @Override
    public void onReload() {
        loadData(true, false);
    }

    @Override
    public void onLoadMore() {
        // When no more pages are expected, only the footer state is refreshed and no request is
        // sent.
        if (hasMore) {
            loadData(false, false);
        } else {
            pageListView.setFootState(true, hasMore, false, null);
        }
    }
}
