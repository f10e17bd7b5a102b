/*
 * Shows one order's detail screen and drives the actions allowed on it: paying, cancelling,
 * confirming receipt, refunding, buying again, reminding and contacting customer service. onCreate
 * reads the order number from the intent and requests the detail. handleResponse routes every
 * server reply by its request id, and a successful detail reply goes through bindOrderDetail,
 * which fills status, prices, address, products and the bottom buttons from one OrderDetailInfo.
 * Most successful actions end by calling loadOrderDetail again, so the screen is rebound from
 * fresh data. Payment starts with a server check, then either opens a method dialog or goes
 * straight to PayManager, which reports back through onPayStatus or onPayStatusDetail.
 */
package com.milenor.fashionfenke.ui.activitys.orders;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milenor.fashionfenke.AppConstants;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.OrderDetailBean;
import com.milenor.fashionfenke.entity.OrderListBean;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.jmessage.bean.ProductInfo;
import com.milenor.fashionfenke.jmessage.bean.SimpleMessageEntity;
import com.milenor.fashionfenke.jmessage.chatting.login.JMessageLoginHelper;
import com.milenor.fashionfenke.jmessage.chatting.styles.ChatLauncher;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.ModeNotifier;
import com.milenor.fashionfenke.manager.OrderNotifier;
import com.milenor.fashionfenke.manager.PayManager;
import com.milenor.fashionfenke.manager.ReloadNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.analytics.EventKeys;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.CartActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.PayResultActivity;
import com.milenor.fashionfenke.ui.adapter.OrderProductDetailAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialogs;
import com.milenor.fashionfenke.ui.view.popup.PayMethodDialog3;
import com.milenor.fashionfenke.util.DateUtils;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.TimeFormatter;
import com.milenor.fashionfenke.util.ViewEnableTimer;
import com.google.gson.Gson;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.ErrorResponse;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.manager.CountdownTimer;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.DeviceUtils;
import com.brinetor.app.util.SpUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, LifecycleNotifier.LifecycleListener, ModeNotifier.ModeListener, PayManager.PayCallback, PayMethodDialog3.PayMethodSelectListener{

    /**
     * Intent extra key under which start() stores the order number and onCreate reads it back.
     */
    public static final String EXTRA_ORDER_NO = "orderno";

    /**
     * Created in initViews; bindStatus configures and starts it for unpaid orders that have not
     * expired, and onDestroy stops it.
     */
    private CountdownTimer countDownManager;
    private String orderNo;
    private TextView subtotalView;
    private TextView payableView;
    private TextView serviceFeeView;
    private TextView freightView;
    private TextView remarkView;
    private TextView taxView;
    private TextView countdownView;
    private TextView coinDeductionView;
    private TextView tariffView;
    private TextView exchangeRateView;
    private TextView codeDiscountView;
    private View parentView;
    /**
     * Created in initPaymentHelper with this activity as both context and PayCallback, so payment
     * results arrive in onPayStatus and onPayStatusDetail; released in onDestroy.
     */
    private PayManager paymentHelper;
    /**
     * Payable total from the most recently bound prices; it is handed to PayManager and to the
     * method dialog, so a payment always uses the amount of the latest bind.
     */
    private double payableAmount;
    private ScrollView scrollView;
    /**
     * Pay methods of the last bound order; showPayMethodDialog does nothing while this is null or
     * empty.
     */
    private List<SettleOrderBean.SettleOrderData.PayMethodsBean> payMethods;

    private ListView goodsListView;//商品列表
    private OrderProductDetailAdapter goodsAdapter;
    private OrderDetailBean.OrderDetailData.OrderDetailInfo orderDetail;
    /**
     * Map key bindProducts uses for products whose delivery id is empty, so all such products fall
     * into one shared group instead of being left out.
     */
    private static final String NO_DELIVERY_GROUP_KEY = "5616261261063262161541564fghf";
    List<List<OrderListBean.OrderListData.OrdersBean.ProductInfo>> productGroups;
    /**
     * Products grouped by delivery id, rebuilt by bindProducts only when the order is in the
     * receive button state.
     */
    private Map<String, List<OrderListBean.OrderListData.OrdersBean.ProductInfo>> productsByDelivery = new HashMap<>();
    /**
     * Set only through setCallback; when the payment countdown finishes it is told action 9 with
     * no item.
     */
    private OnItemActionListener callback;
    /**
     * Expiry of the bound order; bindStatus compares it with System.currentTimeMillis, so it is an
     * epoch time in milliseconds.
     */
    private long expireTime;

    /**
     * Request ids passed to startRequest and startRequestDeferred; handleResponse switches on them
     * to tell which reply it received.
     */
    private static final int REQUEST_ORDER_DETAIL = 1;
    private static final int REQUEST_REFUND = 2;
    private static final int REQUEST_RECEIVE = 3;
    private static final int REQUEST_CHECK_PAY = 4;
    private static final int REQUEST_WAIT_ORDER = 7;
    /**
     * Activity request code; onActivityResult reloads the detail when a result arrives with this
     * code and ignores all others.
     */
    private static final int REQUEST_ACTIVITY_RESULT = 102;
    private static final int REQUEST_ADD_TO_CART = 8;
    private static final int REQUEST_CANCEL_ORDER = 9;

    /**
     * SKU ids sent in the last buy-again request, kept so the cart screen can be opened with them
     * once the server accepts the batch.
     */
    private List<String> cartSkuIds;

    private TextView reminderView;
    /**
     * Request id for the reminder call, routed like the others through handleResponse.
     */
    private static final int REQUEST_REMIND = 99901;

    /**
     * Counts taps on the reminder button, cycling 0, 1, 2; only a tap while it is 0 sends a
     * request.
     */
    int reminderCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);
        orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
        // initViews runs first because it creates the views and the countdown timer that the bind
        // methods write to; the two notifier listeners added below are removed again in onDestroy.
        initViews();
        loadOrderDetail();
        initPaymentHelper();
        LifecycleNotifier.getInstance().addListener(this);
        ModeNotifier.getInstance().addListener(this);
    }

    /**
     * Fetches the full order detail for orderNo. With no logged-in user it opens login and sends
     * nothing. It is called on create, after most successful actions, on retry and when the user
     * changes.
     */
    private void loadOrderDetail() {
        if (!UserManager.getInstance(this).isLogin()) {
            LoginNavigator.toLogin(this);
            return;
        }
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        params.put("uid", UserManager.getInstance(this).getUid());
        params.put("order_no", orderNo);
        // The reply comes back to handleResponse under REQUEST_ORDER_DETAIL, which binds it or
        // shows an error.
        startRequestDeferred(REQUEST_ORDER_DETAIL, NetApi.get("order/detailver2", params, OrderDetailBean.class));
    }

    /**
     * Registers the listener that is told when the payment countdown runs out.
     */
    public void setCallback(OnItemActionListener callback) {
        this.callback = callback;
    }

    private void initViews() {
        dismissDialog();
        setMessageRes(R.string.orderdetail);
        setPositiveButton(R.drawable.icon_black_arrow_left, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // parentView is the anchor the pay method dialog is shown over.
        parentView = findViewById(R.id.parent);
        View headerLayout = findViewById(R.id.topbar);

        reminderView = (TextView)findViewById(R.id.tv_reminder);

        scrollView = (ScrollView) findViewById(R.id.layout_scroll);

        goodsListView = (ListView) findViewById(R.id.goodsList);

        subtotalView = (TextView) findViewById(R.id.heji);
        payableView = (TextView) findViewById(R.id.infactPay);
        exchangeRateView = (TextView) findViewById(R.id.huilv);
        serviceFeeView = (TextView) findViewById(R.id.serviceMoney);
        freightView = (TextView) findViewById(R.id.freightMoney);
        taxView = (TextView) findViewById(R.id.saxMoney);
        coinDeductionView = (TextView) findViewById(R.id.fenbi_deduction);
        tariffView = (TextView) findViewById(R.id.tariff_money);
        remarkView = (TextView) findViewById(R.id.et_remark);
        countdownView = (TextView) findViewById(R.id.time_down);
        codeDiscountView = (TextView) findViewById(R.id.code_deduction);

        // The adapter is built once and reused, so the list keeps the same adapter instance; the
        // header flag is set again below either way.
        if(goodsAdapter == null){
            goodsAdapter = new OrderProductDetailAdapter(this);
            goodsAdapter.setShowHeader(true);
        }
        // The tariff row stays hidden on this screen, although bindPrices still fills its text.
        findViewById(R.id.layout_tariff_money).setVisibility(View.GONE);
        goodsAdapter.setShowHeader(true);
        goodsListView.setAdapter(goodsAdapter);

        countDownManager = CountdownTimer.newInstance();
        bindListeners();

    }

    /**
     * Both views route to this activity's onClick, which tells them apart by view id.
     */
    private void bindListeners(){
        reminderView.setOnClickListener(this);
        findViewById(R.id.serviceMoneyTips).setOnClickListener(this);
    }

    /**
     * Logs in to the chat service first, then opens a chat. With an order, the chat gets type 4
     * and a message carrying its products, order number, id and a link made of
     * URL_SERVICE_ORDER_DETAILS plus the order number; without one, a plain chat of type 1 opens.
     * A failed login only shows a busy toast.
     */
    private void contactService(final OrderDetailBean.OrderDetailData.OrderDetailInfo info){
        JMessageLoginHelper.getInstance().loginWithListener(MyApplication.getInstance(), new JMessageLoginHelper.LoginListener() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    int chatType = 1;
                    SimpleMessageEntity messageEntity = null;
                    if (info != null) {
                        messageEntity = new SimpleMessageEntity();
                        messageEntity.products = toChatProducts(info);
                        messageEntity.order_no = info.getOrder_no();
                        messageEntity.order_id = info.getOrder_id();
                        messageEntity.link_url = AppConstants.URL_SERVICE_ORDER_DETAILS + info.getOrder_no();
                        chatType = 4;
                    }
                    ChatLauncher.startChat(OrderDetailActivity.this, chatType, messageEntity);
                } else {
                    showToast(getString(R.string.client_busy_now));
                }
            }
        });
    }

    /**
     * Copies the order's products into chat ProductInfo objects, turning the numeric id and
     * quantity fields into strings by concatenating them with "". Returns null, not an empty list,
     * when there are no products.
     */
    private List<ProductInfo> toChatProducts(OrderDetailBean.OrderDetailData.OrderDetailInfo info) {
        if (info == null || info.getProducts() == null || info.getProducts().isEmpty()) {
            return null;
        }
        List<ProductInfo> products = new ArrayList<>();
        for (int i = 0; i < info.getProducts().size(); i++) {
            OrderListBean.OrderListData.OrdersBean.ProductInfo pitem = info.getProducts().get(i);
            ProductInfo product = new ProductInfo();
            product.setSize(pitem.getSize());
            product.setCurrency_logo(pitem.getCurrency_logo());
            product.setShow_price(pitem.getShow_price());
            product.setProduct_sku_id(pitem.getProduct_sku_id() + "");
            product.setProduct_qty(pitem.getProduct_qty() + "");
            product.setCover(pitem.getCover());
            product.setDesigner_name(pitem.getDesigner_name());
            product.setProduct_name(pitem.getProduct_name());
            product.setProduct_id(pitem.getProduct_id() + "");
            products.add(product);
        }
        return products;
    }
    
    /**
     * Joins product names with commas and strips the final comma; e.g. names Coat and Bag build
     * "Coat,Bag," and then return "Coat,Bag". Returns "" when the product list is null.
     */
    private String getProductNames(){
    	String result = "";
    	List<OrderListBean.OrderListData.OrdersBean.ProductInfo> datas = orderDetail.getProducts();
    	if(datas != null){
    		String names = "";
    		for (int i = 0; i < datas.size(); i++) {
				names += datas.get(i).getProduct_name() + ",";
			}
    		result = names.substring(0, names.length() - 1);
    	}
    	return result;
    }

    /**
     * Sends order/wait for orderNo, and a successful reply reloads the detail. Like the other
     * request builders, it redirects to login instead when no user is logged in.
     */
    private void requestWaitOrder() {
        if (!UserManager.getInstance(this).isLogin()) {
            LoginNavigator.toLogin(this);
            return;
        }
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        params.put("order_no", orderNo);
        startRequestDeferred(REQUEST_WAIT_ORDER, NetApi.get("order/wait", params, OrderDetailBean.class));
    }

    /**
     * Asks the server whether the order can still be paid; the pay flow only continues from the
     * REQUEST_CHECK_PAY reply in handleResponse.
     */
    private void requestCheckOrder() {
        if (!UserManager.getInstance(this).isLogin()) {
            LoginNavigator.toLogin(this);
            return;
        }
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        params.put("order_no", orderNo);
        startRequestDeferred(REQUEST_CHECK_PAY, NetApi.get("order/check", params, OkResponse.class));
    }

    /**
     * Confirms receipt of the order; on success handleResponse reloads the detail and broadcasts
     * mode 1.
     */
    private void confirmReceived() {
        if (!UserManager.getInstance(this).isLogin()) {
            LoginNavigator.toLogin(this);
            return;
        }
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        params.put("order_no", orderNo);
        params.put("uid", UserManager.getInstance(this).getUid());
        startRequestDeferred(REQUEST_RECEIVE, NetApi.get("order/receivedOrder", params, OrderDetailBean.class));
    }

    /**
     * Sends order/torefund for the order; a successful reply reloads the detail.
     */
    private void applyRefund(){
        if (!UserManager.getInstance(this).isLogin()) {
            LoginNavigator.toLogin(this);
            return;
        }
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        params.put("order_no", orderNo);
        params.put("uid", UserManager.getInstance(this).getUid());
        startRequestDeferred(REQUEST_REFUND, NetApi.get("order/torefund", params, OrderDetailBean.class));
    }

    /**
     * Entry point for other screens: opens this activity with the order number stored under
     * EXTRA_ORDER_NO.
     */
    public static void start(Context context, String orderNo){
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_NO, orderNo);
        context.startActivity(intent);
    }

    @Override
    public void handleResponse(int reqId, Response response) {
        // Every reply first stops tracking and hides the loading view, whatever its id. For each
        // id, a reply taken by the invalid-token handler ends processing there; only the detail
        // request also shows the error dialog in that case.
        super.handleResponse(reqId, response);
        stopTracking();
        hideLoading();

        switch (reqId) {
            case REQUEST_ORDER_DETAIL:
                if (InvalidTokenHandler.handleInvalidToken(this, response)) {
                    showError(response);
                    break;
                }

                if (response.isSuccess()) {
                    OrderDetailBean.OrderDetailData data = ((OrderDetailBean) response).getData();
                    // A successful reply without detail data is shown as the order-does-not-exist
                    // loading text instead of being bound.
                    if (data != null && data.getOrder_detail() != null){
                        bindOrderDetail(data.getOrder_detail(), reqId);
                    }else{
                        setLoadingText(getString(R.string.this_order_not_exsit));
                    }
                } else {
                    showError(response);
                }
                break;
            case REQUEST_REFUND:
                if (InvalidTokenHandler.handleInvalidToken(this, response)) {
                    break;
                }
                if (response.isSuccess()) {
                    // The refund request succeeded, so the detail is fetched again to show the new
                    // state and buttons.
                    loadOrderDetail();
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
            case REQUEST_RECEIVE:
                if (InvalidTokenHandler.handleInvalidToken(this, response)) {
                    break;
                }
                if (response.isSuccess()) {
                    // Besides reloading, mode 1 is broadcast through ModeNotifier, so its
                    // listeners learn that an order changed.
                    loadOrderDetail();
                    ModeNotifier.getInstance().notifyMode(1);
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
            case REQUEST_CHECK_PAY:
                if (InvalidTokenHandler.handleInvalidToken(this, response)) {
                    break;
                }

                if (response.isSuccess()) {
                    // The check needs a bound order; without one a successful reply is ignored.
                    // Type 2 means method id 3 is among the order's methods, and payment then
                    // starts with id "3" directly, skipping the dialog; type 1 opens the method
                    // dialog.
                    if(orderDetail != null) {
                        int payType = getPayMethodType(orderDetail.getPay_methods());
                        switch (payType) {
                            case 1:
                                showPayMethodDialog();
                                break;
                            case 2:

                                paymentHelper.setAmount(payableAmount);
                                paymentHelper.requestPayInfo("3", orderNo, true);
                                break;
                        }
                    }

                } else {
                    // A failed check with an empty status is shown as a toast; with a status it
                    // becomes an alert. For OkResponse, the alert's button closes the screen and
                    // broadcasts mode 1; any other response is read as ErrorResponse, and its
                    // alert reloads the detail instead.
                    if(response instanceof OkResponse){

                        if(TextUtils.isEmpty(((OkResponse) response).status)) {
                            showToast(response.getErrorMessage());
                        }else{
                            try {
                                CommonDialogs.showAlert(OrderDetailActivity.this, response.getErrorMessage(), getString(R.string.i_know), null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        OrderDetailActivity.this.finish();
                                        ModeNotifier.getInstance().notifyMode(1);
                                    }
                                }, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }else{
                        if(TextUtils.isEmpty(((ErrorResponse) response).status)) {
                            showToast(response.getErrorMessage());
                        }else{
                            try {
                                CommonDialogs.showAlert(OrderDetailActivity.this, response.getErrorMessage(), getString(R.string.i_know), null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        loadOrderDetail();
                                    }
                                }, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
                break;
            case REQUEST_WAIT_ORDER:
                if (InvalidTokenHandler.handleInvalidToken(this, response)) {
                    break;
                }
                if (response.isSuccess()) {
                    // The wait request succeeded, so the detail is fetched again.
                    loadOrderDetail();

                } else {
                    showToast(response.getErrorMessage());
                }
                break;

            case REQUEST_ADD_TO_CART:
                if (InvalidTokenHandler.handleInvalidToken(this, response)) {
                    break;
                }

                if (response.isSuccess()) {
                    // The cart opens with the SKU ids as a JSON array string, and only when at
                    // least one id was collected.
                    if(cartSkuIds != null && !cartSkuIds.isEmpty()) {
                        CartActivity.start(this, new Gson().toJson(cartSkuIds));
                    }
                } else {
                    showToast(response.getErrorMessage());
                }
                break;

            case REQUEST_CANCEL_ORDER:
                if (InvalidTokenHandler.handleInvalidToken(this, response)) {
                    break;
                }

                // A successful cancel reloads this screen and notifies ReloadNotifier listeners so
                // they can refresh as well.
                if (response.isSuccess()) {
                    loadOrderDetail();
                    ReloadNotifier.getInstance().notifyListeners();
                } else {
                    showToast(response.getErrorMessage());
                }
                break;

            case REQUEST_REMIND:
                if (InvalidTokenHandler.handleInvalidToken(this, response)) {
                    break;
                }

                // A successful reminder turns the button grey and switches its text to the
                // reminded label; a failure only shows the server message.
                if (response.isSuccess()) {
                    showToast(getResources().getString(R.string.first_reminder));
                    reminderView.setBackground(getResources().getDrawable(R.drawable.rectangle_grey_register));
                    reminderView.setTextColor(getResources().getColor(R.color.color_9));
                    reminderView.setText(getResources().getString(R.string.remindered));
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns 2 when any method's id, compared as a string, equals "3", and 1 otherwise. For
     * example, ids [1, 3] give 2 and [1, 2] give 1. An empty list gives 1, and showPayMethodDialog
     * then returns at once.
     */
    private int getPayMethodType(List<SettleOrderBean.SettleOrderData.PayMethodsBean> payMethods){
        int result = 1;
        for (int i = 0; i < payMethods.size(); i++) {
            if(TextUtils.equals(String.valueOf(payMethods.get(i).getPay_method_id()), "3")){
                result = 2;
                break;
                }
            }
        return result;
    }

    @Override
    public void onDestroy() {
        // Undoes the setup from onCreate: the payment helper is released, both notifier listeners
        // are removed and the countdown is stopped.
        super.onDestroy();
        if(paymentHelper != null)
            paymentHelper.release();
        LifecycleNotifier.getInstance().removeListener(this);
        ModeNotifier.getInstance().removeListener(this);
        countDownManager.stop();
    }

    private void initPaymentHelper() {
        paymentHelper = new PayManager(this, this);
    }

    /**
     * The dialog width is 70% of the screen's smaller side; e.g. 1080 gives 756 after the int
     * cast. The dialog is shown centred over parentView, and the user's choice comes back through
     * onPayMethodSelected.
     */
    private void showPayMethodDialog(){
        if(payMethods == null || payMethods.isEmpty()) return;
        int dialogWidth = (int)(MyApplication.screenMinSide * 0.7);
        PayMethodDialog3 dialog = new PayMethodDialog3(this, payMethods, payableAmount, dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setSelectListener(this);
        dialog.show(parentView, Gravity.CENTER, 0,0);
    }

    /**
     * Stores the order and its pay methods before binding, since the pay flow, the payment
     * callbacks and remindOrder read these fields later. A reqId other than REQUEST_ORDER_DETAIL
     * also broadcasts mode 1.
     */
    private void bindOrderDetail(OrderDetailBean.OrderDetailData.OrderDetailInfo order, int reqId) {
        this.orderDetail = order;
        payMethods = order.getPay_methods();
        bindStatus(order);
        bindPrices(order);
        bindAddress(order);
        bindProducts(order);
        bindActionButtons(order);
        switch (reqId) {
            case REQUEST_ORDER_DETAIL:
                break;
            default:
                ModeNotifier.getInstance().notifyMode(1);
                break;
        }
        // Posted so the scroll runs after the rebound views are laid out, which brings the page
        // back to the top.
        scrollView.post(new Runnable() {//The scrollview to the top
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * Picks the bottom buttons from showWhichBtn: 0 gives contact, cancel and pay; 1 gives contact
     * and confirm receipt; 2 gives contact and buy again; 3 gives contact and refund; any other
     * value gives contact only.
     */
    private void bindActionButtons(final OrderDetailBean.OrderDetailData.OrderDetailInfo info) {
        int tag = info.showWhichBtn();

        switch (tag) {
            case 0:
                showPayButtons(info);
                break;
            case 1:
                showReceiveButtons(info);
                break;
            case 2:
                showBuyAgainButtons(info);
                break;
            case 3:
                showRefundButtons(info);
                break;
            default:
                showContactButton(info);
                break;
        }
    }

    /**
     * The show methods share the same three button views and each sets the visibility of all
     * three, so a rebind in another state replaces the previous button layout.
     */
    private void showContactButton(final OrderDetailBean.OrderDetailData.OrderDetailInfo info) {
        TextView contactButton = (TextView) findViewById(R.id.btn_client);
        TextView buyAgainButton = (TextView) findViewById(R.id.btn_function1);
        TextView payButton = (TextView) findViewById(R.id.btn_function2);
        contactButton.setVisibility(View.VISIBLE);
        buyAgainButton.setVisibility(View.GONE);
        payButton.setVisibility(View.GONE);

        contactButton.setText(getString(R.string.contact_clinet));
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewEnableTimer.startEnablePulse(view, 1000);
                contactSeller(info);
            }
        });
    }

    /**
     * Thin wrapper, so every contact button reaches the same chat path with the bound order.
     */
    private void contactSeller(final OrderDetailBean.OrderDetailData.OrderDetailInfo info) {
        contactService(info);
    }

    /**
     * Refund state: the right-hand button opens the refund application screen.
     */
    private void showRefundButtons(final OrderDetailBean.OrderDetailData.OrderDetailInfo info) {
        TextView contactButton = (TextView) findViewById(R.id.btn_client);
        TextView buyAgainButton = (TextView) findViewById(R.id.btn_function1);
        TextView payButton = (TextView) findViewById(R.id.btn_function2);
        contactButton.setVisibility(View.VISIBLE);
        buyAgainButton.setVisibility(View.GONE);
        payButton.setVisibility(View.VISIBLE);
        contactButton.setText(getString(R.string.contact_clinet));
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewEnableTimer.startEnablePulse(view, 1000);
                contactSeller(info);
            }
        });

        payButton.setText(getString(R.string.apply_back_money));
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewEnableTimer.startEnablePulse(view, 1000);
                // The refund screen opens only when an order number is present.
                if(!TextUtils.isEmpty(orderNo)) {
                    ApplyBackOrderActivity.start(OrderDetailActivity.this, orderNo);
                }
            }
        });
    }

    /**
     * Receive state: the right-hand button confirms receipt directly, with no confirmation dialog.
     */
    private void showReceiveButtons(final OrderDetailBean.OrderDetailData.OrderDetailInfo info) {
        TextView contactButton = (TextView) findViewById(R.id.btn_client);
        TextView buyAgainButton = (TextView) findViewById(R.id.btn_function1);
        TextView payButton = (TextView) findViewById(R.id.btn_function2);
        contactButton.setVisibility(View.VISIBLE);
        buyAgainButton.setVisibility(View.GONE);
        payButton.setVisibility(View.VISIBLE);
        contactButton.setText(getString(R.string.contact_clinet));
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewEnableTimer.startEnablePulse(view, 1000);
                contactSeller(info);
            }
        });

        payButton.setText(getString(R.string.comfirmReceived));
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewEnableTimer.startEnablePulse(v, 1000);
                confirmReceived();
            }
        });
    }

    /**
     * Unpaid state: the cancel label sits on btn_function1 and the pay label on btn_function2.
     * Paying starts with the server check, not with the payment itself.
     */
    private void showPayButtons(final OrderDetailBean.OrderDetailData.OrderDetailInfo info) {
        TextView contactButton = (TextView) findViewById(R.id.btn_client);
        TextView buyAgainButton = (TextView) findViewById(R.id.btn_function1);
        TextView payButton = (TextView) findViewById(R.id.btn_function2);
        contactButton.setVisibility(View.VISIBLE);
        buyAgainButton.setVisibility(View.VISIBLE);
        payButton.setVisibility(View.VISIBLE);
        contactButton.setText(getString(R.string.contact_clinet));
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewEnableTimer.startEnablePulse(view, 1000);
                contactSeller(info);
            }
        });
        buyAgainButton.setText(getString(R.string.cancel_order));
        buyAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewEnableTimer.startEnablePulse(view, 1000);
                cancelOrder(info);
            }
        });
        payButton.setText(getString(R.string.to_pay));
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewEnableTimer.startEnablePulse(view, 1000);
                requestCheckOrder();
            }
        });
    }

    /**
     * Finished state: the right-hand button re-adds the order's products to the cart.
     */
    private void showBuyAgainButtons(final OrderDetailBean.OrderDetailData.OrderDetailInfo info) {
        TextView contactButton = (TextView) findViewById(R.id.btn_client);
        TextView buyAgainButton = (TextView) findViewById(R.id.btn_function1);
        TextView payButton = (TextView) findViewById(R.id.btn_function2);
        contactButton.setVisibility(View.VISIBLE);
        buyAgainButton.setVisibility(View.GONE);
        payButton.setVisibility(View.VISIBLE);
        contactButton.setText(getString(R.string.contact_clinet));
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewEnableTimer.startEnablePulse(view, 1000);
                contactSeller(info);
            }
        });

        payButton.setText(getString(R.string.buyAgain));
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewEnableTimer.startEnablePulse(view, 1000);
                buyAgain(info);
            }
        });
    }

    /**
     * Re-adds every product of the order to the cart in one cart/addBatch call. The body is a JSON
     * array such as [{"product_sku_id":"12","product_qty":"2"}], with both values as strings.
     * cartSkuIds is rebuilt at the same time, so the REQUEST_ADD_TO_CART reply can open the cart
     * with those ids. Nothing is sent when the product list is null.
     */
    private void buyAgain(OrderDetailBean.OrderDetailData.OrderDetailInfo info){
        List<OrderListBean.OrderListData.OrdersBean.ProductInfo> products = info.getProducts();
        if(products != null){
            Map<String, String> params = NetApi.newParams();
            cartSkuIds = new ArrayList<>();
            JSONArray arr = new JSONArray();
            for (int i = 0; i < products.size(); i++) {
                JSONObject obj = new JSONObject();
                OrderListBean.OrderListData.OrdersBean.ProductInfo info2 = products.get(i);
                try {
                    cartSkuIds.add(String.valueOf(info2.getProduct_sku_id()));
                    obj.put("product_sku_id", String.valueOf(info2.getProduct_sku_id()));
                    obj.put("product_qty", String.valueOf(info2.getProduct_qty()));
                    arr.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            params.put("access_token", UserManager.getInstance(this).getAccessToken());
            params.put("product_sku_ids", arr.toString());
            startRequest(REQUEST_ADD_TO_CART, NetApi.get("cart/addBatch", params, OkResponse.class));
        }
    }


    /*
 * 订单费用
 */
    private void bindPrices(OrderDetailBean.OrderDetailData.OrderDetailInfo order) {
        // Each amount line is "¥" plus the formatted amount, followed by the currency logo and the
        // foreign amount in parentheses only when that foreign amount is positive. For example,
        // product amount 100 with foreign total 15 and logo "$" gives "¥" + formatInteger(100) +
        // "($" + formatInteger(15) + ")", while a foreign total of 0 leaves only the ¥ part.
        // Nothing is changed when the order has no prices.
        OrderDetailBean.OrderDetailData.OrderDetailInfo.Price priceItem = order.getPrices();

        if (priceItem != null) {
            // This is also the amount later handed to PayManager and the method dialog.
            payableAmount = priceItem.getAmoutPayable();
            subtotalView.setText("¥" + CommonUtils.formatInteger(priceItem.getProductAmount()) + (priceItem.getTotalCurrencyShowPrice() > 0 ? "(" + priceItem.getCurrency_logo() + CommonUtils.formatInteger(priceItem.getTotalCurrencyShowPrice()) + ")" : ""));
            freightView.setText("¥" + CommonUtils.formatStringInteger(priceItem.getDeliveryFee() + (priceItem.getTotalCurrencyFreight() > 0 ? "(" + priceItem.getCurrency_logo() + CommonUtils.formatInteger(priceItem.getTotalCurrencyFreight()) + ")" : "")));
            taxView.setText("¥" + CommonUtils.formatInteger(priceItem.getTotalTaxFee()) + (priceItem.getTotalCurrencyTax() > 0 ? "(" + priceItem.getCurrency_logo() + CommonUtils.formatInteger(priceItem.getTotalCurrencyTax()) + ")" : ""));
            coinDeductionView.setText("-¥" + CommonUtils.formatInteger(priceItem.getCoinYuan()));
            tariffView.setText("¥" + CommonUtils.formatInteger(priceItem.getTariffProtection()) + (priceItem.getTotalCurrencyFreight() > 0 ? "(" + priceItem.getCurrency_logo() + CommonUtils.formatInteger(priceItem.getTotalCurrencyFreight()) + ")" : ""));
            serviceFeeView.setText("¥" + CommonUtils.formatInteger(priceItem.getTotalServicePrice()) + (priceItem.getTotalCurrencyServicePrice() > 0 ? "(" + priceItem.getCurrency_logo() + CommonUtils.formatInteger(priceItem.getTotalCurrencyServicePrice()) + ")" : ""));
            payableView.setText("¥" + CommonUtils.formatInteger(payableAmount) + (priceItem.getTotalCurrencyAmountPayable() > 0 ? "(" + priceItem.getCurrency_logo() + CommonUtils.formatInteger(priceItem.getTotalCurrencyAmountPayable()) + ")" : ""));

            // The exchange rate row shows only for a positive rate other than 1; e.g. 6.8 shows
            // it, while 1 or 0 hides it.
            if (priceItem.getExchangeRate() != 1 && priceItem.getExchangeRate() > 0) {
                findViewById(R.id.layout_huilv).setVisibility(View.VISIBLE);
                exchangeRateView.setText(String.valueOf(priceItem.getExchangeRate()));
            } else {
                findViewById(R.id.layout_huilv).setVisibility(View.GONE);
            }
            TextView couponTitleTV = (TextView) findViewById(R.id.couponTitle);
            // A code discount above 0 fills the discount row under the code title. Otherwise the
            // same row shows the coupon amount under the coupon title.
            if (priceItem.getCodeDiscountAmount() > 0) {
                couponTitleTV.setText(getString(R.string.code));
                codeDiscountView.setText("-¥" + CommonUtils.formatInteger(priceItem.getCodeDiscountAmount()) + (priceItem.getTotalCurrencyCodeDiscountAmount() > 0 ? "(" + priceItem.getCurrency_logo() + CommonUtils.formatInteger(priceItem.getTotalCurrencyCodeDiscountAmount()) + ")" : ""));
            } else {
                couponTitleTV.setText("优惠券");
                codeDiscountView.setText("-¥" + CommonUtils.formatInteger(priceItem.getCouponAmount()) + (priceItem.getTotalCurrencyCouponAmount() > 0 ? "(" + priceItem.getCurrency_logo() + CommonUtils.formatInteger(priceItem.getTotalCurrencyCouponAmount()) + ")" : ""));
            }

            //count phase tips
            if(!TextUtils.isEmpty(priceItem.getInstalment_text())){
                findViewById(R.id.layout_installment).setVisibility(View.VISIBLE);
                TextView installmentTips = (TextView)findViewById(R.id.installment_tips);
                installmentTips.setText(priceItem.getInstalment_text());
            }else{
                findViewById(R.id.layout_installment).setVisibility(View.GONE);
            }

        }
    }

    /*
     * 订单状态
     */
    private void bindStatus(final OrderDetailBean.OrderDetailData.OrderDetailInfo order) {
        // There are three display cases. An unpaid order (status 1) whose expiry has not passed
        // gets the countdown. Status -3 shows only the status tip. Every other order shows its
        // latest logistics entry, which opens LogisticsActivity on tap, or hides that section when
        // there is no trace.
        expireTime = order.getExpire_time();
        if (expireTime >= System.currentTimeMillis() && order.getOrder_status() == 1) {
            findViewById(R.id.layout_special).setVisibility(View.VISIBLE);
            findViewById(R.id.order_arrow_right).setVisibility(View.GONE);
            findViewById(R.id.layout_final_status).setVisibility(View.GONE);
            findViewById(R.id.ll_status).setOnClickListener(null);
            TextView explainView1 = (TextView) findViewById(R.id.tv_explain0);
            TextView explainView2 = (TextView) findViewById(R.id.tv_explain2);
            explainView2.setVisibility(View.VISIBLE);
            countdownView.setVisibility(View.VISIBLE);
            explainView1.setText(getResources().getString(R.string.please));
            explainView2.setText(getString(R.string.finish_pay));
            // The countdown total is the expiry time minus the stored server time offset. onTick
            // switches format at one hour: above 3,600,000 ms, e.g. 5,400,000, it uses the
            // hour-minute-second formatter, while 3,600,000 or less, e.g. 90,000, uses minutes and
            // seconds.
            countDownManager.setTotalTime(expireTime - SpUtils.getServerTimeOffset(this)).setCallback(new CountdownTimer.CountdownCallback() {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (millisUntilFinished > 3600000) {
                        countdownView.setText(TimeFormatter.formatHmsColon(millisUntilFinished));
                    } else {
                        countdownView.setText(TimeFormatter.formatMmSs(millisUntilFinished));
                    }
                }

                @Override
                public void onFinish() {
                    // Expiry is reported only through the optional callback; the screen itself is
                    // not rebound here.
                    if(callback != null){
                        callback.onItemAction(9, null);
                    }
                }
            }).start();
        } else if (order.getOrder_status() == -3) {
            findViewById(R.id.layout_special).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_final_status).setVisibility(View.GONE);
            findViewById(R.id.order_arrow_right).setVisibility(View.GONE);
            findViewById(R.id.ll_status).setOnClickListener(null);
            TextView explainView1 = (TextView) findViewById(R.id.tv_explain0);
            TextView explainView2 = (TextView) findViewById(R.id.tv_explain2);
            countdownView.setVisibility(View.GONE);
            explainView2.setVisibility(View.GONE);
            explainView1.setText(order.getStatus_tips());
        } else {
            findViewById(R.id.layout_special).setVisibility(View.GONE);
            OrderDetailBean.OrderDetailData.OrderDetailInfo.OrderDelivery trace = order.getOrder_trace();
            if (trace == null) {
                findViewById(R.id.layout_final_status).setVisibility(View.GONE);
                findViewById(R.id.order_arrow_right).setVisibility(View.GONE);
                findViewById(R.id.ll_status).setOnClickListener(null);
            } else {
                findViewById(R.id.layout_final_status).setVisibility(View.VISIBLE);
                findViewById(R.id.order_arrow_right).setVisibility(View.VISIBLE);
                TextView orderInfoTV = (TextView) findViewById(R.id.lasted_info);
                TextView orderInfoTimeTV = (TextView) findViewById(R.id.lasted_time);
                orderInfoTV.setText(trace.getContext());
                orderInfoTimeTV.setText(trace.getTime());
                findViewById(R.id.ll_status).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogisticsActivity.start(OrderDetailActivity.this, order.getOrder_no(),null);
                    }
                });

            }
        }

        TextView orderStatusTV = (TextView) findViewById(R.id.order_status);
        orderStatusTV.setText(order.getStatus_text());

        // The reminder button shows for statuses 2, 3, 31, 35 and 36. The status is turned into a
        // string only for this comparison, so it matches exactly those integer values.
        if(TextUtils.equals(""+order.getOrder_status(),"3") ||
                TextUtils.equals(""+order.getOrder_status(),"2")||
                TextUtils.equals(""+order.getOrder_status(),"35")||
                TextUtils.equals(""+order.getOrder_status(),"36")||
                TextUtils.equals(""+order.getOrder_status(),"31")){
            reminderView.setVisibility(View.VISIBLE);
        }else{
            reminderView.setVisibility(View.GONE);
        }

        TextView deliveryValueTV = (TextView) findViewById(R.id.deliveryValue);
        TextView deliveryMethodTipsTV = (TextView) findViewById(R.id.deliveryTips);
        deliveryValueTV.setText(order.getShipping_title());
        // Literal backslash-n sequences in the server's description are turned into real line
        // breaks before display.
        if (!TextUtils.isEmpty(order.getShipping_description())) {
            deliveryMethodTipsTV.setText(order.getShipping_description().replace("\\n", "\n"));
        }
    }

    private void bindProducts(final OrderDetailBean.OrderDetailData.OrderDetailInfo order) {
        // Products show as a single group in button states 0, 2, 3 and 4, and in that case the
        // order status is passed to setSelectedPosition. In state 1 they are split by delivery.
        // Any other state leaves the adapter's groups as they were.
        switch (order.showWhichBtn()) {
            case 0:
            case 2:
            case 3:
            case 4:
                List<List<OrderListBean.OrderListData.OrdersBean.ProductInfo>> data1 = new ArrayList<>();
                data1.add(order.getProducts());
                goodsAdapter.setSelectedPosition(order.getOrder_status());
                goodsAdapter.setProductGroups(data1);
                break;
            case 1:

                // Cleared on every bind because loadOrderDetail reloads the detail after refund,
                // receipt, cancel and payment. Without this, products from the previous load would
                // be appended again.
                productsByDelivery.clear();
                // Grouping example: products A and C with delivery id d1 and B with an empty id
                // give two groups, [A, C] under d1 and [B] under the no-delivery key. The adapter
                // is updated only when the order has products.
                if (order.getProducts() != null && !order.getProducts().isEmpty()) {
                    for (OrderListBean.OrderListData.OrdersBean.ProductInfo p : order.getProducts()) {
                        List<OrderListBean.OrderListData.OrdersBean.ProductInfo> productList = null;
                        productList = productsByDelivery.get(TextUtils.isEmpty(p.getOrder_delivery_id()) ? NO_DELIVERY_GROUP_KEY : p.getOrder_delivery_id());
                        if (productList == null) {
                            productList = new ArrayList<>();
                        }
                        productList.add(p);
                        productsByDelivery.put(TextUtils.isEmpty(p.getOrder_delivery_id()) ? NO_DELIVERY_GROUP_KEY : p.getOrder_delivery_id(), productList);
                    }
                    goodsAdapter.setProductGroups(getProductGroupList());
                }
                break;
        }
        TextView orderNoTV = (TextView) findViewById(R.id.orderNo);
        TextView orderTimeTV = (TextView) findViewById(R.id.orderCreateTime);
        orderNoTV.setText("订单编号：" + order.getOrder_no());
        // submit_time is passed straight to Date, so it is read as epoch milliseconds.
        orderTimeTV.setText("下单时间：" + DateUtils.formatDateTime(new Date(order.getSubmit_time())));
        // Copies the order number to the clipboard and confirms with a toast.
        findViewById(R.id.copyOrderNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewEnableTimer.startEnablePulse(view, 1000);
                DeviceUtils.copyToClipboard(OrderDetailActivity.this, order.getOrder_no());
                showToast("订单编号已复制到粘贴板");
            }
        });
    }

    /**
     * Group order follows HashMap iteration, not the order in which the products arrived, so
     * delivery groups can appear in any order.
     */
    private List<List<OrderListBean.OrderListData.OrdersBean.ProductInfo>> getProductGroupList() {
        Iterator<List<OrderListBean.OrderListData.OrdersBean.ProductInfo>> its = productsByDelivery.values().iterator();
        List<List<OrderListBean.OrderListData.OrdersBean.ProductInfo>> result = new ArrayList<>();
        if (its != null) {
            while (its.hasNext()) {
                result.add(its.next());
            }
        }
        return result;
    }

    /**
     * Fills the consignee's name, phone and address from the order. The remark view is hidden when
     * the remark is empty.
     */
    private void bindAddress(OrderDetailBean.OrderDetailData.OrderDetailInfo order){
        RelativeLayout addressRl = (RelativeLayout) findViewById(R.id.layout_addressInfo);
        TextView receiverTV = (TextView) findViewById(R.id.receiver);
        TextView receiverPhoneTV = (TextView) findViewById(R.id.receiverPhone);
        TextView receiveAddressTV = (TextView) findViewById(R.id.receiveAddress);
        receiverTV.setText("收货人：" + order.getConsignee());
        receiverPhoneTV.setText(order.getConsignee_telephone());
        receiveAddressTV.setText("收货地址: " + order.getConsignee_address());

        if(TextUtils.isEmpty(order.getRemark())){
            remarkView.setVisibility(View.GONE);
        }else{
            remarkView.setText(order.getRemark().toString());
        }

    }
    /**
     * The error dialog uses the no-wifi icon for network errors and the empty icon otherwise. Its
     * retry button reloads the detail, and the network-error flag is passed on to the dialog as
     * well.
     */
    private void showError(Response response) {
        showConfirmDialog(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadOrderDetail();
                    }
                }, response.isNetWorkError());
    }

    @Override
    public void onPayMethodSelected(SettleOrderBean.SettleOrderData.PayMethodsBean payMethod) {
        // The dialog's choice goes straight into payment.
        payWith(payMethod);
    }

    private void payWith(SettleOrderBean.SettleOrderData.PayMethodsBean payMethod) {
        // A null choice only shows a prompt. Otherwise PayManager gets the current payableAmount
        // and the chosen method id as a string for orderNo.
        if (payMethod == null) {
            showToast("请选择支付方式!");
            return;
        }
        paymentHelper.setAmount(payableAmount);
        paymentHelper.requestPayInfo(String.valueOf(payMethod.getPay_method_id()), orderNo, true);
    }

    @Override
    public void onPayStatus(String payMethod) {
        // Success path: records the payment event with the user id, order number, first product's
        // name and payable amount. It then stores the expiry in seconds (milliseconds divided by
        // 1000) as session time, opens the result screen with SUCCESS, reloads the detail and
        // notifies the mode and order notifiers.
        Map<String, String> params = new HashMap<>();//////////支付成功//////////
        params.put("userid", UserManager.getInstance(MyApplication.getInstance()).getUid());
        params.put("orderid", orderDetail.getOrder_no());
        params.put("item", orderDetail.getProducts().get(0).getProduct_name());
        params.put("amount", String.valueOf(orderDetail.getAmount_payable()));

        EventTracker.getInstance().recordEventWithParams(MyApplication.getInstance(), EventKeys.finishPaymentAction, params);

        MyApplication.getInstance().setSessionTime(orderDetail.getExpire_time()/1000);

        PayResultActivity.launch(this, paymentHelper.getOrderNo(), "SUCCESS", payMethod, paymentHelper.getAmount(),3);
        loadOrderDetail();
        ModeNotifier.getInstance().notifyMode(1);
        OrderNotifier.getInstance().notifyOrderEvent("action_unpay_order",null);
    }

    @Override
    public void onPayStatusDetail(String payMethod, String status, String errorCode) {
        // Failure path: sets the same session time and opens the result screen with FAIL; the
        // detail is not reloaded.
        MyApplication.getInstance().setSessionTime(orderDetail.getExpire_time()/1000);
        PayResultActivity.launch(this, paymentHelper.getOrderNo(), "FAIL", payMethod, paymentHelper.getAmount(),3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_ACTIVITY_RESULT:
                loadOrderDetail();
                break;
        }

    }

    @Override
    public void onLifecycleStart() {
        // Reloads the detail only when UserManager reports that the user is not the same as
        // before.
        if(!UserManager.getInstance(this).isSameUser()){
            loadOrderDetail();
        }
    }

    @Override
    public void onLifecycleStop() {

    }

    @Override
    public void onMode(int mode) {
        switch (mode){
            case 2:
                finish();
                break;
        }
    }

    /**
     * Cancels using the order number from the given info, not orderNo. A null info sends nothing,
     * and a logged-out user is sent to login.
     */
    private void cancelOrder(OrderDetailBean.OrderDetailData.OrderDetailInfo info){
        if(info != null){
            if(!UserManager.getInstance(this).isLogin()){
                LoginNavigator.toLogin(this);
            }else{
                Map<String, String> params = NetApi.newParams();
                params.put("access_token", UserManager.getInstance(this).getAccessToken());
                params.put("order_no", info.getOrder_no());
                startRequest(REQUEST_CANCEL_ORDER, NetApi.get("order/cancelUnpaidOrder", params, OkResponse.class));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the views wired in bindListeners: the service-fee tip opens an info alert, and
        // the reminder button runs the tap cycle.
        switch (v.getId()){
            case R.id.serviceMoneyTips:
                try {
                    CommonDialogs.showCornerAlert(OrderDetailActivity.this, getString(R.string.ServiceMoneyTips), getString(R.string.lable_ok), null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_reminder:
                // Tap sequence: the first tap sends the reminder, and the second and third only
                // show the second and third reminder toasts. The count then wraps to 0, so the
                // fourth tap sends again. The count advances whether or not the request succeeds.
                if (reminderCount == 0){
                    remindOrder();
                } else if (reminderCount == 1){
                    showToast(getResources().getString(R.string.second_reminder));
                } else if (reminderCount == 2){
                    showToast(getResources().getString(R.string.third_reminder));
                }
                reminderCount = (reminderCount + 1) % 3;
                break;
            default:
                break;
        }
    }

    /**
     * Reads the order number from the bound orderDetail, so it needs a detail to have been bound.
     * The reply is handled under REQUEST_REMIND, which restyles the button on success.
     */
    private void remindOrder(){
        Map<String, String> params = NetApi.newParams();
        params.put("order_no", orderDetail.getOrder_no());
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        startRequest(REQUEST_REMIND, NetApi.get("order/remindOrder", params, OkResponse.class));
    }
}
