/*
 * Lists the user's return or refund orders in a paged pull-to-refresh list. onCreate builds the
 * list and requests the first page with the loading display. Pulling from the top calls onReload
 * for page 1, and pulling from the bottom calls onLoadMore for the next page while hasMore is
 * true. handleResponse routes both request codes to showOrders, which replaces or extends the
 * orders list, advances pageIndex, works out hasMore from the page size, and updates the adapter,
 * footer and pull mode. A LifecycleNotifier listener, removed in onDestroy, reloads page 1 when
 * the user changes.
 */
package com.milenor.fashionfenke.ui.activitys.orders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.ReturnOrderBean;
import com.milenor.fashionfenke.entity.ReturnOrderBean.ReturnOrderData.ReturnOrderInfo;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.adapter.ReturnOrderAdapter;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase.Mode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的退货订单
 */

public class MyBackOrderActivity extends BaseActivity implements LifecycleNotifier.LifecycleListener, PageListView.ListPageListener {

    /**
     * The two codes separate a refresh from an append; showOrders learns which one applies through
     * requestType == REQUEST_ORDERS_NEXT_PAGE.
     */
    private static final int REQUEST_ORDERS_FIRST_PAGE = 1;
    private static final int REQUEST_ORDERS_NEXT_PAGE = 2;
    private PageListView pageListView;
    private ListView listView;
    private ReturnOrderAdapter adapter;
    /**
     * True only when the last non-empty page returned exactly pageSize items.
     */
    private boolean hasMore;
    /**
     * Sent as page_size and also compared with each page's item count to decide hasMore.
     */
    private int pageSize = 10;
    /**
     * Starts at 1, returns to 1 on a refresh, and rises after every response with a non-null list.
     */
    private int pageIndex = 1;
    /**
     * Collects orders across pages; the whole list is handed to the adapter each time.
     */
    private List<ReturnOrderInfo> orders = new ArrayList<ReturnOrderInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybackorder);
        initViews();
        loadOrders(true, true);
        LifecycleNotifier.getInstance().addListener(this);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyBackOrderActivity.class));
    }

    /**
     * A refresh always sends page_index 1; otherwise the current pageIndex is sent, so after a
     * first page the next request asks for page 2.
     */
    private void loadOrders(boolean refresh, boolean showLoading) {
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        params.put("page_size", String.valueOf(pageSize));
        params.put("page_index", String.valueOf(refresh ? 1 : pageIndex));
        params.put("uid", UserManager.getInstance(this).getUid());
        if (showLoading) {
            startRequestDeferred(refresh ? REQUEST_ORDERS_FIRST_PAGE : REQUEST_ORDERS_NEXT_PAGE, NetApi.get("order/refund2", params, ReturnOrderBean.class));
        } else {
            startRequest(refresh ? REQUEST_ORDERS_FIRST_PAGE : REQUEST_ORDERS_NEXT_PAGE, NetApi.get("order/refund2", params, ReturnOrderBean.class));
        }
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        initTitleBar();
        pageListView = (PageListView) findViewById(R.id.orderList);
        pageListView.setScrollingWhileRefreshingEnabled(true);
        // BOTH allows pulling from either end before any data arrives.
        pageListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = pageListView.getRefreshableView();
        pageListView.setPageListListener(this);
        adapter = new ReturnOrderAdapter(this);
        listView.setAdapter(adapter);
    }

    @SuppressWarnings("deprecation")
    private void initTitleBar() {
        setPositiveButton(R.drawable.icon_black_arrow_left, new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setMessageRes(R.string.my_back_order);
    }

    @Override
    public void onReload() {
        loadOrders(true, false);
    }

    @Override
    public void onLoadMore() {
        // With no more pages, only the pull animation is ended.
        if (hasMore) loadOrders(false, false);
        else pageListView.onRefreshComplete();
    }

    @Override
    public void handleResponse(int requestType, Response response) {
        super.handleResponse(requestType, response);
        stopTracking();
        hideLoading();
        // The refresh indicator stops for every response, errors included.
        pageListView.onRefreshComplete();
        switch (requestType) {
            case REQUEST_ORDERS_FIRST_PAGE:
            case REQUEST_ORDERS_NEXT_PAGE:
                if (InvalidTokenHandler.handleInvalidToken(this, response)) {
                    showError(requestType, response);
                    return;
                }
                if (response.isSuccess()) {
                    ReturnOrderBean bean = (ReturnOrderBean) response;
                    // A success with null data changes nothing, and the list keeps its old
                    // contents.
                    if (bean.data != null)
                        showOrders(bean.data.refund, requestType == REQUEST_ORDERS_NEXT_PAGE);
                } else {
                    showError(requestType, response);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Retry repeats the same kind of load: a first-page error retries page 1, and a next-page
     * error retries at the current pageIndex, both with the loading display.
     */
    private void showError(final int requestType, Response response) {
        showConfirmDialog(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty,
                response.getErrorMessage(),
                getString(R.string.try_again),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadOrders(requestType == REQUEST_ORDERS_FIRST_PAGE, true);
                    }
                }, response.isNetWorkError());
    }

    private void showOrders(List<ReturnOrderInfo> list, boolean loadNext) {
        dismissAll();
        stopTracking();
        pageListView.onRefreshComplete();
        try {
            // For a first page, the list and pageIndex are reset before the items are added, so
            // pageIndex is 2 afterwards.
            if (!loadNext) {
                orders.clear();
                pageIndex = 1;
            }
            if (list != null) {
                int count = list.size();
                if (count > 0) {
                    orders.addAll(list);
                    // With a pageSize of 10, a page of 10 items sets hasMore to true and a page of
                    // 7 sets it to false; an empty list still advances pageIndex.
                    hasMore = count == pageSize;
                } else {
                    hasMore = false;
                }
                pageIndex++;
            } else {
                hasMore = false;
            }
            if (adapter != null) adapter.setOrders(orders);
            // An empty result shows the no-refund-orders text in place of the loading view.
            if (adapter.getCount() < 1) {
                setLoadingText("亲，您目前没有退款订单哦，感谢您的支持!");
            } else {
                hideLoading();
            }
            pageListView.setFootState(true, hasMore, false, null);
            if (hasMore) pageListView.setMode(Mode.PULL_FROM_START);
            else pageListView.setMode(Mode.BOTH);
        } catch (Exception e) {
            // An exception is only printed, so any UI steps after the failing one are skipped.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LifecycleNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onLifecycleStart() {
        // A different user triggers a fresh first-page load with the loading display.
        if (!UserManager.getInstance(this).isSameUser()) {
            loadOrders(true, true);
        }
    }

    @Override
    public void onLifecycleStop() {

    }
}
