/*
 * Shows the signed-in user's followed designers as a pull-to-refresh, paged list, and lets each
 * row's status button follow or unfollow a designer. Loading starts on the first onPageShow.
 * onReload, onLoadMore and the error retry button all go through loadDesigners, whose request code
 * tells onResponse whether showDesigners replaces the list or appends the page. A status click
 * stores the row in selectedDesigner before its request, and the response updates that same object
 * so the adapter redraws it. The view registers with AppEventManager in its constructor and
 * unregisters only in release.
 */
package com.milenor.fashionfenke.ui.view.layout.attention;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.FollowDesigners;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.event.AppEventManager;
import com.milenor.fashionfenke.manager.event.DesignerAttentionNotifier;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.adapter.FollowedBrandAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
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
 * 关注的设计师列表 View
 */
public class AttentionBrandView extends BaseView implements AppEventManager.AppEventListener, OnItemChildClickListener, PageListView.ListPageListener {

    private PageListView refreshList;
    private ListView listView;
    private FollowedBrandAdapter adapter;

    /**
     * Request codes passed with each request and read back in onResponse: 0 and 3 load pages, and
     * 1 and 2 change a follow.
     */
    private static final int MODE_FIRST_LOAD = 0;
    private static final int MODE_UNFOLLOW = 1;
    private static final int MODE_FOLLOW = 2;
    private static final int MODE_MORE_LOAD = 3;

    /**
     * Rows from all loaded pages. The adapter is handed this same list after each page, and
     * onItemChildClick indexes into it by click position, so it must match what the adapter shows.
     */
    private List<FollowDesigners.DataBean.DesignersListBean> designers = new ArrayList<FollowDesigners.DataBean.DesignersListBean>();
    /**
     * Row of the last click. The follow/unfollow response and event 0 in onAppEvent change this
     * object rather than looking the row up again.
     */
    private FollowDesigners.DataBean.DesignersListBean selectedDesigner;
    /**
     * Keeps onPageShow from loading again after the first show; later reloads come from
     * pull-to-refresh.
     */
    private boolean firstLoad = true;
    private boolean hasMore;
    /**
     * 1-based page number sent as page_index. It is reset to 1 on refresh and advanced by
     * showDesigners after each non-null page.
     */
    private int pageIndex = 1;
    /**
     * Also the full-page size that decides hasMore.
     */
    private int pageSize = 20;

    public AttentionBrandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_collect_news, this);
        refreshList = (PageListView) findViewById(R.id.refreshList);
        refreshList.setScrollingWhileRefreshingEnabled(true);
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = refreshList.getRefreshableView();
        listView.setDivider(null);
        refreshList.setPageListListener(this);
        adapter = new FollowedBrandAdapter(getContext());
        listView.setAdapter(adapter);

        adapter.setItemClickListener(this);
        // Registered here for app events; release removes the registration.
        AppEventManager.getInstance().addListener(this);
    }

    public AttentionBrandView(Context context) {
        this(context, null);
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if (firstLoad) {
            // refresh=true resets pageIndex to 1, and hold=true sends the request through
            // sendBackgroundRequest.
            loadDesigners(true, true);
            firstLoad = false;
        }
    }

    @Override
    public void release() {
        super.release();
        AppEventManager.getInstance().removeListener(this);
    }

    private void loadDesigners(boolean refresh, boolean hold) {
        // Without a login the login screen opens and no request is made, so the list stays as it
        // was.
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.openLogin(getContext());
        } else {
            Map<String, String> params = NetApi.newParams();
            params.put("uid", UserManager.getInstance(getContext()).getUid());
            params.put("page_size", String.valueOf(pageSize));
            // On refresh the assignment resets pageIndex to 1 before it is sent. Otherwise the
            // current value, e.g. 2 after one page, is sent unchanged.
            params.put("page_index", String.valueOf(refresh ? (pageIndex = 1) : pageIndex));
            params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());

            // The mode travels as the request code, so onResponse appends only for MODE_MORE_LOAD.
            int mode = refresh ? MODE_FIRST_LOAD : MODE_MORE_LOAD;
            if (hold) {
                sendBackgroundRequest(mode, NetApi.get("product/getFollowDesigners", params, FollowDesigners.class));
            } else {
                sendRequest(mode, NetApi.get("product/getFollowDesigners", params, FollowDesigners.class));
            }
        }
    }

    @Override
    public void onResponse(final int requestCode, Response response) {
        // Loading indicators, the empty view and the refresh header are cleared for every request
        // code, so each branch below only shows its own result.
        super.onResponse(requestCode, response);
        stopLoading();
        hideEmpty();
        refreshList.onRefreshComplete();
        switch (requestCode) {
            case MODE_FIRST_LOAD:
            case MODE_MORE_LOAD:
                // An invalid-token response goes to the error view and skips the success check.
                if (InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    showError(requestCode, response);
                    break;
                }
                if (response.isSuccess()) {
                    FollowDesigners followDesigner = (FollowDesigners) response;
                    // A success with null data leaves the list and hasMore as they were.
                    if (followDesigner.getData() != null) {
                        showDesigners(followDesigner.getData().getDesigners_list(),
                                requestCode == MODE_MORE_LOAD);
                    }
                } else {
                    showError(requestCode, response);
                }
                break;
            case MODE_UNFOLLOW:
            case MODE_FOLLOW: {
                if (response.isSuccess()) {
                    // Follow sets isAttention true and unfollow sets it false on the object the
                    // list holds; notifyDataSetChanged then redraws that row.
                    if (selectedDesigner != null) {
                        selectedDesigner.setIsAttention(requestCode == MODE_FOLLOW ? true : false);
                    }
                    DesignerAttentionNotifier.getInstance().notifyAttentionChanged(getContext());
                    if (requestCode == MODE_FOLLOW) {
                        // Both outcomes send event 1, while onAppEvent in this class acts only on
                        // event 0.
                        AppEventManager.getInstance().notifyEvent(1);
                    } else if (requestCode == MODE_UNFOLLOW) {
                        AppEventManager.getInstance().notifyEvent(1);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the row is left unchanged and only the server message is shown.
                    showShortToast(response.getErrorMessage());
                }
            }
            break;
        }
    }

    /**
     * Rebuilds the list from one page. hasMore is true only for a full page: with pageSize 20, 20
     * items means true and 7 means false. An empty page sets hasMore false, but pageIndex is
     * advanced anyway. A null page sets hasMore false and does not advance pageIndex.
     */
    private void showDesigners(List<FollowDesigners.DataBean.DesignersListBean> onePageDesigners, boolean addToEnd) {
        hideLoading();
        stopLoading();
        refreshList.onRefreshComplete();
        try {
            // A refresh (addToEnd false) drops earlier pages; a load-more keeps them and appends.
            if (!addToEnd)
                designers.clear();
            if (onePageDesigners != null) {
                int eachCount = onePageDesigners.size();
                if (eachCount > 0) {
                    designers.addAll(onePageDesigners);
                    hasMore = eachCount == pageSize;
                } else {
                    hasMore = false;
                }
                pageIndex++;
            } else {
                hasMore = false;
            }
            if (adapter != null)
                adapter.setDesigners(designers);
            // When no rows remain, a full empty state is shown whose button opens the follow page.
            if (adapter.getCount() < 1) {
                showEmptyFull(R.drawable.base_ic_empty, "喜欢就关注吧", "订阅品牌", "去关注", new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openFollowPage();
                    }
                }, false);
            } else {
                hideEmpty();
            }

            // The footer reflects hasMore. The mode is PULL_FROM_START while more pages exist and
            // BOTH once they run out.
            refreshList.setFootState(true, hasMore, false, null);
            if (hasMore) {
                refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                refreshList.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openFollowPage() {
        MainActivity.start(getContext(), String.valueOf(3));
    }

    private void showError(final int requestCode, Response response) {
        // Network errors get the no-wifi image and other errors the empty image. Retry repeats the
        // same kind of load with hold=true: a refresh for MODE_FIRST_LOAD, a load-more otherwise.
        showEmptyWithNetFlag(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage
                (), getString(R.string.try_again), new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDesigners(requestCode == MODE_FIRST_LOAD, true);
            }
        }, response.isNetWorkError());
    }

    @Override
    public void onReload() {
        // Pull-to-refresh reloads page 1 with hold=false.
        loadDesigners(true, false);
    }

    @Override
    public void onLoadMore() {
        // Without more pages only the footer is redrawn, so no request is sent for a page past the
        // end.
        if (hasMore)
            loadDesigners(false, false);
        else
            refreshList.setFootState(true, hasMore, false, null);
    }

    @Override
    public void onItemChildClick(View child, final View parent, final int position) {
        // Set before the child id is checked, so a click on any child updates the selection.
        selectedDesigner = designers.get(position);
        switch (child.getId()) {
            case R.id.tv_brand_status: {
                if (!UserManager.getInstance(getContext()).isLogin()) {
                    LoginNavigator.openLogin(getContext());
                    break;
                }
                if (child instanceof TextView) {
                    // Follow or unfollow is chosen from the button's visible text: "已关注" sends
                    // cancelFollowDesigner, and any other text sends followDesigner.
                    String status = ((TextView) child).getText().toString().trim();

                    Map<String, String> params = NetApi.newParams();
                    params.put("designer_id", selectedDesigner.getDesigner_id() + "");
                    params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
                    if ("已关注".equals(status)) {
                        sendRequest(MODE_UNFOLLOW, NetApi.get("product/cancelFollowDesigner", params, OkResponse.class));
                    } else {
                        sendRequest(MODE_FOLLOW, NetApi.get("product/followDesigner", params, OkResponse.class));
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onAppEvent(int attentionCount) {
        // Only event 0 is handled. It flips isAttention on the last clicked row, and does nothing
        // if no row has been clicked yet.
        switch (attentionCount) {
            case 0: {
                if (adapter != null && selectedDesigner != null) {
                    selectedDesigner.setIsAttention(!selectedDesigner.isAttention());
                    adapter.notifyDataSetChanged();
                }
            }
            break;
        }
    }
}
