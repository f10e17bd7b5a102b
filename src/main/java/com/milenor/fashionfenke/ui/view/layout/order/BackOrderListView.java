/*
 * Shows a pull-to-refresh, paged list of the user's orders from order/getOrderByStatus with
 * order_type 3, and handles the per-order actions the adapter raises: cancel, confirm receipt,
 * re-add items to the cart, apply for a return, and chat with the seller. Each server call goes
 * out through the BaseView send methods and returns in onResponse, keyed by request code. List
 * responses go through setOrders, which replaces or appends orders and moves pageIndex and hasMore
 * forward. The first load waits for the first onPageShow, and ModeNotifier and LifecycleNotifier
 * events trigger reloads. The constructor registers both listeners, and release removes them.
 */
package com.milenor.fashionfenke.ui.view.layout.order;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.milenor.fashionfenke.AppConstants;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.OrderDetailBean;
import com.milenor.fashionfenke.entity.OrderListBean;
import com.milenor.fashionfenke.jmessage.bean.ProductInfo;
import com.milenor.fashionfenke.jmessage.bean.SimpleMessageEntity;
import com.milenor.fashionfenke.jmessage.chatting.login.JMessageLoginHelper;
import com.milenor.fashionfenke.jmessage.chatting.styles.ChatLauncher;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.ModeNotifier;
import com.milenor.fashionfenke.manager.ReloadNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.adapter.OrderListAdapter;
import com.milenor.fashionfenke.ui.activitys.CartActivity;
import com.milenor.fashionfenke.ui.activitys.orders.ApplyBackOrderActivity;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackOrderListView extends BaseView implements LifecycleNotifier.LifecycleListener, ModeNotifier.ModeListener, OnItemActionListener,
        PageListView.ListPageListener {

    private PageListView orderListView;
    private ListView listView;
    private OrderListAdapter orderAdapter;
    /**
     * Each request code sends its response to a separate branch of onResponse. Refresh and
     * load-more share the list-handling branch but differ in whether results replace or append.
     */
    private static final int REQUEST_REFRESH = 0x01;
    private static final int REQUEST_LOAD_MORE = 0x02;
    private static final int REQUEST_RECEIVE_ORDER = 0x03;
    private static final int REQUEST_ADD_TO_CART = 0x04;
    /**
     * Also used to detect more pages: a result of exactly this many orders sets hasMore to true.
     */
    private int pageSize = 20;
    /**
     * The page index is 1-based. It is reset to 1 on refresh and advanced by setOrders after each
     * non-null result, so it names the next page to request.
     */
    private int pageIndex = 1;
    /**
     * A value of -1 makes a mode-2 notification finish the hosting Activity.
     */
    private int exitCode;
    /**
     * Accumulates orders across pages and is the list handed to the adapter.
     */
    private List<OrderListBean.OrderListData.OrdersBean> orders = new ArrayList<>();
    private boolean hasMore;

    /**
     * Makes the first onPageShow trigger a single cached initial load.
     */
    private boolean firstLoad = true;
    private static final int REQUEST_CANCEL_ORDER = 99909;

    public BackOrderListView(Context context) {
        this(context, null);
    }

    /**
     * Registration with both notifiers here must be matched by release, or the singletons keep
     * calling this view.
     */
    public BackOrderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fragment_orderlist, this);
        initViews();
        ModeNotifier.getInstance().addListener(this);
        LifecycleNotifier.getInstance().addListener(this);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public BackOrderListView setExitCode(int exitCode) {
        this.exitCode = exitCode;
        return this;
    }

    /**
     * When not logged in, opens the login screen and sends no request. A successful cancel
     * refreshes the list and notifies ReloadNotifier listeners.
     */
    private void cancelOrder(OrderListBean.OrderListData.OrdersBean ordersBean) {
        if (ordersBean != null) {
            if (!UserManager.getInstance(getContext()).isLogin()) {
                LoginNavigator.startLogin(getContext());
            } else {
                Map<String, String> params = NetApi.newParams();
                params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
                params.put("order_no", ordersBean.getOrder_no());
                sendRequest(REQUEST_CANCEL_ORDER, NetApi.get("order/cancelUnpaidOrder", params, OkResponse.class));
            }
        }

    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if (firstLoad) {
            loadOrders(true, true);
            firstLoad = false;
        }
    }

    /**
     * Refresh sets pageIndex to 1 before it is added to the params. Load-more uses the index
     * setOrders already advanced: after page 1 returns 20 orders, pageIndex is 2, so the next
     * load-more asks for page 2. The cache flag picks a background request over a foreground one.
     * The refresh flag picks the request code, which decides between replacing and appending.
     */
    private void loadOrders(boolean refresh, boolean cache) {
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
        params.put("uid", UserManager.getInstance(getContext()).getUid());
        params.put("page_size", String.valueOf(pageSize));
        if (refresh) {
            pageIndex = 1;
        }
        params.put("page_index", String.valueOf(pageIndex));
        params.put("order_type", String.valueOf(3));
        if (cache) {
            sendBackgroundRequest(refresh ? REQUEST_REFRESH : REQUEST_LOAD_MORE, NetApi.get("order/getOrderByStatus", params, OrderListBean.class));
        } else {
            sendRequest(refresh ? REQUEST_REFRESH : REQUEST_LOAD_MORE, NetApi.get("order/getOrderByStatus", params, OrderListBean.class));
        }
    }

    /**
     * Pulling is enabled at both ends to start with. The recycler listener cancels a row's
     * countdown when its view moves to the scrap heap, so a reused row does not keep a timer for
     * an order it no longer shows.
     */
    private void initViews() {
        orderListView = (PageListView) findViewById(R.id.orderList);
        orderListView.setScrollingWhileRefreshingEnabled(true);
        orderListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = orderListView.getRefreshableView();
        listView.setDivider(null);
        orderListView.setPageListListener(this);
        orderAdapter = new OrderListAdapter(getContext());
        orderAdapter.setActionListener(this);
        listView.setAdapter(orderAdapter);
        listView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                if (view != null) {
                    OrderListAdapter.OrderListViewHolder holder = (OrderListAdapter.OrderListViewHolder) view.getTag();
                    if (holder != null) {
                        holder.cancelCountDown();
                    }
                }
            }
        });
    }

    /**
     * A pull-from-start refresh reloads page 1 with a foreground request.
     */
    @Override
    public void onReload() {
        loadOrders(true, false);
    }

    /**
     * With no further pages, this just ends the pull animation.
     */
    @Override
    public void onLoadMore() {
        if (hasMore) {
            loadOrders(false, false);
        } else {
            orderListView.onRefreshComplete();
        }
    }

    /**
     * The refresh animation is ended for every request code. For list responses, the data-level
     * pay_methods is copied onto each order so rows can read it on their own. A null data object
     * changes nothing. When the token handler takes the response, or a failure arrives with no
     * orders shown, the full error view appears. Otherwise the failure becomes a toast.
     */
    @Override
    public void onResponse(final int requestCode, Response response) {
        super.onResponse(requestCode, response);
        stopLoading();
        hideEmpty();
        orderListView.onRefreshComplete();
        switch (requestCode) {
            case REQUEST_REFRESH:
            case REQUEST_LOAD_MORE:
                if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    if (response.isSuccess()) {
                        OrderListBean orderListResponse = (OrderListBean) response;
                        if (orderListResponse.getData() != null) {
                            if (orderListResponse.getData().getOrders() != null) {
                                for (int i = 0; i < orderListResponse.getData().getOrders().size(); i++) {
                                    orderListResponse.getData().getOrders().get(i).setPay_methods(orderListResponse.getData().getPay_methods());
                                }
                            }
                            setOrders(orderListResponse.getData().getOrders(), requestCode == REQUEST_LOAD_MORE);
                        }
                    } else {
                        if (orders == null || orders.isEmpty()) {
                            showError(requestCode, response);
                        } else {
                            showLongToast(response.getErrorMessage());
                        }
                    }
                } else {
                    showError(requestCode, response);
                }
                break;
            case REQUEST_RECEIVE_ORDER:
                if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    if (response.isSuccess()) {
                        loadOrders(true, false);
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                break;
            case REQUEST_ADD_TO_CART:
                if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    if (response.isSuccess()) {
                        CartActivity.start(getContext());
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                break;
            case REQUEST_CANCEL_ORDER:
                if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    if (response.isSuccess()) {
                        loadOrders(true, false);
                        ReloadNotifier.getInstance().notifyListeners();
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                break;
        }
    }

    /**
     * Retry repeats a refresh or a load-more to match the failed request code, always as a
     * background request. The network-error flag chooses the icon and is passed through.
     */
    private void showError(final int requestCode, Response response) {
        showEmptyWithNetFlag(
                response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty,
                response.getErrorMessage(), getString(R.string.try_again), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadOrders(requestCode == REQUEST_REFRESH, true);
                    }
                }, response.isNetWorkError());
    }

    /**
     * Example with pageSize 20: a 20-order result sets hasMore to true and mode to
     * PULL_FROM_START, while a 7-order result sets hasMore to false and mode to BOTH. An empty
     * non-null result still advances pageIndex. A null result leaves it unchanged and clears
     * hasMore. Exceptions are caught and printed, so a failure here leaves the list as it was.
     */
    @SuppressWarnings("unchecked")
    private void setOrders(List<OrderListBean.OrderListData.OrdersBean> result, boolean moreLoaded) {
        hideLoading();
        stopLoading();
        orderListView.onRefreshComplete();
        try {
            if (!moreLoaded) orders.clear();
            if (result != null) {
                int len = result.size();
                if (len > 0) {
                    orders.addAll(result);
                    hasMore = (len == pageSize);
                } else {
                    hasMore = false;
                }
                pageIndex++;
            } else {
                hasMore = false;
            }

            if (orderAdapter != null) {
                orderAdapter.setOrders(orders);
            }

            if (orderAdapter.getCount() < 1) {
                showEmptyView();
            } else {
                hideEmpty();
            }

            orderListView.setFootState(true, hasMore, false, null);
            if (hasMore) {
                orderListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                orderListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empty state with an image and a message and no retry button.
     */
    private void showEmptyView() {
        showEmptyWithNetFlag(R.drawable.img_data_empty, "您暂时没有可退款的订单！", null, null, false);
    }

    @Override
    public void release() {
        super.release();
        ModeNotifier.getInstance().removeListener(this);
        LifecycleNotifier.getInstance().removeListener(this);
    }

    /**
     * Mode 1 reloads page 1. Mode 2 finishes the hosting screen when exitCode is -1, which relies
     * on the view's context being an Activity.
     */
    @Override
    public void onMode(int mode) {
        switch (mode) {
            case 1:
                loadOrders(true, false);
                break;
            case 2:
                if (exitCode == -1) {
                    ((Activity) getContext()).finish();
                }
                break;
        }
    }

    /**
     * Reloads from page 1 in the background when the user has changed, according to
     * UserManager.isSameUser.
     */
    @Override
    public void onLifecycleStart() {
        if (!UserManager.getInstance(getContext()).isSameUser()) {
            loadOrders(true, true);
        }
    }

    @Override
    public void onLifecycleStop() {

    }

    /**
     * Maps each adapter action code to its handler. Action 1 reloads the list, and 99908 cancels
     * the order passed as data.
     */
    @Override
    public void onItemAction(int action, Object data) {
        // action codes sent by the order list adapter
        switch (action) {
            case 1:
                loadOrders(true, false);
                break;
            case 135:
                chatWithSeller(data);
                break;
            case 246:
                addToCart(data);
                break;
            case 357:
                receiveOrder(data);
                break;
            case 468:
                applyBack(data);
                break;
            case 99908:
                if (data != null) {
                    cancelOrder((OrderListBean.OrderListData.OrdersBean) data);
                }
                break;
        }
    }

    /**
     * Opens the return application screen for the order number.
     */
    private void applyBack(Object data) {
        if (data != null) {
            OrderListBean.OrderListData.OrdersBean order = (OrderListBean.OrderListData.OrdersBean) data;
            ApplyBackOrderActivity.start(getContext(), order.getOrder_no());
        }
    }

    private void receiveOrder(Object data) {
        if (data != null) {
            OrderListBean.OrderListData.OrdersBean order = (OrderListBean.OrderListData.OrdersBean) data;
            confirmReceived(order.getOrder_no());
        }
    }

    /**
     * When not logged in, opens the login screen instead. On success the response handler
     * refreshes the list.
     */
    private void confirmReceived(String orderNo) {
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.startLogin(getContext());
        } else {
            Map<String, String> params = NetApi.newParams();
            params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
            params.put("order_no", orderNo);
            params.put("uid", UserManager.getInstance(getContext()).getUid());
            sendBackgroundRequest(REQUEST_RECEIVE_ORDER, NetApi.get("order/receivedOrder", params, OrderDetailBean.class));
        }
    }

    /**
     * Logs into the messaging service first. On success, the chat opens with type 4 and a message
     * entity holding the order's products, its number and id, and a link made of
     * AppConstants.URL_SERVICE_ORDER_DETAILS followed by the order number. A failed login shows a
     * busy toast.
     */
    private void chatWithSeller(Object data) {
        if (data != null) {
            final OrderListBean.OrderListData.OrdersBean order = (OrderListBean.OrderListData.OrdersBean) data;
            JMessageLoginHelper.getInstance().loginWithListener(getContext(), new JMessageLoginHelper.LoginListener() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        SimpleMessageEntity customContentInfo = null;
                        int openType = 1;
                        if (order != null) {
                            customContentInfo = new SimpleMessageEntity();
                            customContentInfo.products = toProductInfos(order);
                            customContentInfo.order_no = order.getOrder_no();
                            customContentInfo.order_id = order.getOrder_id();
                            customContentInfo.link_url = AppConstants.URL_SERVICE_ORDER_DETAILS + (order.getOrder_no());
                            openType = 4;
                        }
                        ChatLauncher.startChat(getContext(), openType, customContentInfo);

                    } else {
                        showLongToast(getString(R.string.client_busy_now));
                    }
                }
            });
        }
    }

    /**
     * Converts the order's products into the chat ProductInfo type. Numeric ids and quantities
     * become strings by concatenating "". Returns null when the order is null or has no products.
     */
    private List<ProductInfo> toProductInfos(OrderListBean.OrderListData.OrdersBean order) {
        List<ProductInfo> productInfos = null;
        if (order != null && order.getProducts() != null && !order.getProducts().isEmpty()) {
            productInfos = new ArrayList<>();
            for (int i = 0; i < order.getProducts().size(); i++) {
                OrderListBean.OrderListData.OrdersBean.ProductInfo productInfo = order.getProducts().get(i);
                ProductInfo productInfo1 = new ProductInfo();
                productInfo1.setSize(productInfo.getSize());
                productInfo1.setShow_price(productInfo.getShow_price());
                productInfo1.setProduct_sku_id(productInfo.getProduct_sku_id() + "");
                productInfo1.setProduct_qty(productInfo.getProduct_qty() + "");
                productInfo1.setCover(productInfo.getCover());
                productInfo1.setDesigner_name(productInfo.getDesigner_name());
                productInfo1.setProduct_name(productInfo.getProduct_name());
                productInfo1.setProduct_id(productInfo.getProduct_id() + "");
                productInfos.add(productInfo1);
            }
        }
        return productInfos;
    }

    /**
     * Joins product names with commas and cuts the last comma, so ["A", "B"] gives "A,B". A null
     * product list gives "".
     */
    private String joinProductNames(OrderListBean.OrderListData.OrdersBean order) {
        String names = "";
        List<OrderListBean.OrderListData.OrdersBean.ProductInfo> products = order.getProducts();
        if (products != null) {
            for (int i = 0; i < products.size(); i++) {
                names += products.get(i).getProduct_name() + ",";
            }
            names = names.substring(0, names.length() - 1);
        }
        return names;
    }

    /**
     * Sends every product of the order in one cart/addBatch call as a JSON array of string pairs.
     * For example, sku 12 with quantity 1 becomes {"product_sku_id":"12","product_qty":"1"}. A
     * JSONException on one product leaves that product out. A successful response opens
     * CartActivity.
     */
    private void addToCart(Object data) {
        if (data != null) {
            OrderListBean.OrderListData.OrdersBean order = (OrderListBean.OrderListData.OrdersBean) data;
            List<OrderListBean.OrderListData.OrdersBean.ProductInfo> products = order.getProducts();
            if (products != null) {
                Map<String, String> params = NetApi.newParams();
                JSONArray ja = new JSONArray();
                for (int i = 0; i < products.size(); i++) {
                    JSONObject jo = new JSONObject();
                    OrderListBean.OrderListData.OrdersBean.ProductInfo product = products.get(i);
                    try {
                        jo.put("product_sku_id", String.valueOf(product.getProduct_sku_id()));
                        jo.put("product_qty", String.valueOf(product.getProduct_qty()));
                        ja.put(jo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
                params.put("product_sku_ids", ja.toString());
                sendRequest(REQUEST_ADD_TO_CART, NetApi.get("cart/addBatch", params, OkResponse.class));
            }
        }
    }
}
