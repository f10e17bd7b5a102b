/*
 * Shows a paged, pull-to-refresh list of same-style items fetched from "news/getSameStyles" and
 * lets the user collect or uncollect each item. Requests go out through loadData and toggleCollect
 * with an int type code, and onResponse switches on that code to update the list or the collect
 * state. The list pages share pageIndex, hasMore and the contents list. The collect requests share
 * position and collectionImage, which are set by the tap in onItemChildClick before toggleCollect
 * runs. The first fetch waits for onPageShow.
 */
package com.milenor.fashionfenke.ui.view.layout.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.PraiseBean;
import com.milenor.fashionfenke.entity.discoery.SameStyleBean;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.adapter.blogger.SameStyleAdapter;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SameStyleView extends BaseView implements OnItemChildClickListener, PageListView.ListPageListener {

    /**
     * Index of the item last tapped, written by onItemChildClick and read by toggleCollect and the
     * collect responses; a response updates whatever index is stored when it arrives.
     */
    private int position;
    /**—— —— —— —— 常量 —— —— —— ——*/
    /** 刷新列表 */
    private static final int TYPE_REFRESH = 1;
    /** 加载更多 */
    private static final int TYPE_LOAD_MORE = 2;
    /**
     * Request codes for the collect calls; onResponse tells them apart from TYPE_REFRESH and
     * TYPE_LOAD_MORE only by value, so all four must stay distinct.
     */
    private static final int REQUEST_COLLECT = 9995;
    private static final int REQUEST_CANCEL_COLLECT = 9996;
    /**
     * Set in showContents, true only after a page came back full; onLoadMore sends no request
     * while it is false.
     */
    private boolean hasMore;
    /**—— —— —— —— 变量 —— —— —— ——*/
    private boolean firstLoad = true;
    /**
     * Next page to request: loadData resets it to 1 on refresh, and showContents advances it only
     * after a full page.
     */
    private int pageIndex = 1;
    /**
     * Also the threshold for hasMore: a page with fewer items than this counts as the last.
     */
    private int pageSize = 6;
    /**
     * Items from all loaded pages in order; the adapter shows this list, so the index passed to
     * onItemChildClick indexes it directly.
     */
    private List<SameStyleBean.SameStyleContentData.SameStyleContent> contents = new ArrayList<>();
    private PageListView pageListView;
    private ListView listView;
    private SameStyleAdapter adapter;
    private LayoutInflater inflater;
    /**
     * The collect icon last tapped; the collect responses animate it and swap its image.
     */
    private ImageView collectionImage;

    public SameStyleView(Context context) {
        this(context, null);
    }

    public SameStyleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated into this view before initViews, which looks the list up by id.
     */
    public SameStyleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_same_style, this);
        initViews();
    }

    private void initViews() {
        pageListView = (PageListView) findViewById(R.id.recycle_samestyle);
        listView = pageListView.getRefreshableView();
        // Only pull-down refresh is enabled here; further pages come through the onLoadMore
        // callback instead of a pull from the end.
        pageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        pageListView.setPageListListener(this);
        adapter = new SameStyleAdapter(getContext());
        listView.setAdapter(adapter);
        // Taps inside rows are reported to onItemChildClick with the row index as the action
        // value.
        adapter.setOnItemClickListener(this);
    }

    /**
     * 加载数据
     *
     * @param refresh
     * @param backgroundRequest
     */
    private void loadData(boolean refresh, boolean backgroundRequest) {
        Map<String, String> params = NetApi.newParams();
        // On refresh the assignment inside the expression resets pageIndex to 1 before it is sent;
        // a load-more sends the current index unchanged.
        params.put("page_index", refresh ? String.valueOf(pageIndex = 1) : "" + pageIndex);
        params.put("page_size", "" + pageSize);
        // Only the first load from onPageShow uses the background call; reload, load-more and the
        // error retry use sendRequest.
        if (backgroundRequest) {
            sendBackgroundRequest(refresh ? TYPE_REFRESH : TYPE_LOAD_MORE, NetApi.get("news/getSameStyles", params, SameStyleBean.class));
        } else {
            sendRequest(refresh ? TYPE_REFRESH : TYPE_LOAD_MORE, NetApi.get("news/getSameStyles", params, SameStyleBean.class));
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Only the first showing fetches data; later showings keep the list already loaded.
        if (firstLoad) {
            loadData(true, true);
            firstLoad = false;
        }
    }

    /**
     * A refresh (isLoadMore false) replaces the list and a load-more appends to it; hasMore and
     * pageIndex are updated from the size of the new page.
     */
    private void showContents(List<SameStyleBean.SameStyleContentData.SameStyleContent> contents, boolean isLoadMore) {
        pageListView.onRefreshComplete();
        try {

            if (!isLoadMore) {
                this.contents.clear();
            }

            if (contents != null) {
                int size = contents.size();
                if (size > 0) {
                    this.contents.addAll(contents);
                    // With pageSize 6, a page of 6 items moves pageIndex from 1 to 2 and sets
                    // hasMore; a page of 4 clears hasMore and leaves the index where it is.
                    if (size == pageSize) {
                        pageIndex++;
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                } else {
                    hasMore = false;
                }
            }

            // The whole accumulated list is handed over each time, not only the new page.
            adapter.setItems(this.contents);
            if (adapter.getCount() > 0) {
                hideEmpty();
            } else {
                showEmptyWithNetFlag(R.drawable.base_ic_empty, getString(R.string.has_no_data),
                        getString(R.string.look_other_place), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The empty state's button leaves this list and opens MainActivity
                                // with "0".
                                MainActivity.start(getContext(), "0");                                    }
                        }, false);
            }

            // Refreshes the footer so it shows whether more pages can load.
            pageListView.setFootState(true, hasMore, false, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(int type, Response response) {
        // stopLoading and hideEmpty run for every response type, so an earlier empty or error
        // state is cleared before the branch below decides what to show.
        super.onResponse(type, response);
        stopLoading();
        hideEmpty();

        switch (type) {
            case TYPE_REFRESH:
            case TYPE_LOAD_MORE:
                pageListView.onRefreshComplete();
                if (response.isSuccess()) {
                    final SameStyleBean result = (SameStyleBean) response;

                    // Missing data gets a fixed empty message; data holding an empty list goes
                    // through showContents, which shows the standard empty state.
                    if (result.getData() != null) {
                        showContents(result.getData().same_styles, type == TYPE_LOAD_MORE);
                    } else {
                        showEmpty("小主，小纷很努力了，还是没有找到同款商品！");
                    }
                } else {
                    // A failure while items are on screen only shows a toast and keeps the list;
                    // with nothing shown, the full error state with a retry button replaces it.
                    if (contents != null && !contents.isEmpty()) {
                        showLongToast(response.getErrorMessage());
                    } else {
                        showError(type, response);
                    }
                }
                break;

            case REQUEST_COLLECT:
                // When the helper handles an invalid-token response it returns true, and neither
                // the item state nor the icon changes.
                if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    if (response.isSuccess()) {
                        final PraiseBean result = (PraiseBean) response;
                        if (result.getData() != null) {
                            // Storing the returned zambia_id means the next tap on this item sends
                            // a cancel with that id.
                            contents.get(position).setZambia_id(result.getData().getZambia_id());
                            AnimationUtil.playAnimation(collectionImage, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The icon changes only when the animation ends.
                                    collectionImage.setImageResource(R.drawable.icon_collection);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });

                        } else {
                            showShortToast("收藏失败");
                        }
                    } else {
                        showShortToast("收藏失败");
                    }
                }
                break;
            case REQUEST_CANCEL_COLLECT:
                if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    if (response.isSuccess()) {
                        // Clearing the id means the next tap on this item sends an add again.
                        contents.get(position).setZambia_id(null);
                        if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                            AnimationUtil.playAnimation(collectionImage, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    collectionImage.setImageResource(R.drawable.icon_uncollection);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }
                    } else {
                        showShortToast("取消收藏失败");
                    }

                }

                break;
        }


    }

    /**
     * A network error gets the no-wifi image. The retry repeats a refresh from page 1, or repeats
     * a load-more with the current pageIndex.
     */
    private void showError(final int type, Response response) {
        showEmptyWithNetFlag(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(),
                getString(R.string.try_again), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(type == TYPE_REFRESH, false);
                    }
                }, response.isNetWorkError());
    }

    @Override
    public void onItemChildClick(View parent, View childView, int action) {
        // The view id picks the action, and the action argument is used as the row index into
        // contents.
        switch (parent.getId()) {
            //收藏
            case R.id.goodsCollection:
                position = action;
                // For the collect icon the reported parent is the icon itself, kept so the
                // response can animate it.
                collectionImage = (ImageView) parent;
                toggleCollect();
                break;

            case R.id.item_root:
                position = action;
                // A row tap records three analytics events for the same item, then opens its
                // news_url.
                SameStyleBean.SameStyleContentData.SameStyleContent content = contents.get(position);
                Map<String, String> params2 = new HashMap<>();
                params2.put("productID", String.valueOf(content.getNews_id()));
                params2.put("productName", content.getNews_title());

                EventTracker.getInstance().recordEventWithParams(getContext(),
                        "discovery_paragraph_product", params2);

                Map<String, String> params1 = new HashMap<>();
                params1.put("paragraphID", String.valueOf(content.getNews_id()));
                params1.put("paragraphName", content.getNews_title());
                EventTracker.getInstance().recordEventWithParams(getContext(),
                        "discovery_paragraph", params1);

                Map<String, String> params3 = new HashMap<>();
                params3.put("news_id", content.getNews_id() + "");
                EventTracker.getInstance().recordEventWithParams(getContext(),
                        "discovery_news_detail", params3);

                // The page opens with an empty title.
                WebviewActivity.startWithTopBarFlag(getContext(), "", content.getNews_url(), 0, 1);
                break;
        }
    }

    @Override
    public void onReload() {
        // Pull-down reload restarts from page 1 as a foreground request.
        loadData(true, false);
    }

    @Override
    public void onLoadMore() {
        // With no more pages the footer is set again and nothing is requested.
        if (hasMore) {
            loadData(false, false);
        } else {
            pageListView.setFootState(true, hasMore, false, null);
        }
    }

    private void toggleCollect() {

        // A user who is not logged in is sent to login and no request goes out; position and
        // collectionImage were still updated by the tap.
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.toLogin(getContext());
        } else {
            Map<String, String> params = NetApi.newParams();
            params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
            // Any non-empty zambia_id marks the item as collected and sends a cancel with that id.
            // A null or empty id sends an add for the item's news_id.
            if (!TextUtils.isEmpty(contents.get(position).getZambia_id())) {
                params.put("zambia_id", contents.get(position).getZambia_id());
                sendRequest(REQUEST_CANCEL_COLLECT, NetApi.get("news/cancelNewsZambia", params, OkResponse.class));
            } else {
                params.put("news_id", String.valueOf(contents.get(position).getNews_id()));
                sendRequest(REQUEST_COLLECT, NetApi.get("news/addNewsZambia", params, PraiseBean.class));

            }
        }

    }

}
