/*
 * Lists the current chat user's consult entries and carries a chosen entry through chat, checkout,
 * order creation and payment. Every network request is started with one of the CODE_ constants,
 * and handleResponse switches on that code to continue the flow. A purchase runs in this order:
 * checkout sends a settle request, its response opens showPayPopup, createOrder submits the order,
 * and showOrderPopup hands the order number to the pay-method dialog, whose callbacks lead to
 * confirmUnpaidOrder and checkOrder. The fields consultDetail, settleData, payView and payInfo
 * carry state between these steps, so each step depends on what an earlier response stored. The
 * list reloads whenever an "action_consult_update" event is dispatched, including the one this
 * screen sends after creating an order.
 */
package com.milenor.fashionfenke.ui.activitys.consult;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.PayInfoBean;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.entity.consult.ConsultGoodsBean;
import com.milenor.fashionfenke.entity.consult.ConsultGoodsDetailInfo;
import com.milenor.fashionfenke.entity.consult.ConsultGoodsInfo;
import com.milenor.fashionfenke.entity.consult.ConsultGoodsListBean;
import com.milenor.fashionfenke.jmessage.JMessageHelper;
import com.milenor.fashionfenke.jmessage.LocalUserInfo;
import com.milenor.fashionfenke.jmessage.bean.SimpleMessageEntity;
import com.milenor.fashionfenke.jmessage.chatting.login.JMessageLoginHelper;
import com.milenor.fashionfenke.jmessage.chatting.styles.ChatLauncher;
import com.milenor.fashionfenke.manager.EventDispatcher;
import com.milenor.fashionfenke.manager.OrderNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.orders.OrderListActivity;
import com.milenor.fashionfenke.ui.adapter.ConsultListAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialogs;
import com.milenor.fashionfenke.ui.view.layout.consult.PopPayView;
import com.milenor.fashionfenke.ui.view.popup.PayMethodDialog;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.ErrorResponse;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 询价单列表
 */
public class ConsultListActivity extends BaseActivity implements EventDispatcher.EventListener, OnItemActionListener, PageListView.ListPageListener {
    /**
     * Request codes handed to startRequest or startRequestDeferred and returned to handleResponse
     * to choose a branch, so each value must stay distinct.
     */
    private static final int CODE_LOAD_CONSULTS = 1;//加载询价单商品列表
    private static final int CODE_CHECKOUT = 2;//结算
    private static final int CODE_CHECK_ORDER = 3;//检查订单
    private static final int CODE_CREATE_ORDER = 4;//添加订单
    private static final int CODE_LOAD_DETAIL_CHAT = 5;//进入聊天窗口-查询询价单详情
    private static final int CODE_LOAD_DETAIL_PAY = 6;//待付款,立即付款-查询询价单详情

    /**
     * Request code for the login screen opened from checkout; onActivityResult reloads the list
     * only for this code with RESULT_OK.
     */
    private static final int REQUEST_LOGIN = 99;
    /**
     * Pull-to-refresh wrapper; listView below is the inner ListView it exposes.
     */
    private PageListView consultList;
    private ListView listView;
    private ConsultListAdapter adapter;
    /**
     * Holds payView; a tap on the container outside the pay view hides it and clears the
     * container.
     */
    private FrameLayout popContainer;
    /**
     * Null until showPayPopup builds it, and reset to null when the hide animation ends; checkout
     * and createOrder read the address and shipping ids from it when it exists.
     */
    private PopPayView payView;
    /**
     * Settle data from the last successful checkout response; createOrder refuses to run without
     * it.
     */
    private SettleOrderBean.SettleOrderData settleData;
    /**
     * The consult currently being acted on, set by checkout and showOrderPopup, and read by
     * createOrder, checkOrder and the order-creation branch.
     */
    private ConsultGoodsDetailInfo consultDetail;
    /**
     * Created lazily on the first showOrderPopup call and reused after that.
     */
    private PayMethodDialog orderPopup;
    /**
     * Result of order creation; cleared before flows that start from an existing consult, so
     * showOrderPopup falls back to the consult's own order number.
     */
    private PayInfoBean.PayInfoData payInfo;

    public static void start(Context context) {
        Intent intent = new Intent(context, ConsultListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultlist);
        // Views must exist first because the list response writes into the adapter that
        // initListView creates.
        initView();
        loadConsults(true);
        // Registered after the first load request is sent; onDestroy removes it with the same
        // action key.
        registerActionListener();
    }

    /**
     * 注册事件监听->创建购买订单成功,更新询价单列表
     */
    private void registerActionListener() {
        EventDispatcher.getInstance().addListener("action_consult_update", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the add in registerActionListener, using the same action string and the same
        // listener instance.
        EventDispatcher.getInstance().removeListener("action_consult_update", this);
    }

    /**
     * The query is keyed by the local chat user's jmessage_name; without a local user no request
     * is sent and the list keeps whatever it shows. The flag chooses startRequestDeferred (first
     * load, retry, login return) or startRequest (reload and update events).
     */
    private void loadConsults(boolean deferred) {
        LocalUserInfo user = JMessageHelper.getInstance().getLocalUser();
        if (user != null) {
            Map<String, String> params = NetApi.newParams();
            params.put("jmessage_name", user.getJmessage_name());
            if (deferred)
                startRequestDeferred(CODE_LOAD_CONSULTS, NetApi.get("consult/getConsultsByDeviceNo", params, ConsultGoodsListBean.class));
            else
                startRequest(CODE_LOAD_CONSULTS, NetApi.get("consult/getConsultsByDeviceNo", params, ConsultGoodsListBean.class));
        }
    }

    private void initView() {
        initTitleBar();
        initListView();
        // Empty container that showPayPopup later fills with the pay view.
        popContainer = (FrameLayout) findViewById(R.id.layout_pop);
    }

    private void initListView() {
        consultList = (PageListView) findViewById(R.id.consultList);
        consultList.setScrollingWhileRefreshingEnabled(true);
        consultList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Pull-to-refresh is turned off, so the list reloads only on events, on login, on retry
        // and through onReload.
        consultList.setCanPull(false);
        listView = consultList.getRefreshableView();
        listView.setDivider(null);
        // This activity receives onReload and onLoadMore from the list.
        consultList.setPageListListener(this);
        adapter = new ConsultListAdapter(this);
        listView.setAdapter(adapter);
        // Starts the adapter with a null consult list before the first response arrives.
        adapter.setConsults((List) null);
        // Row actions come back through onItemAction.
        adapter.setActionListener(this);
    }

    private void initTitleBar() {
        setIconRes(R.drawable.icon_black_arrow_left);
        setMessageRes(R.string.MyConsult);
        // The right-hand title button opens the consult creation screen.
        setNegativeButton(R.drawable.icon_create_consult, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateConsultGoodsActivity.start(ConsultListActivity.this);
            }
        });
    }

    @Override
    public void onReload() {
        // Reload goes through the non-deferred request start.
        loadConsults(false);
    }

    @Override
    public void onLoadMore() {
        // Only resets the footer; no further page is requested, so the list is always the single
        // set returned by one load.
        consultList.setFootState(true, false, false, null);
    }

    @Override
    public void handleResponse(int requestCode, Response response) {
        // Every response first passes through the base handler, then tracking and the loading
        // indicator are stopped, whatever the request code.
        super.handleResponse(requestCode, response);
        stopTracking();
        hideLoading();

        switch (requestCode) {
            case CODE_LOAD_CONSULTS://加载询价单商品列表

                // Footer state is reset whether the load succeeded or failed.
                consultList.setFootState(true, false, false, null);
                if (response.isSuccess()) {
                    ConsultGoodsListBean listBean = (ConsultGoodsListBean) response;
                    // Only a non-empty list replaces the adapter data; on null or empty data the
                    // rows already shown stay in place and the empty-state text is set.
                    if (listBean.getData() != null && listBean.getData().getConsults() != null && !listBean.getData().getConsults().isEmpty()) {
                        adapter.setConsults(listBean.getData().getConsults());
                    } else {
                        setLoadingText("暂无没有询价信息");
                    }
                } else {
                    // Failure shows a dialog whose retry button runs a deferred reload.
                    showErrorView(response);
                }
                break;
            case CODE_CHECKOUT://结算
                // When the handler consumes an invalid-token response, the rest of this branch is
                // skipped.
                if (!InvalidTokenHandler.handleInvalidToken(ConsultListActivity.this, response)) {
                    if (response.isSuccess()) {
                        settleData = ((SettleOrderBean) response).getData();
                        if (settleData != null) {
                            // An existing pay view that reports isSubmitted gets the new settle
                            // data in place; otherwise, or with no pay view, showPayPopup builds a
                            // fresh one.
                            if (payView != null) {
                                if (payView.isSubmitted()) {
                                    payView.setSettleData(settleData);
                                } else {
                                    showPayPopup();
                                }
                            } else {
                                showPayPopup();
                            }
                        } else {
                            // A success response without data still shows the response's error
                            // message.
                            showToast(response.getErrorMessage());
                        }
                    } else {
                        showToast(response.getErrorMessage());
                    }
                }
                break;
            case CODE_CHECK_ORDER://检查订单
                if (!InvalidTokenHandler.handleInvalidToken(ConsultListActivity.this, response)) {
                    if (response.isSuccess()) {
                        // A passing order check opens the pay-method dialog for the stored
                        // consultDetail.
                        showOrderPopup(consultDetail);
                    } else {
                        // Failure is split by concrete type, and any response that is not an
                        // OkResponse is cast to ErrorResponse. With an empty status only a toast
                        // is shown; with a status, an alert is shown whose button reloads the
                        // list.
                        if (response instanceof OkResponse) {
                            if (TextUtils.isEmpty(((OkResponse) response).status)) {
                                showToast(response.getErrorMessage());
                            } else {
                                try {
                                    // Exceptions from showing the alert are caught and printed so
                                    // that handling the response does not crash.
                                    CommonDialogs.showAlert(this, response.getErrorMessage(), getString(R.string.i_know), null, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            loadConsults(false);
                                        }
                                    }, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            if (TextUtils.isEmpty(((ErrorResponse) response).status)) {
                                showToast(response.getErrorMessage());
                            } else {
                                try {
                                    CommonDialogs.showAlert(this, response.getErrorMessage(), getString(R.string.i_know), null, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            loadConsults(false);
                                        }
                                    }, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                break;
            case CODE_CREATE_ORDER://添加订单
                if (!InvalidTokenHandler.handleInvalidToken(this, response)) {
                    if (response.isSuccess()) {
                        payInfo = ((PayInfoBean) response).getData();
                        if (payInfo != null) {
                            // Copies the new order number onto consultDetail so the pay-method
                            // dialog and a later checkOrder use it.
                            consultDetail.setOrder_no(payInfo.getOrder_no());
                            //更新询价单列表
                            EventDispatcher.getInstance().notifyListeners("action_consult_update", null);
                            showOrderPopup(consultDetail);
                        } else {
                            showToast("生成订单失败");
                        }
                    } else {
                        showToast(response.getErrorMessage());
                    }
                }
                break;
            case CODE_LOAD_DETAIL_CHAT://进入聊天窗口-查询询价单详情
                if (response.isSuccess()) {
                    ConsultGoodsBean consultGoodsBean = (ConsultGoodsBean) response;
                    // A success response with no consult inside is ignored without any message.
                    if (consultGoodsBean.getData() != null && consultGoodsBean.getData().getConsult() != null) {
                        openChat(consultGoodsBean.getData().getConsult());
                    }
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
            case CODE_LOAD_DETAIL_PAY://待付款,立即付款-查询询价单详情
                if (response.isSuccess()) {
                    ConsultGoodsBean consultOrderInfo = (ConsultGoodsBean) response;
                    if (consultOrderInfo.getData() != null && consultOrderInfo.getData().getConsult() != null) {
                        // Cleared so that a later showOrderPopup uses the fetched consult's own
                        // order number instead of an older order result.
                        payInfo = null;
                        // Re-runs checkout on the freshly fetched consult, using the deferred
                        // start.
                        checkout(consultOrderInfo.getData().getConsult(), true);
                    }
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
        }

    }

    /**
     * Logs in to the chat service first and launches the chat only if login succeeds; on failure
     * it shows a busy message. A null detail does nothing.
     */
    private void openChat(final ConsultGoodsDetailInfo detail) {
        if (detail != null) {
            JMessageLoginHelper.getInstance().loginWithListener(com.milenor.fashionfenke.MyApplication.getInstance(), new JMessageLoginHelper.LoginListener() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        SimpleMessageEntity entity = null;
                        // The outer null check already guarantees detail is non-null here, so
                        // receiver_type always ends as 5 when the chat is launched.
                        int receiver_type = 1;
                        if (detail != null) {
                            entity = new SimpleMessageEntity();
                            // Status "1" sends the consult's requested products; any other status
                            // sends the matched products.
                            entity.consultGoodsInfoList = TextUtils.equals(detail.getConsult_status(), "1") ? detail.getConsult_products() : detail.getMatch_products();
                            entity.consult_id = detail.getConsult_id();
                            entity.order_no = detail.getOrder_no();
                            // Integer.parseInt throws NumberFormatException when the status is
                            // null or not numeric.
                            entity.consult_status = Integer.parseInt(detail.getConsult_status());
                            if (!TextUtils.equals(detail.getConsult_status(), "1")) {
                                // A server-supplied amount_payable is preferred; only when it is
                                // empty is the total computed locally from the matched products.
                                if (TextUtils.isEmpty(detail.getAmount_payable())) {
                                    entity.actualPay = calcTotalPrice(detail.getMatch_products());
                                } else {
                                    entity.actualPay = detail.getAmount_payable();
                                }
                            }
                            entity.consult_status_text = detail.getConsult_status_text();
                            receiver_type = 5;
                        }
                        ChatLauncher.launch(ConsultListActivity.this, receiver_type, entity);
                    } else {
                        showToastRes(R.string.client_busy_now);
                    }
                }
            });
        }
    }

    /**
     * 计算商品价格总额
     */
    private String calcTotalPrice(List<ConsultGoodsInfo> match_products) {
        // Sums show_price times product_qty, skipping items with an empty price. For example,
        // items (12.5, "2") and (3, "1") give 28.0, returned as "28.0". A null list returns "0.0",
        // and a quantity that does not parse as an int throws NumberFormatException.
        double price = 0.0;
        if (match_products != null) {
            for (ConsultGoodsInfo data :
                    match_products) {
                if (!TextUtils.isEmpty(data.getShow_price())) {
                    price += Double.parseDouble(data.getShow_price()) * Integer.parseInt(data.getProduct_qty());
                }
            }
        }
        return String.valueOf(price);
    }

    private void showPayPopup() {
        // Does nothing without settle data, so it must run after a successful checkout response.
        if (settleData != null) {
            // Clears any earlier content so the container holds only one pay view.
            popContainer.removeAllViews();
            payView = new PopPayView(this);
            // Buttons inside the pay view report back through onItemAction.
            payView.setCallBack(this);
            popContainer.addView(payView);
            popContainer.setVisibility(View.VISIBLE);

            // Data is bound before the show animation starts.
            payView.setSettleData(settleData);
            payView.showWithAnimation(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    payView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Tapping the container starts the hide animation; when it ends, the container is
            // hidden and emptied and payView is nulled, so the next checkout response builds a new
            // pay view.
            popContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    payView.hideWithAnimation(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            popContainer.setVisibility(View.GONE);
                            popContainer.removeAllViews();
                            payView = null;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            });
        }
    }

    private void showErrorView(Response response) {
        // The retry button runs a deferred list reload.
        showConfirmDialog(R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again2), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadConsults(true);
            }
        }, response.isNetWorkError());
    }

    /**
     * 请求询价单详情
     */
    private void loadConsultDetail(int requestCode, boolean isLoading, ConsultGoodsDetailInfo detailInfo) {
        // A null detail or an empty consult_id only shows a toast, and no request is sent.
        // Otherwise the requestCode decides whether the response goes to the chat branch or the
        // pay branch, and isLoading picks the deferred start.
        if (detailInfo == null || TextUtils.isEmpty(detailInfo.getConsult_id())) {
            showToastRes(R.string.consult_not_exist);
        } else {
            Map<String, String> map = NetApi.newParams();
            map.put("consult_id", detailInfo.getConsult_id());
            if (isLoading) {
                startRequestDeferred(requestCode, NetApi.get("consult/getConsultById", map, ConsultGoodsBean.class));
            } else {
                startRequest(requestCode, NetApi.get("consult/getConsultById", map, ConsultGoodsBean.class));
            }
        }
    }

    @Override
    public void onItemAction(int categoryId, Object data) {
        // Categories come from the adapter rows and the pay view. 96 creates an order from the
        // stored consultDetail and settleData; 101 and 102 re-run checkout on the stored
        // consultDetail, which picks up the pay view's current address and shipping ids; 133 and
        // 135 fetch the consult detail before checkout or chat; 134 opens the pay-method dialog
        // directly.
        switch (categoryId) {
            case 96:
                createOrder();
                break;
            case 101:
                if (data != null) {
                    checkout(consultDetail, false);
                }
                break;
            case 102:
                if (data != null) {
                    checkout(consultDetail, false);
                }
                break;
            case 133:
                loadConsultDetail(CODE_LOAD_DETAIL_PAY, true, (ConsultGoodsDetailInfo) data);
                break;
            case 134:
                payInfo = null;
                showOrderPopup(data);
                break;
            case 135:
                if (data != null) {
                    loadConsultDetail(CODE_LOAD_DETAIL_CHAT, true, (ConsultGoodsDetailInfo) data);
                }
                break;
        }
    }

    /**
     * Stores data as consultDetail, so a non-ConsultGoodsDetailInfo argument throws
     * ClassCastException. The dialog's callback runs confirmUnpaidOrder for 99, closes this screen
     * for 100, and shows the pay dialog for 1.
     */
    private void showOrderPopup(Object data) {
        if (data != null) {
            consultDetail = (ConsultGoodsDetailInfo) data;
            if (orderPopup == null) {
                orderPopup = new PayMethodDialog(this);
                orderPopup.setCallBack(new OnItemActionListener() {
                    @Override
                    public void onItemAction(int categoryId, Object data) {
                        if (categoryId == 99) {
                            confirmUnpaidOrder();
                        } else if (categoryId == 100) {
                            finish();
                        } else if (categoryId == 1) {
                            orderPopup.showPayDialog(80, 0, 0);
                        }
                    }
                });
            }

            // The order number from a just-created order takes priority over the one stored on the
            // consult.
            if (payInfo != null) {
                orderPopup.setOrderNo(payInfo.getOrder_no());
            } else if (consultDetail != null) {
                orderPopup.setOrderNo(consultDetail.getOrder_no());
            }
        }
    }

    /**
     * The first button runs checkOrder. The second announces an unpaid-order event, opens the
     * order list with "0", and closes this screen. Exceptions from showing the alert are caught
     * and printed.
     */
    private void confirmUnpaidOrder() {
        try {
            CommonDialogs.showAlert(this,
                    getString(R.string.order_to_pay_tips),
                    getString(R.string.go_on_pay),
                    getString(R.string.give_up),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkOrder();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OrderNotifier.getInstance().notifyOrderEvent("action_unpay_order", null);
                            OrderListActivity.start(ConsultListActivity.this, "0");
                            finish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkOrder() {
        // Without a login, the login screen is opened with no request code, so its result never
        // reaches the REQUEST_LOGIN branch and nothing is reloaded.
        if (!UserManager.getInstance(this).isLogin()) {
            LoginNavigator.navigate(this);
        } else {
            // Sends the access token and the order number stored on consultDetail; with no
            // consultDetail nothing is sent.
            if (consultDetail != null) {
                Map<String, String> map = NetApi.newParams();
                map.put("access_token", UserManager.getInstance(this).getAccessToken());
                map.put("order_no", consultDetail.getOrder_no());
                startRequestDeferred(CODE_CHECK_ORDER, NetApi.get("order/check", map, OkResponse.class));
            }
        }
    }

    private void createOrder() {
        // Checks run in order and the first failure shows a toast and stops: consult id, settle
        // data, addresses, shipping, then products. When payView is null, the shipping check is
        // skipped.
        if (consultDetail == null || TextUtils.isEmpty(consultDetail.getConsult_id())) {
            showToast("询价订单不存在!");
        } else if (settleData == null) {
            showToast("系统内部错误，请联系管理人员!");
        } else if (settleData.getDelivery_addresses() == null || settleData.getDelivery_addresses().isEmpty()) {
            showToast("请选择收货地址!");
        } else if (payView != null && TextUtils.isEmpty(payView.getShipMethodsId())) {
            showToast("请选择配送方式!");
        } else if (settleData.getProducts() == null || settleData.getProducts().isEmpty()) {
            showToast("系统内部错误，请联系管理人员!");
        } else {
            Map<String, String> map = NetApi.newParams();
            map.put("consult_id", consultDetail.getConsult_id());
            map.put("access_token", UserManager.getInstance(this).getAccessToken());
            // Address and shipping ids are sent only when the pay view exists and has them set.
            if (payView != null) {
                if (!TextUtils.isEmpty(payView.getAddressId())) {
                    map.put("address_id", String.valueOf(payView.getAddressId()));
                }
                if (!TextUtils.isEmpty(payView.getShipMethodsId())) {
                    map.put("shipping_id", payView.getShipMethodsId());
                }
            }
            if (settleData.getPrices() != null) {
                map.put("amount_payable", String.valueOf(settleData.getPrices().getAmoutPayable()));
            }
            // The consignee fields always come from the first delivery address in the settle data,
            // separately from the address_id taken from the pay view.
            SettleOrderBean.SettleOrderData.AddressBean address = settleData.getDelivery_addresses().get(0);
            map.put("consignee", address.getConsignee_name());
            map.put("consignee_address", address.getAddress());
            map.put("consignee_telephone", address.getConsignee_phone());
            // An empty or missing ID-card number is sent as an empty string.
            map.put("buyer_id_number", (TextUtils.isEmpty(address.getConsignee_idcard()) ? "" : address.getConsignee_idcard()));

            // Builds order_details as a JSON array with one object per settled product, for
            // example [{"cart_id":"7","product_id":…,"product_sku_id":…,"product_qty":"2"}]. If a
            // put fails, the exception is printed and the objects added before it stay in the
            // array.
            JSONArray jsonArray = new JSONArray();
            try {
                for (int index = 0; index < settleData.getProducts().size(); index++) {
                    SettleOrderBean.SettleOrderData.ProductsBean data = settleData.getProducts().get(index);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("cart_id", String.valueOf(data.getCart_id()));
                    jsonObject.put("product_id", data.getProduct_id());
                    jsonObject.put("product_sku_id", data.getProduct_sku_id());
                    jsonObject.put("product_qty", String.valueOf(data.getProduct_qty()));
                    jsonArray.put(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // coupon_id is always sent as "-1".
            map.put("coupon_id", "-1");
            map.put("first_blood", String.valueOf(getFirstBloodAmount()));
            map.put("order_details", jsonArray.toString());
            // The response goes to the order-creation branch, which stores payInfo and broadcasts
            // the list update.
            startRequestDeferred(CODE_CREATE_ORDER, NetApi.get("order/create", map, PayInfoBean.class));
        }
    }

    public int getFirstBloodAmount() {
        // Returns the first non-zero first_blood value among the settled products, or 0 when there
        // is none. For example, products with values 0, 5 and 3 give 5.
        if (settleData != null && settleData.getProducts() != null) {
            for (SettleOrderBean.SettleOrderData.ProductsBean product : settleData.getProducts()) {
                if (product.getFirst_blood() != 0) {
                    return product.getFirst_blood();
                }
            }
        }
        return 0;
    }

    /**
     * 结算询价单中匹配的商品
     */
    private void checkout(Object data, boolean isLoading) {
        // consultDetail is stored before the login check, so it holds this consult even when the
        // user is sent to log in. That login uses REQUEST_LOGIN, and on return only the list is
        // reloaded; checkout is not resumed.
        if (data != null) {
            consultDetail = (ConsultGoodsDetailInfo) data;
            if (!UserManager.getInstance(this).isLogin()) {
                LoginNavigator.navigate(this, REQUEST_LOGIN);
            } else {
                // With no matched products nothing is sent, so the pay popup never opens for that
                // consult.
                if (consultDetail.getMatch_products() != null) {
                    Map<String, String> map = NetApi.newParams();
                    JSONArray jsonArray = new JSONArray();
                    try {
                        // Each matched product becomes one product_list entry, with id, SKU and
                        // quantity all sent as strings.
                        for (ConsultGoodsInfo data1 : consultDetail.getMatch_products()) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("product_id", String.valueOf(data1.getProduct_id()));
                            jsonObject.put("product_sku_id", String.valueOf(data1.getProduct_sku_id()));
                            jsonObject.put("product_qty", String.valueOf(data1.getProduct_qty()));
                            jsonArray.put(jsonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Ids from an open pay view are included, so a repeat checkout reflects the
                    // address and shipping the user last chose there.
                    if (payView != null) {
                        if (!TextUtils.isEmpty(payView.getAddressId())) {
                            map.put("address_id", payView.getAddressId());
                        }
                        if (!TextUtils.isEmpty(payView.getShipMethodsId())) {
                            map.put("shipping_id", payView.getShipMethodsId());
                        }
                    }
                    map.put("access_token", UserManager.getInstance(this).getAccessToken());
                    map.put("product_list", jsonArray.toString());
                    // use_code is always sent as "1", and consult_id ties the settle request to
                    // this consult.
                    map.put("use_code", "1");
                    map.put("consult_id", consultDetail.getConsult_id());
                    if (isLoading) {
                        startRequestDeferred(CODE_CHECKOUT, NetApi.get("settle/checkout", map, SettleOrderBean.class));
                    } else {
                        startRequest(CODE_CHECKOUT, NetApi.get("settle/checkout", map, SettleOrderBean.class));
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login started by checkout reloads the list, using the
        // deferred start.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            loadConsults(true);
        }
    }

    @Override
    public void onEvent(String action, Object data) {
        // The update event reloads the list through the non-deferred start; other actions are
        // ignored.
        if (action == "action_consult_update") {
            loadConsults(false);
        }
    }
}
