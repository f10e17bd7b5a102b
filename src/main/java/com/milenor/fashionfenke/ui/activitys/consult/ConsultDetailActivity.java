/*
 * Shows one consult record fetched by its id and takes it through checkout to payment. onCreate
 * loads the consult, bindConsult fills both goods lists and a server-labelled action button, and
 * the button either opens the pay dialog, requests a settle/checkout, or opens the order detail.
 * Every request carries a REQUEST_* id, and handleResponse chains the next step from each reply: a
 * checkout opens the sliding PopPayView, whose actions return through onItemAction to re-settle or
 * to create the order, and a created order refreshes the consult and builds the pay dialog.
 * consultDetail, settleData, payInfoData and popPayView are the state these steps share, and later
 * steps expect earlier ones to have filled them.
 */
package com.milenor.fashionfenke.ui.activitys.consult;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.PayInfoBean;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.entity.consult.ConsultGoodsBean;
import com.milenor.fashionfenke.entity.consult.ConsultGoodsDetailInfo;
import com.milenor.fashionfenke.entity.consult.ConsultGoodsInfo;
import com.milenor.fashionfenke.jmessage.bean.SimpleMessageEntity;
import com.milenor.fashionfenke.jmessage.chatting.login.JMessageLoginHelper;
import com.milenor.fashionfenke.jmessage.chatting.styles.ChatLauncher;
import com.milenor.fashionfenke.manager.EventDispatcher;
import com.milenor.fashionfenke.manager.OrderNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.adapter.ConsultGoodsListAdapter;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.orders.OrderDetailActivity;
import com.milenor.fashionfenke.ui.activitys.orders.OrderListActivity;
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

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the action button and as the OnItemActionListener given to
 * each PopPayView, so actions from the pay sheet arrive in onItemAction below.
 */
public class ConsultDetailActivity extends BaseActivity implements View.OnClickListener,OnItemActionListener{

    /**------------------------字段----------------------**/
    public static final String KEY_CONSULT_ID="key_consultid";

    private RecyclerView goodsListView;
    private RecyclerView attachGoodsListView;

    private ConsultGoodsListAdapter goodsAdapter;
    private ConsultGoodsListAdapter attachGoodsAdapter;

    /**
     * Last consult bound from a successful REQUEST_CONSULT reply; it is null until then, and the
     * click handlers test it before use.
     */
    private ConsultGoodsDetailInfo consultDetail;

    private String consultId;

    /** 弹出支付*/
    private PopPayView popPayView;
    private FrameLayout popLayout;

    /** 支付方式选择*/
    private PayMethodDialog payDialog;

    /**
     * Result of the latest successful settle/checkout; createOrder refuses to run while it is null
     * and takes the address and product lines from it.
     */
    private SettleOrderBean.SettleOrderData settleData;

    /**
     * Set when order/create succeeds; showPayDialog prefers its order number over the one in
     * consultDetail.
     */
    private PayInfoBean.PayInfoData payInfoData;

    /** 选择的支付方式*/
    private SettleOrderBean.SettleOrderData.PayMethodsBean selectedPayMethod;

    /**
     * Request ids passed to startRequest/startRequestDeferred; handleResponse switches on them to
     * route each reply. REQUEST_LOGIN is instead an activity request code, checked in
     * onActivityResult.
     */
    private static final int REQUEST_CONSULT=1;
    private static final int REQUEST_CHECK=2;
    private static final int REQUEST_SETTLE=3;
    private static final int REQUEST_PAY=4;
    private static final int REQUEST_LOGIN = 99;

    /**------------------------控件----------------------**/
    private TextView consultIdView;
    private TextView priceView;
    private TextView statusView;

    /**
     * Its label and visibility come from the server's btnText in bindConsult, and onClick compares
     * that same text to choose the action.
     */
    private TextView actionButton;



    /**------------------------启动----------------------**/

    public static void start(Context context,String consult_id){
        Intent intent=new Intent(context,ConsultDetailActivity.class);
        intent.putExtra(KEY_CONSULT_ID,consult_id);
        context.startActivity(intent);
    }

    /**------------------------生命周期----------------------**/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves this null, and loadConsult then only shows a toast, so the screen
        // is never bound.
        consultId = getIntent().getStringExtra(KEY_CONSULT_ID);
        setContentView(R.layout.activity_consultdetail);
        initViews();
        loadConsult(true);
    }

    /**
     * The flag chooses startRequestDeferred (true) or startRequest (false); the first load and the
     * retry button pass true, while the quiet refreshes after a failed order check or a created
     * order pass false. An empty id sends no request at all.
     */
    private void loadConsult(boolean isShowLoading){
        if(TextUtils.isEmpty(consultId)){
            showToastRes(R.string.consult_not_exist);
        }else{
            Map<String,String> params=NetApi.newParams();
            params.put("consult_id",consultId);

            if (isShowLoading) {
                startRequestDeferred(REQUEST_CONSULT, NetApi.get("consult/getConsultById", params, ConsultGoodsBean.class));
            }else{
                startRequest(REQUEST_CONSULT, NetApi.get("consult/getConsultById", params, ConsultGoodsBean.class));
            }
        }
    }

    /**------------------------初始化组件----------------------**/
    private void initViews(){
        // Both lists need their adapters before any reply arrives, because bindConsult calls
        // setItems on them.
        initTopBar();
        initGoodsList();
        initAttachGoodsList();

        consultIdView = (TextView) findViewById(R.id.consult_id);
        statusView= (TextView) findViewById(R.id.consult_status);

        actionButton= (TextView) findViewById(R.id.button_black);

        popLayout= (FrameLayout) findViewById(R.id.layout_pop);

        bindListeners();
    }

    /** 绑定控件事件*/
    private void bindListeners(){
        actionButton.setOnClickListener(this);
    }

    /**
     * Match-product list; unlike the consult goods list its adapter shows prices. Nested scrolling
     * is off and auto-measure on, so the list measures to its full content instead of scrolling on
     * its own.
     */
    private void initAttachGoodsList(){
        attachGoodsListView= (RecyclerView) findViewById(R.id.consult_attachGoods_list);
        LinearLayoutManager mgr=new LinearLayoutManager(this);
        mgr.setSmoothScrollbarEnabled(true);
        mgr.setAutoMeasureEnabled(true);
        attachGoodsListView.setLayoutManager(mgr);
        attachGoodsListView.setNestedScrollingEnabled(false);
        attachGoodsListView.setAdapter(attachGoodsAdapter=new ConsultGoodsListAdapter(this));
        attachGoodsAdapter.setShowPrice(true);
    }

    /**
     * Consult goods list, built the same way but without prices.
     */
    private void initGoodsList(){
        goodsListView= (RecyclerView) findViewById(R.id.consult_goods_list);
        LinearLayoutManager mgr=new LinearLayoutManager(this);
        mgr.setSmoothScrollbarEnabled(true);
        mgr.setAutoMeasureEnabled(true);
        goodsListView.setLayoutManager(mgr);
        goodsListView.setNestedScrollingEnabled(false);
        goodsListView.setAdapter(goodsAdapter=new ConsultGoodsListAdapter(this));
    }

    private void initTopBar(){
        setIconRes(R.drawable.icon_black_arrow_left);
        setMessageRes(R.string.consult_detail);
        // The right top-bar button opens chat; it does nothing until a consult has been bound.
        setNegativeButton(R.drawable.icon_productdetail_client, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去jmessage的聊天界面
                if (consultDetail!=null){
                    // Chat opens only after the JMessage login reports success; a failed login
                    // drops the tap without feedback.
                    JMessageLoginHelper.getInstance().loginWithListener(ConsultDetailActivity.this, new JMessageLoginHelper.LoginListener() {
                        @Override
                        public void onResult(boolean isSuccess) {
                            if (isSuccess) {
                                SimpleMessageEntity messageEntity = new SimpleMessageEntity();
                                messageEntity.consult_id = consultDetail.getConsult_id();
                                // Integer.parseInt throws on a non-numeric status, which would end
                                // this callback before the chat opens.
                                messageEntity.consult_status = Integer.parseInt(consultDetail.getConsult_status());
                                // Status "1" sends the consult products and no amount; any other
                                // status sends the match products with amount_payable, falling
                                // back to calculateTotal when the server left that field empty.
                                if (!TextUtils.equals(consultDetail.getConsult_status(), "1")) {
                                    if (TextUtils.isEmpty(consultDetail.getAmount_payable())) {
                                        messageEntity.actualPay = calculateTotal(consultDetail.getMatch_products());
                                    } else {
                                        messageEntity.actualPay = consultDetail.getAmount_payable();
                                    }
                                }
                                messageEntity.consult_status_text = consultDetail.getConsult_status_text();
                                messageEntity.consultGoodsInfoList = TextUtils.equals(consultDetail.getConsult_status(), "1") ? consultDetail.getConsult_products() : consultDetail.getMatch_products();
                                ChatLauncher.launch(ConsultDetailActivity.this, 5, messageEntity);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sums show_price times product_qty over the list, skipping items whose price is empty; a null
     * list yields "0.0". For example "12.5" x "2" plus "3" x "1" gives 25.0 + 3.0 = 28.0, returned
     * as "28.0" by String.valueOf. A non-numeric price or quantity throws NumberFormatException.
     */
    private String calculateTotal(List<ConsultGoodsInfo> productlist) {
        double totalPrice = 0;
        if (productlist != null) {
            for (ConsultGoodsInfo product : productlist) {
                if (!TextUtils.isEmpty(product.getShow_price())) {
                    double price = Double.parseDouble(product.getShow_price());
                    totalPrice += price * Integer.parseInt(product.getProduct_qty());
                }
            }
        }

        return String.valueOf(totalPrice);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 根据服务器返回的按钮文本决定操作
            case R.id.button_black:{
                if (consultDetail!=null) {
                    // "去支付" opens the pay dialog, "确认接受" requests a checkout with loading shown,
                    // and "查看详情" opens the order detail for the bound order number; any other text
                    // does nothing.
                    if (TextUtils.equals(consultDetail.getBtnText(), "去支付")) {
                        showPayDialog();
                    }else if (TextUtils.equals(consultDetail.getBtnText(), "确认接受")){
                        requestCheckout(true);
                    }else if (TextUtils.equals(consultDetail.getBtnText(),"查看详情")){
                        OrderDetailActivity.start(this,consultDetail.getOrder_no());
                    }
                }

            }break;
        }
    }

    /** 显示未支付对话框*/
    private void showUnpayDialog() {
        // Reached when the pay dialog reports action 99. Continuing re-validates the order through
        // checkOrder; giving up broadcasts action_unpay_order, opens the order list with "0" and
        // closes this screen. Exceptions from showing the alert are only printed.
        try {
            CommonDialogs.showAlert(this, getString(R.string.order_to_pay_tips), getString(R.string.go_on_pay), getString(R.string.give_up), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    checkOrder();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OrderNotifier.getInstance().notifyOrderEvent("action_unpay_order", null);
                    OrderListActivity.start(ConsultDetailActivity.this, "0");
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 校验订单*/
    private void checkOrder() {
        // Without login this opens login with no request code, so onActivityResult does not react.
        // Otherwise it posts order/check for consultDetail's order number, which needs
        // consultDetail to be bound because it is read without a null test.
        if (!UserManager.getInstance(this).isLogin()) {
            LoginNavigator.openLogin(this);
        } else {
            Map<String, String> params = NetApi.newParams();
            params.put("access_token", UserManager.getInstance(this).getAccessToken());
            params.put("order_no", consultDetail.getOrder_no());
            startRequestDeferred(REQUEST_CHECK, NetApi.get("order/check", params, OkResponse.class));
        }
    }

    /** 展示弹出的支付界面*/
    private void showPopPay(){
        // Does nothing without settleData. Each call discards any existing sheet and builds a new
        // PopPayView, so address and shipping choices held by the old view are lost.
        if (settleData!=null) {
            popLayout.removeAllViews();
            popPayView = new PopPayView(this);
            popPayView.setCallBack(this);
            popLayout.addView(popPayView);
            popLayout.setVisibility(View.VISIBLE);
            popPayView.setSettleData(settleData);
            popPayView.showWithAnimation(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    popPayView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Tapping the overlay closes the sheet; popPayView is cleared only when the hide
            // animation ends, so until then checkout and createOrder still read the old view.
            popLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    popPayView.hideWithAnimation(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // With popPayView cleared, later checkouts send no address_id or
                            // shipping_id, and createOrder skips its shipping-method check.
                            popLayout.setVisibility(View.GONE);
                            popLayout.removeAllViews();
                            popPayView = null;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }
            });

        }

    }

    /** 请求订单结算*/
    private void requestCheckout(boolean isShowLoading){
        // Login goes through REQUEST_LOGIN so a successful login is handled in onActivityResult.
        // consultDetail must be non-null here; the button tests it first, and PopPayView actions
        // only occur after a consult is bound.
        if (!UserManager.getInstance(this).isLogin()){
            LoginNavigator.openLogin(this,REQUEST_LOGIN);
        }else{

            // With no match products nothing is sent and no message is shown.
            if (consultDetail.getMatch_products()!=null){

                Map<String,String> params=NetApi.newParams();

                // Each match product becomes an object of product_id, product_sku_id and
                // product_qty as strings; a JSONException stops the loop, and the request still
                // goes out with the items built so far.
                JSONArray products = new JSONArray();
                try {
                    for (ConsultGoodsInfo goodsInfo : consultDetail.getMatch_products()) {
                        JSONObject product = new JSONObject();
                        product.put("product_id", String.valueOf(goodsInfo.getProduct_id()));
                        product.put("product_sku_id",String.valueOf(goodsInfo.getProduct_sku_id()) );
                        product.put("product_qty", String.valueOf(goodsInfo.getProduct_qty()));
                        products.put(product);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Once a sheet exists, its current address and shipping choice are sent so the
                // checkout reflects them; the first checkout has no sheet and omits both.
                if (popPayView != null) {
                    if (!TextUtils.isEmpty(popPayView.getAddressId())) {
                        params.put("address_id", popPayView.getAddressId());
                    }
                    if (!TextUtils.isEmpty(popPayView.getShipMethodsId())) {
                        params.put("shipping_id", popPayView.getShipMethodsId());
                    }
                }
                params.put("access_token", UserManager.getInstance(this).getAccessToken());
                params.put("product_list", products.toString());
                params.put("use_code", "1");
                params.put("consult_id",consultDetail.getConsult_id());

                if (isShowLoading) {
                    startRequestDeferred(REQUEST_SETTLE, NetApi.get("settle/checkout", params, SettleOrderBean.class));
                } else {
                    startRequest(REQUEST_SETTLE, NetApi.get("settle/checkout", params, SettleOrderBean.class));
                }
            }
        }
    }

    /**
     * Only REQUEST_LOGIN is handled: after a successful login from requestCheckout it starts
     * MainActivity with "4" rather than resuming the checkout here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LOGIN:
                if (resultCode == RESULT_OK) {
                    MainActivity.start(this, "4");
                }
                break;
        }
    }

    @Override
    public void handleResponse(int reqId, Response resp) {
        super.handleResponse(reqId, resp);
        // Tracking and loading are stopped for every reply before the switch, whatever its id.
        stopTracking();
        hideLoading();
        switch (reqId){
            case REQUEST_CONSULT:{
                if (resp.isSuccess()){
                    ConsultGoodsBean consultGoodsBean=(ConsultGoodsBean)resp;
                    // A success with no data or no consult leaves the screen unbound and shows the
                    // not-exist text through setLoadingRes.
                    if (consultGoodsBean.getData()!=null && consultGoodsBean.getData().getConsult()!=null){
                        bindConsult(consultGoodsBean.getData().getConsult());
                    }else{
                        setLoadingRes(R.string.consult_not_exist);
                    }
                }else{
                    // A failure shows a confirm panel whose icon tells network errors from other
                    // errors, with a retry that reloads with loading shown.
                    showConfirmDialog(resp.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty,
                            resp.getErrorMessage(), getString(R.string.try_again),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadConsult(true);
                                }
                            }, resp.isNetWorkError());
                }
            }break;
            case REQUEST_CHECK: {
                // When handleInvalidToken returns true it has dealt with the reply, and nothing
                // else runs; the settle and pay replies use the same guard.
                if (!InvalidTokenHandler.handleInvalidToken(this, resp)) {
                    if (resp.isSuccess()) {
                        // A passed check leads straight to the pay dialog.
                        showPayDialog();
                    } else {
                        // status为空时只提示错误，否则弹框并在确认后刷新询价
                        if (resp instanceof OkResponse) {
                            if (TextUtils.isEmpty(((OkResponse) resp).status)) {
                                showToast(resp.getErrorMessage());
                            } else {
                                try {
                                    CommonDialogs.showAlert(this, resp.getErrorMessage(), getString(R.string.i_know), null, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            loadConsult(false);
                                        }
                                    }, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Any reply that is not an OkResponse is cast to ErrorResponse to read
                            // its status field.
                            if (TextUtils.isEmpty(((ErrorResponse) resp).status)) {
                                showToast(resp.getErrorMessage());
                            } else {
                                try {
                                    CommonDialogs.showAlert(this, resp.getErrorMessage(), getString(R.string.i_know), null, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            loadConsult(false);
                                        }
                                    }, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            break;
            case REQUEST_SETTLE:
                if (!InvalidTokenHandler.handleInvalidToken(this, resp)) {
                    if (resp.isSuccess()) {
                        settleData = ((SettleOrderBean) resp).getData();
                        if (settleData != null) {
                            // No sheet, or a sheet not yet submitted, gets a freshly built sheet
                            // through showPopPay; a submitted sheet is updated in place so its
                            // current state is kept.
                            if (popPayView != null){
                                if (!popPayView.isSubmitted()) {
                                    showPopPay();
                                }else{
                                    popPayView.setSettleData(settleData);
                                }
                            }else{
                                showPopPay();
                            }
                        } else {
                            // A success carrying no data still falls back to the reply's error
                            // message.
                            showToast(resp.getErrorMessage());
                        }
                    } else {
                        showToast(resp.getErrorMessage());
                    }
                }
                break;
            case REQUEST_PAY:
                if (!InvalidTokenHandler.handleInvalidToken(this, resp)) {
                    if (resp.isSuccess()) {
                        payInfoData = ((PayInfoBean) resp).getData();
                        if (payInfoData == null) {
                            showToast("生成订单失败");
                        } else {
                            // The new order number is written into consultDetail so checkOrder
                            // uses it; then the consult is reloaded quietly, listeners get
                            // action_consult_update, and the pay dialog is built.
                            consultDetail.setOrder_no(payInfoData.getOrder_no());
                            // 重新刷新页面的数据
                            loadConsult(false);
                            EventDispatcher.getInstance().notifyListeners("action_consult_update",(Object) null);
                            showPayDialog();
                        }
                    } else {
                        showToast(resp.getErrorMessage());
                    }
                }
                break;
        }
    }

    /** 展示支付对话框*/
    private void showPayDialog() {
        // Only the first call builds the dialog and sets its callback and order number; later
        // calls leave the existing instance and its order number unchanged. The number comes from
        // payInfoData when an order was just created, otherwise from consultDetail if one is
        // bound.
        if (payDialog == null) {
            payDialog = new PayMethodDialog(this);
            // Callback codes: 99 opens the unpaid-order prompt, 100 closes this screen, 1 shows
            // the dialog at the bottom; other codes are ignored.
            payDialog.setCallBack(new OnItemActionListener() {
                @Override
                public void onItemAction(int action, Object object) {
                    if (action == 99) {
                        showUnpayDialog();
                    } else if (action == 100) {
                        finish();
                    } else if (action == 1) {
                        payDialog.showPayDialog(Gravity.BOTTOM,0,0);
                    }
                }
            });

            if (payInfoData != null) {
                payDialog.setOrderNo(payInfoData.getOrder_no());
            } else  {
                if (consultDetail!=null){
                    payDialog.setOrderNo(consultDetail.getOrder_no());
                }
            }
        }
    }


    /**
     * 绑定询价
     */
    private void bindConsult(ConsultGoodsDetailInfo info){
        // Stored first, because the button and chat handlers read consultDetail.
        consultDetail = info;

        // An empty or null consult product list leaves the adapter's previous items in place.
        if(info.getConsult_products()!=null && !info.getConsult_products().isEmpty()) {

            goodsAdapter.setItems(info.getConsult_products());
        }

        // The matched goods section appears only for a status other than "1" with at least one
        // match product, and is hidden otherwise.
        if (!TextUtils.equals(info.getConsult_status(),"1")
                && info.getMatch_products()!=null && !info.getMatch_products().isEmpty()){
            findViewById(R.id.layout_attach_goods).setVisibility(View.VISIBLE);
            attachGoodsAdapter.setItems(info.getMatch_products());
        }else{
            findViewById(R.id.layout_attach_goods).setVisibility(View.GONE);
        }

        consultIdView.setText(getString(R.string.consult_id)+info.getConsult_id());
        statusView.setText(info.getConsult_status_text());
        // An empty btnText hides the button, so onClick only runs for a consult the server has
        // labelled.
        if (TextUtils.isEmpty(info.getBtnText())){
            actionButton.setVisibility(View.GONE);
        }else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(info.getBtnText());
        }

    }

    /**
     * Actions reported by PopPayView: 96 submits the order; 101 and 102 with a non-null object
     * re-run the checkout without loading, which re-reads the sheet's address and shipping ids.
     */
    @Override
    public void onItemAction(int action, Object object) {
        switch (action){
            case 96:{
                createOrder();
            }
            break;
            case 101:{
                if (object != null) {
                    requestCheckout(false);
                }
            }
            break;
            case 102:{
                if (object!=null){
                    requestCheckout(false);
                }
            }
            break;
        }
    }

    /** 创建订单*/
    private void createOrder() {

        // Checks run in this order and stop at the first failure with a toast: consult id, settle
        // data, at least one delivery address, a shipping method (only while a sheet exists), then
        // settle products.
        if (consultDetail==null || TextUtils.isEmpty(consultDetail.getConsult_id())){
            showToast("询价订单不存在!");
            return;
        }

        if (settleData == null) {
            showToast("系统内部错误，请联系管理人员!");
            return;
        }

        if (settleData.getDelivery_addresses() == null || settleData.getDelivery_addresses().isEmpty()) {
            showToast("请选择收货地址!");
            return;
        }

        if (popPayView!=null) {
            if (TextUtils.isEmpty(popPayView.getShipMethodsId())) {
                showToast("请选择配送方式!");
                return;
            }
        }

        if (settleData.getProducts() == null || settleData.getProducts().isEmpty()) {
            showToast("系统内部错误，请联系管理人员!");
            return;
        }

        Map<String, String> params = NetApi.newParams();

        params.put("consult_id", consultDetail.getConsult_id());
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        if (popPayView != null) {
            if (!TextUtils.isEmpty(popPayView.getAddressId())) {
                params.put("address_id", String.valueOf(popPayView.getAddressId()));
            }
            if (!TextUtils.isEmpty(popPayView.getShipMethodsId())) {
                params.put("shipping_id", popPayView.getShipMethodsId());
            }
        }
        // amount_payable is sent only when the settle data carries prices.
        if (settleData.getPrices() != null) {
            params.put("amount_payable", String.valueOf(settleData.getPrices().getAmoutPayable()));
        }

        // The first delivery address of the settle data always fills the consignee fields; the
        // sheet's address_id is sent separately above.
        SettleOrderBean.SettleOrderData.AddressBean addressBean = settleData.getDelivery_addresses().get(0);

        params.put("consignee", addressBean.getConsignee_name());
        params.put("consignee_address", addressBean.getAddress());
        params.put("consignee_telephone", addressBean.getConsignee_phone());
        // TextUtils.isEmpty counts null as empty, so a missing ID number is sent as an empty
        // string.
        params.put("buyer_id_number", TextUtils.isEmpty(addressBean.getConsignee_idcard()) ? "" : addressBean.getConsignee_idcard());

        // Order lines come from settleData's products, not the consult's match products, and carry
        // the cart_id the checkout returned; an exception while building stops the loop and sends
        // what was built.
        JSONArray products = new JSONArray();
        try {
            for (int i = 0; i < settleData.getProducts().size(); i++) {
                SettleOrderBean.SettleOrderData.ProductsBean productsBean = settleData.getProducts().get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cart_id", String.valueOf(productsBean.getCart_id()));
                jsonObject.put("product_id", productsBean.getProduct_id());
                jsonObject.put("product_sku_id", productsBean.getProduct_sku_id());
                jsonObject.put("product_qty", String.valueOf(productsBean.getProduct_qty()));
                products.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("coupon_id", "-1");
        params.put("first_blood",String.valueOf(getFirstBlood()));

        params.put("order_details", products.toString());
        // The reply comes back as REQUEST_PAY in handleResponse.
        startRequestDeferred(REQUEST_PAY, NetApi.get("order/create", params, PayInfoBean.class));
    }

    /**
     * Returns the first non-zero first_blood among the settle products, otherwise 0. For values 0,
     * 3, 5 it returns 3; with no settle data or no products it returns 0.
     */
    public int getFirstBlood(){
        if (settleData!=null && settleData.getProducts()!=null){
            for (SettleOrderBean.SettleOrderData.ProductsBean productsBean : settleData.getProducts()) {
                if (productsBean.getFirst_blood()!=0){
                    return productsBean.getFirst_blood();
                }
            }
        }
        return 0;
    }

}
