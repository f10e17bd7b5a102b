/*
 * Shows a pull-to-refresh, paged list of refund orders fetched from the order/refund2 endpoint.
 * Every load goes through requestOrders. Loads are started by the first page show, a pull refresh,
 * a pull-up load more, a mode change, a lifecycle start, or the error view's retry button. The
 * request id sent with each load tells onResponse whether to replace the list or append to it.
 * appendOrders owns the paging state (orders, pageIndex, hasMore) and updates the adapter, empty
 * view and footer from it. The constructor registers the view with two shared notifiers, and
 * release must be called to unregister it.
 */
package com.milenor.fashionfenke.ui.view.layout.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.ReturnOrderBean;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.ModeNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.adapter.RefundOrderAdapter;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.Logger;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BackOrderQueryView extends BaseView implements LifecycleNotifier.LifecycleListener, ModeNotifier.ModeListener,
        PageListView.ListPageListener {

    /**
     * Request ids passed to the send methods and matched again in onResponse: LOAD_REFRESH
     * replaces the list and LOAD_MORE appends to it.
     */
    private static final int LOAD_REFRESH = 1;

    private static final int LOAD_MORE = 2;

    private PageListView pageListView;

    private ListView listView;

    private RefundOrderAdapter adapter;

    /**
     * Rows asked for per page; a page that returns exactly this many rows is taken to mean another
     * page may follow.
     */
    private int pageSize = 20;

    /**
     * Page number asked for on the next load more; appendOrders resets it to 1 on a refresh and
     * advances it after each non-null page.
     */
    private int pageIndex = 1;

    private boolean hasMore;

    private List<ReturnOrderBean.ReturnOrderData.ReturnOrderInfo> orders = new ArrayList<>();

    private boolean firstLoad = true;


    public BackOrderQueryView(Context context) {
        this(context, null);
    }

    public BackOrderQueryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fragment_orderlist, this);
        initViews();
        ModeNotifier.getInstance().addListener(this);
        LifecycleNotifier.getInstance().addListener(this);
    }

    /**
     * Here firstLoad is the parameter, not the field: true always asks for page 1, false asks for
     * pageIndex. showloadingView picks sendBackgroundRequest over sendRequest.
     */
    private void requestOrders(boolean firstLoad, boolean showloadingView) {
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
        params.put("page_size", String.valueOf(pageSize));
        params.put("page_index", String.valueOf(firstLoad ? 1 : pageIndex));
        params.put("uid", UserManager.getInstance(getContext()).getUid());
        if (showloadingView) {
            sendBackgroundRequest(firstLoad ? LOAD_REFRESH : LOAD_MORE, NetApi.get("order/refund2", params, ReturnOrderBean.class));
        } else {
            sendRequest(firstLoad ? LOAD_REFRESH : LOAD_MORE, NetApi.get("order/refund2", params, ReturnOrderBean.class));
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if (firstLoad) {
            requestOrders(true, true);
            firstLoad = false;
        }
    }

    private void initViews() {
        pageListView = (PageListView) findViewById(R.id.orderList);
        pageListView.setScrollingWhileRefreshingEnabled(true);
        // Both pull directions start enabled, and appendOrders switches the mode after each page
        // arrives.
        pageListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = pageListView.getRefreshableView();
        listView.setDivider(null);
        pageListView.setPageListListener(this);
        adapter = new RefundOrderAdapter(getContext());
        listView.setAdapter(adapter);
    }

    @Override
    public void onReload() {
        requestOrders(true, false);
    }

    @Override
    public void onLoadMore() {
        // With no further page, the pull is ended at once instead of sending a request.
        if (hasMore) {
            requestOrders(false, false);
        } else {
            pageListView.onRefreshComplete();
        }
    }

    @Override
    public void onResponse(int requestId, Response response) {
        super.onResponse(requestId, response);
        // Indicators are cleared before any branch runs, so every response ends the current load,
        // failures included.
        stopLoading();
        hideEmpty();
        pageListView.onRefreshComplete();
        switch (requestId) {
            case LOAD_REFRESH:
            case LOAD_MORE:
                // An invalid token stops here and shows the retry error view instead of data.
                if (InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    showErrorView(requestId, response);
                    return;
                }
                if (response.isSuccess()) {
                    ReturnOrderBean orderResponse = (ReturnOrderBean) response;
                    if (orderResponse.data != null) {
                        // A null data body leaves the shown list unchanged.
                        appendOrders(orderResponse.data.refund_orders, requestId == LOAD_MORE);
                    }
                } else {
                    // A failure with nothing on screen shows a full error view; when rows are
                    // already shown, only a toast appears and the rows stay.
                    if (orders == null || orders.isEmpty()) {
                        showErrorView(requestId, response);
                    } else {
                        showLongToast(response.getErrorMessage());
                    }

                }
                break;
        }
    }

    /**
     * The retry button repeats the kind of load that failed: a refresh asks for page 1 again and a
     * load more asks for pageIndex again.
     */
    private void showErrorView(final int type, Response response) {
        showEmptyWithNetFlag(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again), new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOrders(type == LOAD_REFRESH, true);
            }

        }, response.isNetWorkError());
    }

    /**
     * Example with pageSize 20: a refresh that returns 20 rows clears orders and leaves pageIndex
     * at 2 with hasMore true. The next load more asks for page 2; if it returns 7 rows, they are
     * appended, hasMore becomes false and pageIndex becomes 3. An empty page also sets hasMore to
     * false and still advances pageIndex, while a null page does not advance it.
     */
    private void appendOrders(List<ReturnOrderBean.ReturnOrderData.ReturnOrderInfo> data, boolean loadMore) {
        hideLoading();
        stopLoading();
        pageListView.onRefreshComplete();
        try {
            if (!loadMore) {
                orders.clear();
                // a refresh starts paging over from the first page
                pageIndex = 1;
            }
            if (data != null) {
                int count = data.size();
                if (count > 0) {
                    orders.addAll(data);
                    hasMore = count == pageSize;
                } else {
                    hasMore = false;
                }
                pageIndex++;
            } else {
                hasMore = false;
            }
            if (adapter != null) {
                adapter.setOrders(orders);
            }
            if (adapter.getCount() < 1) {
                showEmptyView();
            } else {
                hideEmpty();
            }
            // The footer and the pull mode both follow hasMore: the mode is PULL_FROM_START while
            // more pages remain and BOTH when none do.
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

    private void showEmptyView() {
        showEmptyWithNetFlag(R.drawable.img_data_empty, "您暂时没有退款申请记录！", null, null, false);
    }

    /**
     * Unregisters from the two notifiers joined in the constructor so they stop calling back into
     * this view.
     */
    @Override
    public void release() {
        super.release();
        Logger.debug("kpm", getClass().getSimpleName() + "==onDestroy");
        ModeNotifier.getInstance().removeListener(this);
        LifecycleNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onMode(int mode) {
        // Only mode 1 is handled, and it reloads page 1 through the sendRequest path.
        switch (mode) {
            case 1:
                requestOrders(true, false);
                break;

        }
    }

    @Override
    public void onLifecycleStart() {
        // Reloads page 1 only when isSameUser returns false.
        if (!UserManager.getInstance(getContext()).isSameUser()) {
            requestOrders(true, true);
        }
    }

    @Override
    public void onLifecycleStop() {

    }

}
