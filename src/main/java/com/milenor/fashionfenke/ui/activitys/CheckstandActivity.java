/*
 * Runs the checkout screen, from the settlement snapshot that start() puts into the intent through
 * to order creation and payment. Each change the user makes (coupon, coin toggle, tariff toggle,
 * address, shipping method, installment) sends a re-settle request tagged with a request code.
 * handleResponse then swaps in the returned settlement, keeps the old onlyCartIds, and redraws
 * everything through refreshSettleInfo. Submitting runs submitOrder, then the optional
 * coin-password dialog, then createOrder and order/create, then goToPayment, either the pay-method
 * popup or a direct call, then PayManager, which reports back through onPayStatus or
 * onPayStatusDetail. Shared state such as settleOrder, selectedCoupon, shipMethod,
 * selectedAddress, payPassword, payInfo, payMethod and repaymentPeriods carries each step's result
 * to the next.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.AppConstants;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.AddressBean;
import com.milenor.fashionfenke.entity.CouponBean;
import com.milenor.fashionfenke.entity.Data;
import com.milenor.fashionfenke.entity.InstallmentCount;
import com.milenor.fashionfenke.entity.PayInfoBean;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.entity.VerycodeBean;
import com.milenor.fashionfenke.entity.fenpayfor.PayforCheckBean;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean;
import com.milenor.fashionfenke.manager.CartManager;
import com.milenor.fashionfenke.manager.ModeNotifier;
import com.milenor.fashionfenke.manager.OrderNotifier;
import com.milenor.fashionfenke.manager.PayManager;
import com.milenor.fashionfenke.manager.ReloadNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.analytics.EventKeys;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.manager.callback.CallbackManager;
import com.milenor.fashionfenke.ui.adapter.ProductSettleAdapter;
import com.milenor.fashionfenke.ui.adapter.SettleProductListAdapter;
import com.milenor.fashionfenke.ui.activitys.address.AddOrEditAddressActivity;
import com.milenor.fashionfenke.ui.activitys.address.AddressListActivity;
import com.milenor.fashionfenke.ui.activitys.orders.OrderListActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.popup.InstallmentDialog;
import com.milenor.fashionfenke.ui.view.popup.LimitHintDialog;
import com.milenor.fashionfenke.ui.view.popup.PayMethodPopup;
import com.milenor.fashionfenke.ui.view.dialog.ArrivalNoticeDialog;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialogs;
import com.milenor.fashionfenke.ui.view.dialog.PayPasswordDialog;
import com.milenor.fashionfenke.util.DateUtils;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.milenor.fashionfenke.util.ViewEnableTimer;
import com.milenor.fashionfenke.util.XmlCharUtils;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.ErrorResponse;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.manager.CountdownTimer;
import com.brinetor.app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收银台
 */
public class CheckstandActivity extends BaseActivity implements View.OnClickListener, PayManager.PayCallback, OnItemActionListener, CountdownTimer.CountdownCallback {

    /**
     * Intent extra holding the serialized settlement data. start() writes it and readIntentExtras
     * reads it back.
     */
    public static final String SETTLE_ORDER_KEY = "key_settle_order";
    /**
     * Intent extra for fromType. The value 1 selects the cart path (settle/checkout) in
     * requestCheckout and adds an analytics event after order creation; any other value uses the
     * buy-now path.
     */
    public static final String KEY_FROM = "key_from";

    /**
     * Codes 100, 101, 102 and 9992 come back through onActivityResult from started pages; the
     * network codes come back through handleResponse. Codes must stay distinct within each of
     * those two switches.
     */
    private static final int ADDRESS_LIST_CODE = 100; // request code
    private static final int ADDRESS_EDIT_CODE = 101; // request code
    private static final int COUPON_CODE = 102; // request code
    private static final int ORDER_CREATE_CODE = 2; // request code
    private static final int TARIFF_CHANGE_CODE = 13; // request code
    private static final int ORDER_CHECK_CODE = 15; // request code
    private static final int ORDER_CHECKOUT_CODE = 10;
    private static final int SHIP_METHOD_CODE = 9992;
    private static final int COIN_PASSWORD_MODIFY_CODE = 9990; // 粉币支付密码修改
    private static final int COIN_PASSWORD_SET_CODE = 9991; // 粉币支付密码设置
    private static final int VERIFY_CODE_SEND_CODE = 9995; // 发送验证码
    private static final int COUPON_CHECKOUT_CODE = 11;
    private static final int INSTALLMENT_CHANGE_CODE = 20;
    /**
     * Used both as a network request code and as a Handler message what. It is posted when
     * order/create fails with status 6003, and it is used as the re-settle code when a bare coupon
     * code is chosen.
     */
    private static final int UNPAY_ORDER_CODE = 21;//待支付订单返回数据
    private static final int COIN_VERIFY_CODE = 990; // 粉币支付密码校验
    private static final int COIN_CHANGE_CODE = 12;
    private static final int ADDRESS_CHANGE_CODE = 14;

    /**
     * Private extra keys, set only by start(); an activity launched any other way reads null for
     * these strings.
     */
    private static final String KEY_SKUID = "key_skuid";
    private static final String KEY_CARTID = "key_cartid";
    private static final String KEY_REPAYMENT_PERIODS = "key_repaymentPeriods";

    /**
     * Drives the countdown on the verify-code button. It is configured only after a code is sent
     * successfully, and stopped when a password is set or changed and in onDestroy.
     */
    public CountdownTimer verifyCodeTimer;

    private boolean pendingFlagW;
    private TextView exchangeRateText;
    private PayforCheckBean payforCheckResponse;
    private TextView serviceMoneyText;
    private ImageView tariffCheckBox;
    private LinearLayout tariffLayout;
    private PayInfoBean.PayInfoData payInfo;
    private boolean shouldRefresh = true;
    private LinearLayout tariffMoneyLayout;
    /**
     * Filled from the staging-info response. showInstallmentDialog appends a zero-fee placeholder
     * entry to it.
     */
    private List<GoodsDetailBean.GoodsData.Installment> installmentList = new ArrayList<>();
    private GoodsDetailBean.GoodsData.Installment selectedInstallment;
    private LinearLayout installmentLayout;
    private boolean pendingFlagV;

    private String skuId;
    private String cartId;

    private SettleOrderBean.SettleOrderData settleOrder;
    private PayManager paymentManager;

    private PayPasswordDialog coinDialog;
    private int fromType;
    /**
     * Coin payment password in plain form. While it is non-empty, handleCoinPayment skips the
     * dialogs and createOrder sends it through md5Hex. It is set to null after a failed verify,
     * set or modify request.
     */
    private String payPassword;
    private TextView coinAmountText;
    private TextView couponTipsText;
    private TextView couponTitleText;
    private String couponCode;
    private TextView couponsCountText;


    private ImageView coinCheckBox;
    private LinearLayout coinLayout;
    private TextView totalPriceText;
    /**
     * Parsed from prices.getAmoutPayable on every price refresh. It is shown in both total fields,
     * sent as amount_payable, and passed to the pay popup and the result page.
     */
    private double payableAmount;
    /**
     * Phone shown in the password dialog. Characters 0 to 2 are kept, four asterisks are added,
     * then the text from index 7 on follows, so 12345678901 becomes 123****8901.
     */
    private String maskedPhone;
    /**
     * The coupon sent as coupon_id in createOrder. It comes from the server's default coupon or
     * from the coupon page result; when it is null, "-1" is sent instead.
     */
    private CouponBean.CouponData.CouponInfo selectedCoupon;
    /**
     * The preselection passed to the coupon page. It is updated only when the settlement reports a
     * non-empty useCoupon; otherwise the previous value, initially empty, is reused.
     */
    private String selectedCouponId = "";
    private double discountPrice;
    private TextView totalMoneyText;
    private TextView discountAmountText;
    private TextView serviceMoneyText2;
    private InstallmentDialog installmentDialog;
    private EditText remarkEdit;
    private ArrivalNoticeDialog tariffDialog;
    private PayMethodPopup payMethodsDialog;

    private LinearLayout deliveryLayout;
    private SettleOrderBean.SettleOrderData.ShipMethosBean shipMethod;
    private RelativeLayout addressLayout;
    private RecyclerView serviceList;

    private int dialogState = 4;

    private LinearLayout serviceListLayout;
    /**
     * Makes showServiceList build the RecyclerView adapter only once, on the first expand.
     */
    private boolean serviceListLoaded;
    /**
     * Set once the user picks an address, so later refreshes stop replacing it with the first
     * address from the server.
     */
    private boolean addressEdited;
    private LinearLayout rootLayout;
    /**
     * A non-empty value marks an installment purchase. It is sent as repaymentPeriods, and it
     * makes goToPayment skip the pay-method popup.
     */
    private String repaymentPeriods;
    private RelativeLayout installmentRootLayout;
    private SettleOrderBean.SettleOrderData.PayMethodsBean payMethod;
    /**
     * Its coupon id is what requestCheckoutWithCoupon sends on every toggle or address re-settle.
     * It is "-1" when there is no default coupon.
     */
    private SettleOrderBean.SettleOrderData.DefaultCoupon defaultCoupon;
    private TextView installTipsText;
    private String payPasswordConfirm;
    private PayforCheckBean.checkData payforCheckData;
    private String userPhone;
    private LinearLayout deliveryTipsLayout;
    private TextView receiverName;
    private TextView receiverPhone;
    private TextView receiverAddress;
    private TextView editAddressText;
    private List<SettleOrderBean.SettleOrderData.AddressBean> addressList;
    private SettleOrderBean.SettleOrderData.AddressBean selectedAddress;
    private TextView deliveryTitleText, deliveryMoneyText;
    /**
     * Zero-fee, unchecked entry appended to installmentList each time the installment dialog is
     * built.
     */
    private GoodsDetailBean.GoodsData.Installment pendingInstallment;

    // 消息的 what 作为请求码重新结算
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For example, what 21 re-settles with the default coupon id, or "-1", under
            // UNPAY_ORDER_CODE, and the reply is handled in that case of handleResponse.
            requestCheckoutWithCoupon(msg.what);
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: readIntentExtras must run first because initViews reads
        // settleOrder.getCode(), and initViews must come before refreshSettleInfo because the
        // refresh writes into the views found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkstand);
        readIntentExtras();
        initViews();
        refreshSettleInfo();

        initPaymentManager();
    }

    private void initPaymentManager() {
        // 初始化PayManager
        paymentManager = new PayManager(this, this);
    }

    /**
     * Redraws the whole screen from settleOrder, both at startup and after each successful
     * re-settle. The coupon area has three cases, checked in order: a coupon code is applied,
     * coupons are available, or there are none.
     */
    private void refreshSettleInfo() {
        if (settleOrder != null) {
            // A coupon code takes priority over coupons. The title becomes 优惠码, the amount comes
            // from codeDiscountAmount with -¥0.00 when prices is missing, and the count label is
            // hidden.
            if (!TextUtils.isEmpty(settleOrder.getCode())) {
                couponTitleText.setText("优惠码");
                if (settleOrder.getPrices() != null) {
                    couponTipsText.setText("-\u00A5" + settleOrder.getPrices().getCodeDiscountAmount());

                } else {
                    couponTipsText.setText("-\u00A50.00");

                }
                couponsCountText.setVisibility(View.GONE);
            } else if (settleOrder.getCoupons() != null && settleOrder.getCoupons().size() != 0) {
                // 判断是否有默认的优惠券
                defaultCoupon = settleOrder.getDefault_coupon();

                // The server default coupon overwrites the id and amount on the existing
                // selectedCoupon object, or on a new one, so the default wins over any earlier
                // pick after every re-settle.
                if (defaultCoupon != null) {
                    if (selectedCoupon == null) {
                        selectedCoupon = new CouponBean.CouponData.CouponInfo();
                    }
                    selectedCoupon.coupon_id = defaultCoupon.getCoupon_id();
                    selectedCoupon.amount_yuan = defaultCoupon.getAmount_yuan();
                    couponTitleText.setText("优惠券");
                    couponTipsText.setText("-\u00A5" + selectedCoupon.amount_yuan);

                } else {
                    // When coupons exist but there is no default, the current selection is
                    // dropped, and createOrder will send coupon_id "-1".
                    selectedCoupon = null;
                }
                // For example, 3 available coupons display as 3张可用.
                couponsCountText.setText(settleOrder.getCoupons().size() + "张可用");
                couponsCountText.setVisibility(View.VISIBLE);
            } else {
                couponTitleText.setText("优惠券");
                couponTipsText.setText("无可用");
                couponsCountText.setVisibility(View.GONE);
            }
            //刷新粉币
            if (settleOrder.getCoin() != null && settleOrder.getCoin().getAvailable_coin() > 0) {
                coinLayout.setVisibility(View.VISIBLE);
                coinAmountText.setText(getResources().getString(R.string.usefen) + settleOrder.getCoin().getAvailable_coin() + getResources().getString(R.string.fenname) + settleOrder.getCoin().getCoin_yuan() + getResources().getString(R.string.yuan));
                if (settleOrder.getCoin().getSelected() == 1) {
                    coinCheckBox.setImageResource(R.drawable.ic_fenpayopen);
                } else {
                    coinCheckBox.setImageResource(R.drawable.ic_fenpayclose);
                }
            } else {
                coinLayout.setVisibility(View.GONE);
            }
            //刷新配送
            refreshDeliveryInfo();
            //商品列表
            refreshProductList();
            //刷新支付详情
            refreshPriceInfo();
            //刷新地址信息
            refreshAddressInfo();
        }
    }

    /**
     * A shipMethod already chosen on the delivery page is kept as is. Only when it is null is the
     * server's selected method looked up.
     */
    private void refreshDeliveryInfo() {

        // Delivery
        if (shipMethod != null) {
            deliveryTitleText.setText(shipMethod.getShipping_title());
            // Freight is shown with a leading space and the currency logo, for example logo ¥ and
            // freight 12 give " ¥12".
            deliveryMoneyText.setText(" " + shipMethod.getCurrency_logo() + shipMethod.getFreight());
        } else { // Delivery method
            shipMethod = findSelectedShipMethod();
            if (shipMethod != null) {
                deliveryTitleText.setText(shipMethod.getShipping_title());
                deliveryMoneyText.setText(" " + shipMethod.getCurrency_logo() + shipMethod.getFreight());
            }
        }

        // Tariff bottom
        if (TextUtils.equals(deliveryTitleText.getText().toString(), getResources().getString(R.string.method))) {
            tariffLayout.setVisibility(View.VISIBLE);
        } else {
            tariffLayout.setVisibility(View.GONE);
        }

        // The tariff amount row appears only when the fee is above 0. The tips line is handled the
        // same way in both branches: it shows when getTips is non-empty and is hidden otherwise.
        if (settleOrder.getTariff() != null && settleOrder.getTariff().getTariffFee() > 0) {
            tariffMoneyLayout.setVisibility(View.VISIBLE);
            if (settleOrder.getTariff() != null) {
                TextView tips = (TextView) findViewById(R.id.tariff_tips);
                if (!TextUtils.isEmpty(settleOrder.getTariff().getTips())) {
                    tips.setText(settleOrder.getTariff().getTips());
                    tips.setVisibility(View.VISIBLE);
                } else {
                    tips.setVisibility(View.GONE);
                }
            }
            TextView tariffmoneyText = (TextView) findViewById(R.id.tariffmoney);
            tariffmoneyText.setText("¥" + settleOrder.getTariff().getTariffFee());
            // The checkbox image follows the server flag, where 1 means selected. A local toggle
            // changes it only after a re-settle succeeds and this method runs again.
            tariffCheckBox.setImageResource((settleOrder.getTariff().getSelected() == 1) ? R.drawable.icon_seleted : R.drawable.icon_normal);
        } else {
            if (settleOrder.getTariff() != null) {
                TextView tips = (TextView) findViewById(R.id.tariff_tips);
                if (!TextUtils.isEmpty(settleOrder.getTariff().getTips())) {
                    tips.setText(settleOrder.getTariff().getTips());
                    tips.setVisibility(View.VISIBLE);
                } else {
                    tips.setVisibility(View.GONE);
                }
            }
            tariffMoneyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first shipping method whose selected string equals "1". It returns null when the
     * list is missing or nothing is flagged, and the delivery title then keeps its previous text.
     */
    private SettleOrderBean.SettleOrderData.ShipMethosBean findSelectedShipMethod() {
        if (settleOrder.getShipping_method() != null) {
            for (int i = 0; i < settleOrder.getShipping_method().size(); i++) {
                SettleOrderBean.SettleOrderData.ShipMethosBean method = settleOrder.getShipping_method().get(i);
                if (TextUtils.equals(method.getSelected(), "1")) {
                    return settleOrder.getShipping_method().get(i);
                }
            }
        }
        return null;
    }

    private SettleOrderBean.SettleOrderData.AddressBean findDefaultAddress() {
        if (addressList != null) {
            for (SettleOrderBean.SettleOrderData.AddressBean address : addressList) {
                if (address.is_default()) {
                    return address;
                }
            }
        }
        return null;
    }

    /**
     * Unless the user has picked an address, this takes the first entry of the server list, not
     * the one flagged is_default. A missing or empty list shows the add-address hint.
     */
    private void refreshAddressInfo() {
        // Address
        if (!addressEdited) {
            if (settleOrder != null && settleOrder.getDelivery_addresses() != null && !settleOrder.getDelivery_addresses().isEmpty()) {
                addressList = settleOrder.getDelivery_addresses();
                selectedAddress = addressList.get(0);
                // Guards against a null first element in the server list, which also leads to the
                // hint.
                if (selectedAddress != null) {
                    showSelectedAddress();
                } else {
                    showAddAddressHint();
                }
            } else {
                showAddAddressHint();
            }
        }
    }

    /**
     * Fills the receiver fields from selectedAddress. Tapping the row then goes through
     * openAddressPage: the list page with the current id, or the add page when there is none.
     */
    private void showSelectedAddress() {
        receiverName.setText(selectedAddress.getConsignee_name());
        receiverPhone.setText(selectedAddress.getConsignee_phone());
        receiverAddress.setText(selectedAddress.getAddress());
        receiverPhone.setVisibility(View.VISIBLE);
        receiverAddress.setVisibility(View.VISIBLE);
        ImageView iconLocation = (ImageView) findViewById(R.id.iconLocation);
        iconLocation.setVisibility(View.VISIBLE);
        iconLocation.setImageResource(R.drawable.ic_address);
        editAddressText.setVisibility(View.VISIBLE);
        // Replaces the listener that showAddAddressHint set on this row. The row's tap behaviour
        // therefore depends on which of the two methods ran last.
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddressPage();
            }
        });
    }

    /**
     * Shows the prompt text, and routes a tap to the onClick branch for layout_addressInfo, which
     * opens the add page under ADDRESS_EDIT_CODE. selectedAddress itself is not cleared here.
     */
    private void showAddAddressHint() {
        receiverName.setText("亲，您还没有添加默认收货地址，点击添加!");
        ImageView iconLocation = (ImageView) findViewById(R.id.iconLocation);
        iconLocation.setVisibility(View.VISIBLE);
        iconLocation.setImageResource(R.drawable.icon_add_something);
        editAddressText.setVisibility(View.GONE);
        receiverPhone.setVisibility(View.GONE);
        receiverAddress.setVisibility(View.GONE);
        addressLayout.setOnClickListener(this);
    }

    /**
     * Draws the price breakdown. It finds the views again on every call and stores totalMoneyText
     * and totalPriceText in fields, because refreshTotalPrice writes to them.
     */
    private void refreshPriceInfo() {
        if (settleOrder != null && settleOrder.getPrices() != null) {
            {
                SettleOrderBean.SettleOrderData.PricesBean prices = settleOrder.getPrices();
                totalMoneyText = (TextView) findViewById(R.id.totalMoney);
                TextView goodsMoneyText = (TextView) findViewById(R.id.goodsPrice);
                exchangeRateText = (TextView) findViewById(R.id.huilv);
                TextView tariffText = (TextView) findViewById(R.id.tariff);
                serviceMoneyText2 = (TextView) findViewById(R.id.serviceMoney);
                serviceMoneyText2.setText("¥" + prices.getTotalServicePrice());
                // The foreign-currency service row shows only when the string is non-empty and
                // parses above 0. Double.parseDouble throws on non-numeric text, so the server
                // must send a number here.
                if (!TextUtils.isEmpty(prices.getTotalCurrencyServicePrice()) && Double.parseDouble(prices.getTotalCurrencyServicePrice()) > 0) {
                    findViewById(R.id.layout_sevice_money).setVisibility(View.VISIBLE);
                    serviceMoneyText.setText(prices.getCurrency_logo() + CommonUtils.formatStringInteger(prices.getTotalCurrencyServicePrice()));
                } else {
                    findViewById(R.id.layout_sevice_money).setVisibility(View.GONE);
                }
                TextView couponLabelText = ((TextView) findViewById(R.id.couponTitleText));
                // The label copies the coupon title with a colon, for example 优惠券 becomes 优惠券:.
                // The code title shows the code discount; otherwise the selected coupon amount is
                // shown, or -¥0 when there is none.
                String coupon = couponTitleText.getText().toString();
                couponLabelText.setText(coupon + ":");
                if (TextUtils.equals(coupon, "优惠码")) {
                    discountAmountText.setText("-¥" + CommonUtils.formatStringInteger(prices.getCodeDiscountAmount()));
                } else {
                    if (selectedCoupon != null) {
                        discountAmountText.setText("-¥" + CommonUtils.formatStringInteger(selectedCoupon.amount_yuan));
                    } else {
                        discountAmountText.setText("-¥0");
                    }
                }
                // The exchange-rate row shows only for a positive rate other than exactly 1, so
                // 6.5 is shown while 1.0 and 0 hide the row.
                if (prices.getExchangeRate() != 1 && prices.getExchangeRate() > 0) {
                    findViewById(R.id.layout_huilv).setVisibility(View.VISIBLE);
                    exchangeRateText.setText(String.valueOf(prices.getExchangeRate()));
                } else {
                    findViewById(R.id.layout_huilv).setVisibility(View.GONE);
                }
                TextView freightText = (TextView) findViewById(R.id.freight);
                totalPriceText = (TextView) findViewById(R.id.totalPrice);
                // The currency part is appended only when the shown currency price is above 0,
                // giving a form like ¥199($30), with the number formatting done by CommonUtils.
                goodsMoneyText.setText("¥" + CommonUtils.formatStringInteger(prices.getTotalProductPrice()) + (prices.getTotalCurrencyShowPrice() > 0 ? "(" + prices.getCurrency_logo() + CommonUtils.formatInteger(prices.getTotalCurrencyShowPrice()) + ")" : ""));
                tariffText.setText("¥" + CommonUtils.formatStringInteger(prices.getTotalTaxFee()));
                freightText.setText("¥" + CommonUtils.formatStringInteger(prices.getDeliveryFee()));
                // Both strings go through Double.parseDouble, so they must be numeric.
                // payableAmount then feeds the total labels and the order request.
                payableAmount = Double.parseDouble(prices.getAmoutPayable());
                discountPrice = Double.parseDouble(prices.getDiscountPrice());
                refreshTotalPrice();
                // The installment tip row is visible only when the server sends a non-empty
                // instalment text.
                if (!TextUtils.isEmpty(prices.getInstalment_text())) {
                    installmentRootLayout.setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.installment_tips)).setText(prices.getInstalment_text());
                } else {
                    installmentRootLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Both total labels always show the same payableAmount.
     */
    private void refreshTotalPrice() {
        totalMoneyText.setText("¥" + CommonUtils.formatInteger(payableAmount));
        totalPriceText.setText("¥" + CommonUtils.formatInteger(payableAmount));
    }

    /**
     * Builds a new adapter on every refresh. When products are null or empty the list is left as
     * it was.
     */
    private void refreshProductList() {
        if (settleOrder != null && settleOrder.getProducts() != null && !settleOrder.getProducts().isEmpty()) {
            {
                ListView productsListView = (ListView) findViewById(R.id.goodsList);
                SettleProductListAdapter adapter = new SettleProductListAdapter(this);
                productsListView.setAdapter(adapter);
                adapter.setItems(settleOrder.getProducts());
                productsListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Missing string extras read as null, and a missing fromType reads as 0, which selects the
     * buy-now path.
     */
    private void readIntentExtras() {
        settleOrder = (SettleOrderBean.SettleOrderData) getIntent().getSerializableExtra(SETTLE_ORDER_KEY);
        skuId = getIntent().getStringExtra(KEY_SKUID);
        cartId = getIntent().getStringExtra(KEY_CARTID);
        fromType = getIntent().getIntExtra(KEY_FROM, 0);
        repaymentPeriods = getIntent().getStringExtra(KEY_REPAYMENT_PERIODS);
    }

    /**
     * Binds every view used later and sets up installment visibility. settleOrder must be non-null
     * here, because its code and canBuyInstalment are read directly.
     */
    private void initViews() {
        setMessage("收银台");
        dismissDialog();
        setIconRes(R.drawable.icon_black_arrow_left);
        //购买分期
        installmentRootLayout = (RelativeLayout) findViewById(R.id.llyt_installment);
        //收货地址
        addressLayout = (RelativeLayout) findViewById(R.id.layout_addressInfo);
        editAddressText = (TextView) findViewById(R.id.editAddress);
        serviceList = (RecyclerView) findViewById(R.id.serviceList);

        deliveryTipsLayout = (LinearLayout) findViewById(R.id.layout_send_tips_values);
        serviceListLayout = (LinearLayout) findViewById(R.id.layout_serviceList);
        receiverName = (TextView) findViewById(R.id.receiver);
        receiverPhone = (TextView) findViewById(R.id.receiverPhone);
        receiverAddress = (TextView) findViewById(R.id.receiveAddress);
        serviceMoneyText = (TextView) findViewById(R.id.seviceMoney);
        couponTipsText = (TextView) findViewById(R.id.coupon_tips);
        couponTitleText = (TextView) findViewById(R.id.couponTitle);
        couponsCountText = (TextView) findViewById(R.id.coupons_mount);
        remarkEdit = (EditText) findViewById(R.id.et_msg);

        deliveryLayout = (LinearLayout) findViewById(R.id.layout_deliverymethod);
        //粉币
        coinLayout = (LinearLayout) findViewById(R.id.layout_select_pinkmoney);
        coinCheckBox = (ImageView) findViewById(R.id.cb_fenbipayfor);
        coinAmountText = (TextView) findViewById(R.id.pinkmoney_mount);
        //关税
        tariffMoneyLayout = (LinearLayout) findViewById(R.id.layout_select_tariffmoney);
        tariffCheckBox = (ImageView) findViewById(R.id.cbSaveDefault_tariffmone);
        tariffLayout = (LinearLayout) findViewById(R.id.layout_select_tariff);

        // The phone is trimmed before masking. The same trimmed value is sent as phone when
        // requesting a verify code.
        userPhone = UserManager.getInstance(this).getPhone().trim();
        maskedPhone = userPhone.substring(0, 3) + "****" + userPhone.substring(7, userPhone.length());

        deliveryTitleText = (TextView) findViewById(R.id.delivery_title);
        deliveryMoneyText = (TextView) findViewById(R.id.delivery_money);

        // Created here but configured and started only after a verify code is sent successfully.
        verifyCodeTimer = CountdownTimer.newInstance();

        installmentLayout = (LinearLayout) findViewById(R.id.layout_select_installment);
        installTipsText = (TextView) findViewById(R.id.install_tips);
        rootLayout = (LinearLayout) findViewById(R.id.llyt_root);
        discountAmountText = (TextView) findViewById(R.id.codemsg);

        // Seeds couponCode from the settlement, so every re-settle request keeps sending the same
        // code with use_code 1.
        couponCode = settleOrder.getCode();
        // A value of 0 hides the installment row. Any other value fetches staging info for the
        // payable amount, and that reply fills installmentList.
        if (settleOrder.getCanBuyInstalment() == 0) {
            installmentLayout.setVisibility(View.GONE);
        } else {
            loadInstallmentInfo();
            installmentLayout.setVisibility(View.VISIBLE);
        }
        bindClickListeners();
    }

    /**
     * Binds the fixed clickable views to onClick. The address row is left out here because its
     * listener changes with the address state.
     */
    private void bindClickListeners() {
        findViewById(R.id.editAddress).setOnClickListener(this);
        findViewById(R.id.icon_arrow).setOnClickListener(this);
        findViewById(R.id.btn_settle).setOnClickListener(this);
        findViewById(R.id.layout_select_coupon).setOnClickListener(this);
        findViewById(R.id.layout_select_tariff).setOnClickListener(this);
        findViewById(R.id.layout_deliverymethod).setOnClickListener(this);
        findViewById(R.id.look_more).setOnClickListener(this);
        findViewById(R.id.serviceMoneyTips).setOnClickListener(this);
        TextView serviceDetail = (TextView) findViewById(R.id.serviceDetail);
        // Paint.setFlags replaces all flags, so the detail text ends up with only the underline
        // flag.
        serviceDetail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceDetail.setOnClickListener(this);
        installmentLayout.setOnClickListener(this);
        coinCheckBox.setOnClickListener(this);
        tariffMoneyLayout.setOnClickListener(this);
    }

    /**
     * Passes an empty repaymentPeriods, which TextUtils.isEmpty treats as no installment purchase.
     */
    public static void start(Context context, SettleOrderBean.SettleOrderData settleOrder, int fromType, String skuId, String cartId) {
        start(context, settleOrder, fromType, skuId, cartId, "");
    }

    /**
     * Packs all checkout inputs into the intent. The settlement object travels as a Serializable
     * extra, and readIntentExtras reads it back.
     */
    public static void start(Context context, SettleOrderBean.SettleOrderData settleOrder, int fromType, String skuId, String cartId, String repaymentPeriods) {
        Intent intent = new Intent(context, CheckstandActivity.class);
        intent.putExtra(SETTLE_ORDER_KEY, settleOrder);
        intent.putExtra(KEY_FROM, fromType);
        intent.putExtra(KEY_SKUID, skuId);
        intent.putExtra(KEY_CARTID, cartId);
        intent.putExtra(KEY_REPAYMENT_PERIODS, repaymentPeriods);
        context.startActivity(intent);
    }

    /**
     * Dispatches every bound click by view id. Most branches either start a page whose result
     * returns through onActivityResult, or toggle a flag and re-settle.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_settle:
                ViewEnableTimer.startEnablePulse(view, 1000);
                submitOrder();
                break;
            case R.id.layout_select_coupon:
                //跳转优惠券列表界面
                if (settleOrder != null && !TextUtils.isEmpty(settleOrder.getPrices().getUseCoupon())) {
                    if (selectedCoupon != null) {
                        selectedCouponId = selectedCoupon.coupon_id;
                    } else {
                        selectedCouponId = null;
                    }
                }
                // The coupon page returns its result under COUPON_CODE with a key_couponinfo or
                // key_couponcode extra, which onActivityResult reads.
                SelecteCounponActivity.start(this, selectedCouponId, settleOrder.getPrices().getUseCoupon(),
                        skuId, settleOrder.getOnlyCartIds(), settleOrder.getCodeEnable(), settleOrder.getCode(), COUPON_CODE);
                break;
            case R.id.layout_addressInfo:
                //修改地址
                AddOrEditAddressActivity.launchFromSource(this, 1, ADDRESS_EDIT_CODE);
                break;
            case R.id.editAddress:
                openAddressPage();
                break;
            case R.id.icon_arrow:
                // The selected state means expanded. Each tap flips it, shows or hides the
                // delivery tips, and rotates the arrow 0 to 180 degrees or back.
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    showDeliveryList();
                } else {
                    hideDeliveryList();
                }
                animateArrow(view, view.isSelected());
                break;
            case R.id.layout_deliverymethod:
                //跳转配送方式
                DeliveryMethodActivity.start(this, settleOrder, 1, SHIP_METHOD_CODE);
                break;
            case R.id.look_more:
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    showServiceList();
                } else {
                    hideServiceList();
                }
                animateArrow(view, view.isSelected());
                break;

            case R.id.layout_select_tariff:
                showTariffDialog();
                break;
            // The local coin flag is flipped before the request so the re-settle sends the new
            // value. handleResponse flips it back if the request fails.
            case R.id.cb_fenbipayfor:
                if (settleOrder != null && settleOrder.getCoin() != null) {
                    if (settleOrder.getCoin().getSelected() == 0) {
                        settleOrder.getCoin().setSelected(1);
                        requestCheckoutWithCoupon(COIN_CHANGE_CODE);
                    } else {
                        settleOrder.getCoin().setSelected(0);
                        requestCheckoutWithCoupon(COIN_CHANGE_CODE);
                    }
                }
                break;
            case R.id.serviceDetail:
                if (!TextUtils.isEmpty(settleOrder.getOffer_description_url())) {
                    WebviewActivity.start(this, "", settleOrder.getOffer_description_url());
                }
                break;
            case R.id.layout_select_installment:
                showInstallmentDialog();
                break;
            // The tariff flag follows the same flip-then-re-settle pattern as coins, and is
            // reverted on failure under TARIFF_CHANGE_CODE.
            case R.id.layout_select_tariffmoney:
                if (settleOrder != null && settleOrder.getTariff() != null) {
                    if (settleOrder.getTariff().getSelected() == 1) {
                        settleOrder.getTariff().setSelected(0);
                        requestCheckoutWithCoupon(TARIFF_CHANGE_CODE);
                    } else {
                        settleOrder.getTariff().setSelected(1);
                        requestCheckoutWithCoupon(TARIFF_CHANGE_CODE);

                    }
                }
                break;
            case R.id.serviceMoneyTips:
                // Any exception from the alert is printed and ignored, so the tap just does
                // nothing.
                try {
                    CommonDialogs.showCornerAlert(this, getString(R.string.ServiceMoneyTips), getString(R.string.lable_ok), null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    /**
     * Shrinks the service list toward its top centre (pivot x 0.5, y 0) over 300 ms. fillAfter
     * keeps it collapsed until the end listener sets it to GONE.
     */
    @SuppressWarnings("deprecation")
    private void hideServiceList() {
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        set.addAnimation(scaleAnimation);
        set.setFillAfter(true);
        set.setDuration(300);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                serviceListLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        serviceListLayout.startAnimation(set);
    }

    /**
     * Builds the adapter only on the first expand. Nested scrolling is turned off so the list
     * measures inside the outer scroll. The list is made visible before it grows from scale 0.
     */
    private void showServiceList() {
        if (!serviceListLoaded) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setSmoothScrollbarEnabled(true);
            layoutManager.setAutoMeasureEnabled(true);
            serviceList.setLayoutManager(layoutManager);
            serviceList.setNestedScrollingEnabled(false);
            ProductSettleAdapter adapter = new ProductSettleAdapter(this);
            serviceList.setAdapter(adapter);
            adapter.setItems(settleOrder.getProducts());
            serviceListLoaded = true;
        }

        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        set.addAnimation(scaleAnimation);
        set.setFillAfter(true);
        set.setDuration(300);
        serviceListLayout.setVisibility(View.VISIBLE);
        serviceListLayout.startAnimation(set);
    }

    /**
     * Checks run in this order: login, address, shipping method, then products. The first one that
     * fails stops submission. checkShippingSelected shows its own message.
     */
    private void submitOrder() {
        try {
            if (!UserManager.getInstance(this).isLogin()) {
                LoginNavigator.startLogin(this);
            } else if (selectedAddress == null) {
                showToast(getString(R.string.please_input_addresinfo));
            } else if (!checkShippingSelected()) {
                // 没有选择收货方式
            } else if (settleOrder == null || settleOrder.getProducts() == null || settleOrder.getProducts().isEmpty()) {
                showToastRes(R.string.this_goods_put_down_already);
            } else {
                // With coins available and selected, the password flow runs first. Otherwise the
                // order is created directly.
                if (settleOrder.getCoin() != null && settleOrder.getCoin().getAvailable_coin() > 0) {
                    if (settleOrder.getCoin().getSelected() == 1) {
                        //粉币支付密码处理
                        handleCoinPayment();
                    } else {
                        //不使用粉币支付
                        payNow();
                    }
                } else {
                    payNow();
                    // With no usable coins the coin row is hidden as the order is created.
                    coinLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-settles with the server default coupon id, or "-1" when there is none. A coupon picked
     * manually but not marked default is not sent from here.
     */
    private void requestCheckoutWithCoupon(int code) {
        if (defaultCoupon != null) {
            requestCheckout(defaultCoupon.getCoupon_id(), code);
        } else {
            requestCheckout("-1", code);
        }
    }


    /**
     * Builds and configures the tariff explanation dialog. The width is 80 % of the short screen
     * side, so 1080 gives 864.
     */
    private void showTariffDialog() {
        tariffDialog = ArrivalNoticeDialog.create(this);
        tariffDialog.setContentVisibility(View.VISIBLE);
        tariffDialog.setTitleTopAndContent(getResources().getString(R.string.tarifftitle),
                getResources().getString(R.string.tarifftop), getResources().getString(R.string.tariffbottom));
        tariffDialog.setWidth((int) (MyApplication.screenMinSide * 0.8));
        tariffDialog.setDismissVisibility(View.GONE);
        tariffDialog.setArrivalHintVisibility(View.GONE);
        tariffDialog.setFingerprintVisibility(View.GONE);
    }

    /**
     * Rotates about the view centre over 300 ms. fillAfter keeps the final angle so the arrow
     * stays flipped.
     */
    private void animateArrow(View arrow, boolean isUp) {
        AnimationSet set = new AnimationSet(true);
        Animation animation;
        if (isUp) {
            animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            animation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        set.addAnimation(animation);
        set.setFillAfter(true);
        set.setDuration(300);
        arrow.startAnimation(set);
    }

    /**
     * With no address the add page opens; otherwise the list opens with the current address id
     * preselected.
     */
    private void openAddressPage() {
        if (selectedAddress == null) {
            AddOrEditAddressActivity.launchFromSource(this, 1, ADDRESS_EDIT_CODE);
        } else {
            AddressListActivity.startForCurrent(this, selectedAddress.getAddress_id(), ADDRESS_LIST_CODE);
        }
    }

    /**
     * Payment always begins by creating the order. The pay step follows only after order/create
     * answers.
     */
    private void payNow() {
        createOrder();
    }

    /**
     * Builds the limit-hint popup, two thirds of the short screen side wide. Its checkbox stores a
     * per-method preference (method id 2 under weixin, id 1 under zfb). The explain link opens the
     * matching quota page, and the confirm button pays with the chosen method.
     */
    private void showLimitDialog() {
        LimitHintDialog hintDialog = new LimitHintDialog(this, MyApplication.screenMinSide * 2 / 3, -2, getString(R.string.limit_hint), new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    if (payMethod.getPay_method_id() == 2) {
                        PreferenceHelper.putWeixinBoolean(CheckstandActivity.this, "weixin", true);
                    } else if (payMethod.getPay_method_id() == 1) {
                        PreferenceHelper.putZfbBoolean(CheckstandActivity.this, "zfb", true);
                    }
                } else {
                    if (payMethod.getPay_method_id() == 2) {
                        PreferenceHelper.putWeixinBoolean(CheckstandActivity.this, "weixin", false);
                    } else if (payMethod.getPay_method_id() == 1) {
                        PreferenceHelper.putZfbBoolean(CheckstandActivity.this, "zfb", false);
                    }
                }
            }

        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payMethod == null) {
                    showToast(getString(R.string.pay_way));
                } else if (payMethod.getPay_method_id() == 2) {
                    WebviewActivity.startWithType(CheckstandActivity.this, getString(R.string.wx_limit_explain), AppConstants.URL_QUOTA_WXPAY, 1);
                } else if (payMethod.getPay_method_id() == 1) {
                    WebviewActivity.startWithType(CheckstandActivity.this, getString(R.string.zfb_limit_explain), AppConstants.URL_QUOTA_ALIPAY, 1);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payWithSelectedMethod();
            }
        });
        hintDialog.show(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    /**
     * Checkbox variant of the limit hint. Continuing creates the order, the explain button opens
     * the quota page for method 2 or 1, and the checkbox stores the same per-method preference.
     */
    private void showPayLimitConfirm() throws Exception {
        CommonDialogs.showCheckboxDialog(this, getString(R.string.limit_hint),
                getString(R.string.continue_payfor), getString(R.string.explain), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        createOrder();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (payMethod == null) {
                            showToast(getString(R.string.pay_way));
                        } else if (payMethod.getPay_method_id() == 2) {
                            WebviewActivity.startWithType(CheckstandActivity.this, getString(R.string.wx_limit_explain), AppConstants.URL_QUOTA_WXPAY, 1);
                        } else if (payMethod.getPay_method_id() == 1) {
                            WebviewActivity.startWithType(CheckstandActivity.this, getString(R.string.zfb_limit_explain), AppConstants.URL_QUOTA_ALIPAY, 1);
                        }
                    }
                }, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                        if (isCheck) {
                            if (payMethod.getPay_method_id() == 2) {
                                PreferenceHelper.putWeixinBoolean(CheckstandActivity.this, "weixin", true);
                            } else if (payMethod.getPay_method_id() == 1) {
                                PreferenceHelper.putZfbBoolean(CheckstandActivity.this, "zfb", true);
                            }
                        } else {
                            if (payMethod.getPay_method_id() == 2) {
                                PreferenceHelper.putWeixinBoolean(CheckstandActivity.this, "weixin", false);
                            } else if (payMethod.getPay_method_id() == 1) {
                                PreferenceHelper.putZfbBoolean(CheckstandActivity.this, "zfb", false);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Builds a new password dialog each time, with the activity as the result listener, so entries
     * arrive in onItemAction. With no stored password, NeedPayPasswd "0" opens the setup mode and
     * anything else opens verify. A stored password goes straight to createOrder.
     */
    private void handleCoinPayment() {
        if (settleOrder != null && settleOrder.getCoin() != null && settleOrder.getCoin().getSelected() == 1) {
            coinDialog = PayPasswordDialog.create(this);
            coinDialog.setResultListener(this);
            if (TextUtils.isEmpty(payPassword)) {
                if (TextUtils.equals(UserManager.getInstance(this).getNeedPayPasswd(), "0")) {//首次设置
                    showCoinPasswordSetup();
                } else {
                    //验证密码
                    showCoinPasswordVerify();
                }
            } else {
                //支付逻辑
                payNow();
            }
        }
    }

    /**
     * Switches to mode 1 only if the dialog is not already in it. The forget link moves it to
     * verify-code mode 4.
     */
    private void showCoinPasswordSetup() {
        if (coinDialog.getMode() != 1) {
            coinDialog.setForgetListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showVerifyCodeButton();
                }
            });
            coinDialog.setMode(1);
        }
    }

    /**
     * Mode 0 shows the masked phone, and its pay button requests an SMS code.
     */
    private void showCoinPasswordVerify() {
        coinDialog.setPhone(maskedPhone);
        coinDialog.setPayListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });
        coinDialog.setMode(0);
    }

    /**
     * Posts order/create with everything the server needs. It reads selectedAddress and shipMethod
     * directly, so submitOrder's address and shipping checks must pass before it runs.
     */
    private void createOrder() {
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        params.put("address_id", String.valueOf(selectedAddress.getAddress_id()));
        // String.valueOf of a double always has a decimal part, so 199 is sent as 199.0.
        params.put("amount_payable", String.valueOf(payableAmount));
        if (settleOrder.getCoin() != null) {
            params.put("coin_selected", settleOrder.getCoin().getSelected() + "");
        }
        // A settlement code is sent with use_code 1; otherwise use_code is 0 and no code is sent.
        if (!TextUtils.isEmpty(settleOrder.getCode())) {
            params.put("code", settleOrder.getCode());
            params.put("use_code", "1");
        } else {
            params.put("use_code", "0");
        }
        if (!TextUtils.isEmpty(repaymentPeriods)) {
            params.put("repaymentPeriods", repaymentPeriods);
        }
        if (!TextUtils.isEmpty(payPassword)) {
            // The password never goes out as typed. It is sent through md5Hex, the same as in the
            // set, modify and verify requests.
            params.put("pay_passwd", md5Hex(payPassword));
        }
        if (!TextUtils.isEmpty(shipMethod.getShipping_id())) {
            params.put("shipping_id", shipMethod.getShipping_id());
        }
        // When the settlement has no tariff object, an empty tariff_selected is sent.
        if (settleOrder.getTariff() != null) {
            params.put("tariff_selected", settleOrder.getTariff().getSelected() + "");
        } else {
            params.put("tariff_selected", "");
        }

        //地址信息
        params.put("consignee", selectedAddress.getConsignee_name());
        params.put("consignee_address", selectedAddress.getAddress());
        params.put("consignee_telephone", selectedAddress.getConsignee_phone());
        // An empty ID number is sent as an empty string.
        params.put("buyer_id_number", TextUtils.isEmpty(selectedAddress.getConsignee_idcard()) ? "" : selectedAddress.getConsignee_idcard());
        params.put("note", "");
        // The free-text remark is passed through removeInvalidChars before sending, while note is
        // always empty.
        params.put("remark", XmlCharUtils.removeInvalidChars(remarkEdit.getText().toString()));
        //商品详情字段
        JSONArray productArray = new JSONArray();
        try {
            for (int i = 0; i < settleOrder.getProducts().size(); i++) {
                SettleOrderBean.SettleOrderData.ProductsBean product = settleOrder.getProducts().get(i);
                JSONObject productObject = new JSONObject();
                productObject.put("cart_id", product.getCart_id() + "");
                productObject.put("product_id", product.getProduct_id());
                productObject.put("product_sku_id", product.getProduct_sku_id());
                productObject.put("product_qty", product.getProduct_qty() + "");
                productArray.put(productObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //coupon_id code use_code
        if (selectedCoupon != null) {
            params.put("coupon_id", selectedCoupon.coupon_id);
        } else {
            // "-1" means no coupon, the same marker requestCheckout uses.
            params.put("coupon_id", "-1");
        }
        params.put("first_blood", String.valueOf(getFirstBloodValue()));

        params.put("order_details", productArray.toString());
        // The reply is handled under ORDER_CREATE_CODE in handleResponse.
        startRequestDeferred(ORDER_CREATE_CODE, NetApi.get("order/create", params, PayInfoBean.class));


    }

    /**
     * Treats a blank or whitespace-only shipping id as no choice: it shows a prompt and returns
     * false, and submitOrder then stops.
     */
    private boolean checkShippingSelected() {
        if (TextUtils.isEmpty(shipMethod.getShipping_id().trim())) {
            showMessage("请您选择配送方式");
            return false;
        }
        return true;
    }

    /**
     * Returns the first non-zero first_blood among the products, or 0, so values [0, 2, 3] give 2.
     */
    public int getFirstBloodValue() {
        if (settleOrder != null && settleOrder.getProducts() != null) {
            for (SettleOrderBean.SettleOrderData.ProductsBean bean : settleOrder.getProducts()) {
                if (bean.getFirst_blood() != 0) {
                    return bean.getFirst_blood();
                }
            }
        }
        return 0;
    }

    /**
     * Collapses the delivery tips toward their top centre over 300 ms, and sets them to GONE only
     * once the animation ends.
     */
    @SuppressWarnings("deprecation")
    private void hideDeliveryList() {
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        set.addAnimation(scaleAnimation);
        set.setFillAfter(true);
        set.setDuration(300);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                deliveryTipsLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        deliveryTipsLayout.startAnimation(set);
    }

    /**
     * Makes the delivery tips visible, then grows them from scale 0 anchored at the top centre.
     */
    private void showDeliveryList() {
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        set.addAnimation(scaleAnimation);
        set.setFillAfter(true);
        set.setDuration(300);
        deliveryTipsLayout.setVisibility(View.VISIBLE);
        deliveryTipsLayout.startAnimation(set);
    }

    /**
     * Sends the payable amount string exactly as the settlement holds it. The reply, under
     * INSTALLMENT_COUNT_CODE, fills installmentList.
     */
    private void loadInstallmentInfo() {
        Map<String, String> params = NetApi.newParams();
        params.put("amount", settleOrder.getPrices().getAmoutPayable());
        startRequest(INSTALLMENT_COUNT_CODE, NetApi.get("mime/getMiMeStagingInfo", params, InstallmentCount.class));
    }

    /**
     * Central dispatcher for every network reply, keyed by the request code the request was
     * started with.
     */
    @Override
    public void handleResponse(int reqCode, Response response) {
        super.handleResponse(reqCode, response);
        stopTracking();
        switch (reqCode) {
            case ORDER_CREATE_CODE:
                // An invalid-token reply returns early, which also skips the CallbackManager
                // notification at the end of this case.
                if (InvalidTokenHandler.handleInvalidToken(this, response)) {
                    return;
                }
                // A successful create with data stores payInfo, notifies reload listeners, moves
                // on to payment, records analytics (an extra event when fromType is 1) and
                // refreshes the cart count. Success with null data shows an order-failed toast.
                if (response.isSuccess()) {
                    payInfo = ((PayInfoBean) response).getData();
                    if (payInfo == null) {
                        showToast("生成订单失败");
                    } else {
                        ReloadNotifier.getInstance().notifyListeners();
                        goToPayment();
                        if (fromType == 1) {
                            Map<String, String> props = new HashMap<>();
                            props.put("empty", "empty");
                            EventTracker.getInstance().recordEventWithParams(this, "product_detail_cart_once", props);
                        }

                        Map<String, String> parmarms = new HashMap<>();
                        parmarms.put("userid", UserManager.getInstance(this).getUid());
                        parmarms.put("orderid", payInfo.getOrder_no());
                        // Analytics uses only the first product's name and the payable amount
                        // string from the settlement.
                        parmarms.put("item", settleOrder.getProducts().get(0).getProduct_name());
                        parmarms.put("amount", settleOrder.getPrices().getAmoutPayable());
                        EventTracker.getInstance().recordEventWithParams(this, EventKeys.submitPaymentAction, parmarms);
                        onPaymentStarted();

                        CartManager.getInstance().refreshCartCount(this);
                    }

                } else {
                    // Status 6003 posts UNPAY_ORDER_CODE to the Handler, which re-settles the
                    // order. The error toast is still shown.
                    if (response instanceof OkResponse && TextUtils.equals(((OkResponse) response).status, "6003")) {
                        messageHandler.sendEmptyMessage(UNPAY_ORDER_CODE);
                    }

                    showToast(response.getErrorMessage());
                }
                // Runs after both success and failure of the create request; only the
                // invalid-token case skips it.
                CallbackManager.getInstance().notifyCallback();
                break;

            case ORDER_CHECK_CODE:
                if (InvalidTokenHandler.handleInvalidToken(this, response)) {
                    return;
                }
                // A payable order resumes payment only when payInfo already exists from
                // order/create.
                if (response.isSuccess()) {
                    if (payInfo != null) {
                        goToPayment();
                    }

                } else {
                    // A failure with a non-empty status shows an alert whose confirm button opens
                    // the order list with "0" and closes this screen. An empty status only shows a
                    // toast.
                    if (response instanceof OkResponse) {
                        if (!TextUtils.isEmpty(((OkResponse) response).status)) {
                            try {
                                CommonDialogs.showAlert(this, response.getErrorMessage(), getString(R.string.i_know),
                                        null, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                OrderListActivity.start(CheckstandActivity.this, "0");
                                                finish();
                                            }
                                        }, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast(response.getErrorMessage());
                        }


                    } else {
                        // A reply that is not an OkResponse is cast to ErrorResponse for the same
                        // status check.
                        if (!TextUtils.isEmpty(((ErrorResponse) response).status)) {
                            try {
                                CommonDialogs.showAlert(this, response.getErrorMessage(), getString(R.string.i_know),
                                        null, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                OrderListActivity.start(CheckstandActivity.this, "0");
                                                finish();
                                            }
                                        }, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast(response.getErrorMessage());
                        }

                    }
                }
                break;
            // Each re-settle success replaces settleOrder but copies the old onlyCartIds onto the
            // new object, overriding whatever the reply holds, then redraws.
            case COUPON_CHECKOUT_CODE:
                if (response.isSuccess()) {
                    SettleOrderBean settleOrderRes = (SettleOrderBean) response;
                    String cartIds = settleOrder.getOnlyCartIds();
                    settleOrder = settleOrderRes.getData();
                    settleOrder.setOnlyCartIds(cartIds);
                    refreshSettleInfo();
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
            case UNPAY_ORDER_CODE:
                if (response.isSuccess()) {
                    SettleOrderBean settleOrderRes = (SettleOrderBean) response;
                    String onlyCartIds = settleOrder.getOnlyCartIds();
                    settleOrder = settleOrderRes.getData();
                    settleOrder.setOnlyCartIds(onlyCartIds);
                    refreshSettleInfo();
                } else {
                    // When the code re-settle fails, only the discount text is reset, to -¥ 0.00.
                    discountAmountText.setText("-¥ 0.00");
                }
                break;
            case ADDRESS_CHANGE_CODE:
                if (response.isSuccess()) {
                    SettleOrderBean settleOrderRes = (SettleOrderBean) response;
                    String cartIds = settleOrder.getOnlyCartIds();
                    settleOrder = settleOrderRes.getData();
                    settleOrder.setOnlyCartIds(cartIds);
                    refreshSettleInfo();
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
            // A verified password hides the dialog and creates the order with payPassword still
            // set. On failure the password is cleared, and the retry count from PayforCheckBean
            // switches the dialog to mode 2, then to mode 3 once the count reaches 0.
            case COIN_VERIFY_CODE:
                if (response.isSuccess()) {
                    showMessage("您粉币支付密码输入成功");
                    coinDialog.dismiss();
                    payNow();
                } else {
                    payPassword = null;
                    if (response instanceof OkResponse) {
                        payforCheckResponse = (PayforCheckBean) response;
                        if (payforCheckResponse.getData() != null) {
                            payforCheckData = payforCheckResponse.getData();
                            showRetryCoinDialog(payforCheckData.getRetry());
                            if (payforCheckData.getRetry() == 0) {
                                showCoinPasswordError();
                            }
                        }
                    } else {
                        showMessage(response.getErrorMessage());
                    }
                }
                break;
            // A successful password change creates the order and stops the verify-code countdown.
            case COIN_PASSWORD_MODIFY_CODE:
                if (response.isSuccess()) {
                    coinDialog.dismiss();
                    payNow();
                    dismissCoinDialog();
                    showMessage("您粉币支付密码修改成功");
                } else {
                    payPassword = null;
                    showMessage(response.getErrorMessage());
                }
                break;
            // A successful password setup hides the dialog, updates NeedPayPasswd, creates the
            // order and stops the countdown. On failure payPassword is cleared.
            case COIN_PASSWORD_SET_CODE:
                if (response.isSuccess()) {
                    coinDialog.dismiss();
                    UserManager.getInstance(this).setNeedPayPasswd("0");
                    payNow();
                    dismissCoinDialog();
                    showMessage("您粉币支付密码设置成功");
                } else {
                    payPassword = null;
                    showToast(response.getErrorMessage());
                }
                break;
            case VERIFY_CODE_SEND_CODE:
                if (response.isSuccess()) {
                    showMessage("获取验证码成功，请留意接收手机的短信");
                    // Counts 30 s in 1 s steps. onTick shows the remaining seconds on the button
                    // and onFinish re-enables it.
                    verifyCodeTimer.configure(30 * 1000L, 1000L)
                            .setCallback(this)
                            .start();
                } else {
                    showMessage(response.getErrorMessage());
                }
                break;
            case INSTALLMENT_COUNT_CODE:
                if (response.isSuccess()) {
                    InstallmentCount installmentCount = (InstallmentCount) response;
                    // Installment data is stored only when the reply carries staging info.
                    if (installmentCount != null && installmentCount.getData().getStaging_info() != null) {
                        saveInstallment(installmentCount);
                    }
                } else {
                    showMessage(response.getErrorMessage());
                }
                break;
            // On failure the flag flipped in onClick is flipped back so it matches the last
            // successful settlement. For example, coins toggled from 0 to 1 return to 0 when the
            // request fails.
            case TARIFF_CHANGE_CODE:
            case COIN_CHANGE_CODE:
                if (response.isSuccess()) {
                    SettleOrderBean settleOrderRes = (SettleOrderBean) response;
                    String cartIds = settleOrder.getOnlyCartIds();
                    settleOrder = settleOrderRes.getData();
                    settleOrder.setOnlyCartIds(cartIds);
                    refreshSettleInfo();
                } else {
                    if (reqCode == TARIFF_CHANGE_CODE) {
                        if (settleOrder.getTariff() != null) {
                            settleOrder.getTariff().setSelected(settleOrder.getTariff().getSelected() == 0 ? 1 : 0);
                        }
                    } else if (reqCode == COIN_CHANGE_CODE) {
                        if (settleOrder.getCoin() != null) {
                            settleOrder.getCoin().setSelected(settleOrder.getCoin().getSelected() == 0 ? 1 : 0);
                        }
                    }
                    showToast(response.getErrorMessage());
                }
                break;
            // Installment and shipping-method changes reuse the same replace-and-redraw path.
            case INSTALLMENT_CHANGE_CODE:
            case ORDER_CHECKOUT_CODE:
                if (response.isSuccess()) {
                    SettleOrderBean settleOrderRes = (SettleOrderBean) response;
                    String cartIds = settleOrder.getOnlyCartIds();
                    settleOrder = settleOrderRes.getData();
                    settleOrder.setOnlyCartIds(cartIds);
                    refreshSettleInfo();
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
        }
    }

    /**
     * Replaces the whole list; the list is left unchanged when the reply has no staging info.
     */
    private void saveInstallment(InstallmentCount installmentCount) {
        if (installmentCount != null && installmentCount.getData().getStaging_info() != null) {
            installmentList = installmentCount.getData().getStaging_info();
        }
    }

    /**
     * Needs payInfo from order/create. The reply, under ORDER_CHECK_CODE, either resumes payment
     * or shows the failure alert.
     */
    private void checkOrder() {
        if (!UserManager.getInstance(this).isLogin()) {
            LoginNavigator.startLogin(this);
        } else {
            Map<String, String> params = NetApi.newParams();

            params.put("access_token", UserManager.getInstance(this).getAccessToken());

            //校验当前订单是否可支付
            params.put("order_no", payInfo.getOrder_no());
            startRequestDeferred(ORDER_CHECK_CODE, NetApi.get("order/check", params, OkResponse.class));
        }

    }

    /**
     * A normal order shows the pay-method popup. An installment order pays directly, using method
     * "3" when none was chosen.
     */
    private void goToPayment() {
        // 分期付款特殊逻辑
        if (TextUtils.isEmpty(repaymentPeriods)) {
            showPayMethodDialog();
        } else {
            payWithSelectedMethod();
        }
    }

    /**
     * Request code for the staging-info call that loadInstallmentInfo starts.
     */
    private static final int INSTALLMENT_COUNT_CODE = 99900;

    /**
     * Offered when the pay popup closes without a method. expire_time is in seconds and is
     * multiplied by 1000 for Date. Continuing re-checks the order, while waiting opens the unpaid
     * order list and closes this screen.
     */
    private void showOrderCancelDialog() {
        try {
            CommonDialogs.showAlert(this,
                    getString(R.string.order_will_auto_cancle, DateUtils.formatDateTime(new Date(payInfo.getExpire_time() * 1000L))),
                    getString(R.string.go_on_pay), getString(R.string.wait_amoment_pay),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkOrder();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OrderNotifier.getInstance().notifyOrderEvent("action_unpay_order", null);
                            OrderListActivity.start(CheckstandActivity.this, "0");
                            finish();
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The popup is built once and reused. Its amount is fixed to payableAmount at first creation.
     * A null selection leads to the cancel prompt; otherwise the method is stored and paid.
     */
    private void showPayMethodDialog() {
        if (settleOrder != null && settleOrder.getPay_methods() != null && !settleOrder.getPay_methods().isEmpty()) {
            if (payMethodsDialog == null) {
                payMethodsDialog = new PayMethodPopup(this, settleOrder.getPay_methods(), payableAmount, MyApplication.screenMinSide, -2);
                payMethodsDialog.setOnPaySelectedListener(new PayMethodPopup.OnPayMethodSelectedListener() {
                    @Override
                    public void onPayMethodSelected(SettleOrderBean.SettleOrderData.PayMethodsBean payMethod) {
                        if (payMethod == null) {
                            showOrderCancelDialog();
                        } else {
                            CheckstandActivity.this.payMethod = payMethod;
                            payWithSelectedMethod();
                        }
                    }
                });
            }
            payMethodsDialog.showAtLocation(Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Only stops the countdown; the password dialog itself is dismissed by the callers.
     */
    private void dismissCoinDialog() {
        if (verifyCodeTimer != null) {
            verifyCodeTimer.stop();
        }
    }

    /**
     * Mode 3 shows the masked phone with a button that sends a verify code, and is set only if the
     * dialog is not already in it.
     */
    private void showCoinPasswordError() {
        coinDialog.setPhone(maskedPhone);
        if (coinDialog.getMode() != 3) {
            coinDialog.setPayListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendVerifyCode();
                }
            });
            coinDialog.setMode(3);
        }
    }

    /**
     * Sends the SMS request with type 5 when NeedPayPasswd is "0" and type 4 otherwise. Both
     * length branches send the same params under phone, and the reply arrives as
     * VERIFY_CODE_SEND_CODE.
     */
    private void sendVerifyCode() {
        Map<String, String> params = NetApi.newParams();
        if (userPhone.trim().length() == 11) {
            //是手机号
            if (TextUtils.equals(UserManager.getInstance(this).getNeedPayPasswd(), "0")) {

                params.put("phone", userPhone);
                params.put("type", "5");
                startRequest(VERIFY_CODE_SEND_CODE, NetApi.get("user/sendVcode", params, VerycodeBean.class));
            } else {
                params.put("phone", userPhone);
                params.put("type", "4");
                startRequest(VERIFY_CODE_SEND_CODE, NetApi.get("user/sendVcode", params, VerycodeBean.class));
            }
        } else {
            //邮箱
            if (TextUtils.equals(UserManager.getInstance(this).getNeedPayPasswd(), "0")) {
                Map<String, String> params2 = NetApi.newParams();
                params2.put("phone", userPhone);
                params2.put("type", "5");
                startRequest(VERIFY_CODE_SEND_CODE, NetApi.get("user/sendVcode", params2, VerycodeBean.class));
            } else {
                Map<String, String> params2 = NetApi.newParams();
                params2.put("phone", userPhone);
                params2.put("type", "4");
                startRequest(VERIFY_CODE_SEND_CODE, NetApi.get("user/sendVcode", params2, VerycodeBean.class));
            }
        }
    }


    /**
     * Mode 2 shows how many tries remain, and its forget link moves the dialog to verify-code mode
     * 4.
     */
    private void showRetryCoinDialog(int retryCount) {
        coinDialog.setErrorCount(retryCount);
        coinDialog.setForgetListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVerifyCodeButton();
            }
        });
        coinDialog.setMode(2);
    }

    /**
     * Mode 4 is set only once. Its button requests an SMS code for the masked phone.
     */
    private void showVerifyCodeButton() {
        coinDialog.setPhone(maskedPhone);
        if (coinDialog.getMode() != 4) {
            coinDialog.setPayListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendVerifyCode();
                }
            });
            coinDialog.setMode(4);
        }
    }

    private void onPaymentStarted() {
    }

    /**
     * Joins all product names with commas and drops the final comma, so A and B give A,B.
     */
    private String joinProductNames() {
        List<SettleOrderBean.SettleOrderData.ProductsBean> products = settleOrder.getProducts();
        String result = "";
        if (products != null) {
            String names = "";
            for (int i = 0; i < products.size(); i++) {
                names += products.get(i).getProduct_name() + ",";
            }
            result = names.substring(0, names.length() - 1);
        }

        return result;
    }

    /**
     * Only RESULT_OK results are acted on; a cancelled page leaves the state as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case COUPON_CODE://优惠券
                    if (data != null) {
                        // A coupon with no code re-settles with that coupon's id. A code with no
                        // coupon re-settles with "-1" under UNPAY_ORDER_CODE. Having both or
                        // neither sends no request.
                        selectedCoupon = (CouponBean.CouponData.CouponInfo) data.getSerializableExtra("key_couponinfo");
                        couponCode = data.getStringExtra("key_couponcode");
                        if ((selectedCoupon != null && TextUtils.isEmpty(couponCode))) {
                            requestCheckout(selectedCoupon.coupon_id, COUPON_CHECKOUT_CODE);
                        } else if (selectedCoupon == null && !TextUtils.isEmpty(couponCode)) {
                            requestCheckout("-1", UNPAY_ORDER_CODE);
                        }
                    } else {
                        if (settleOrder!=null && settleOrder.getCoupons().size() != 0){
                            couponTipsText.setTextColor(getResources().getColor(R.color.color_e04d3e));
                            couponTipsText.setText("可使用" );
                            couponsCountText.setText(settleOrder.getCoupons().size() + "张可用");
                            couponsCountText.setVisibility(View.VISIBLE);
                        }else {
                            couponTipsText.setText("无可用券");
                            couponsCountText.setVisibility(View.GONE);
                        }
                        couponCode = "";
                        requestCheckout("-1", COUPON_CHECKOUT_CODE);
                    }
                    break;
                case ADDRESS_LIST_CODE:
                case ADDRESS_EDIT_CODE:
                    if (data != null) {
                        // The picked address is converted to the settlement bean. A null result
                        // shows the hint, anything else is marked as user-edited, and both cases
                        // re-settle.
                        AddressBean.AddressData.DeliveryAddressesBean address = (AddressBean.AddressData.DeliveryAddressesBean) data.getSerializableExtra("addressinfo_key");
                        selectedAddress = convertAddress(address);
                        if (selectedAddress == null) {
                            showAddAddressHint();
                        } else {
                            addressEdited = true;
                            showSelectedAddress();
                        }
                        //地址更改
                        requestCheckoutWithCoupon(ADDRESS_CHANGE_CODE);
                    }
                    break;
                case SHIP_METHOD_CODE:
                    if (data != null) {
                        // shipMethod is replaced before the re-settle, so the new shipping_id goes
                        // out with it.
                        shipMethod = (SettleOrderBean.SettleOrderData.ShipMethosBean) data.getSerializableExtra("method");
                        requestCheckoutWithCoupon(ORDER_CHECKOUT_CODE);
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * fromType 1 posts settle/checkout with cartId as product_list. Any other value posts
     * settle/buynow with skuId and the first product's quantity. Both share the coupon, address,
     * installment, coin, tariff, shipping and code parameters.
     */
    private void requestCheckout(String couponId, int code) {
        if (fromType == 1) {
            Map<String, String> params = NetApi.newParams();
            params.put("access_token", UserManager.getInstance(this).getAccessToken());
            params.put("product_list", TextUtils.isEmpty(cartId) ? "" : cartId);
            params.put("coupon_id", TextUtils.isEmpty(couponId) ? "" : couponId);
            if (!TextUtils.isEmpty(repaymentPeriods)) {
                params.put("repaymentPeriods", repaymentPeriods);
            }
            if (selectedAddress != null) params.put("address_id", selectedAddress.getAddress_id() + "");
            if (settleOrder.getCoin() != null) params.put("coin_selected", settleOrder.getCoin().getSelected() + "");
            else params.put("coin_selected", "");
            if (settleOrder.getTariff() != null) params.put("tariff_selected", settleOrder.getTariff().getSelected() + "");
            else params.put("tariff_selected", "");
            // shipping_id is left out when no method has been chosen yet.
            if (shipMethod != null) params.put("shipping_id", shipMethod.getShipping_id());
            if (!TextUtils.isEmpty(couponCode)) {
                params.put("code", couponCode);
                params.put("use_code", "1");
            } else {
                params.put("use_code", "0");
            }
            startRequest(code, NetApi.get("settle/checkout", params, SettleOrderBean.class));
        } else {
            Map<String, String> params = NetApi.newParams();
            params.put("access_token", UserManager.getInstance(this).getAccessToken());
            params.put("product_sku_id", skuId);
            if (settleOrder.getProducts() != null && !settleOrder.getProducts().isEmpty() && settleOrder.getProducts().get(0) != null) {
                params.put("product_qty", String.valueOf(settleOrder.getProducts().get(0).getProduct_qty()));
            }
            params.put("coupon_id", TextUtils.isEmpty(couponId) ? "" : couponId);
            if (selectedAddress != null) {
                params.put("address_id", selectedAddress.getAddress_id() + "");
            }
            if (!TextUtils.isEmpty(repaymentPeriods)) {
                params.put("repaymentPeriods", repaymentPeriods);
            }
            if (settleOrder.getCoin() != null) {
                params.put("coin_selected", settleOrder.getCoin().getSelected() + "");
            } else {
                params.put("coin_selected", "");
            }

            if (settleOrder.getTariff() != null) {
                params.put("tariff_selected", settleOrder.getTariff().getSelected() + "");
            } else {
                params.put("tariff_selected", "");
            }
            if (shipMethod != null) params.put("shipping_id", shipMethod.getShipping_id());
            if (!TextUtils.isEmpty(couponCode)) {
                params.put("code", couponCode);
                params.put("use_code", "1");
            } else {
                params.put("use_code", "0");
            }
            startRequest(code, NetApi.get("settle/buynow", params, SettleOrderBean.class));
        }
    }

    /**
     * Copies phone, default flag, name, address text, address id and uid into a new settlement
     * address. A null input gives null.
     */
    @SuppressWarnings("ConstantConditions")
    private SettleOrderBean.SettleOrderData.AddressBean convertAddress(AddressBean.AddressData.DeliveryAddressesBean oldAddress) {
        SettleOrderBean.SettleOrderData.AddressBean adress = null;
        if (oldAddress != null) {
            adress = new SettleOrderBean.SettleOrderData.AddressBean();
            adress.setConsignee_phone(oldAddress.getConsignee_phone());
            adress.setIs_default(oldAddress.is_default());
            adress.setConsignee_name(oldAddress.getConsignee_name());
            adress.setAddress(oldAddress.getAddress());
            adress.setAddress_id(oldAddress.getAddress_id());
            adress.setUid(oldAddress.getUid());
        }
        return adress;
    }

    /**
     * Releases the payment manager and stops the countdown when the screen goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (paymentManager != null) paymentManager.release();
        verifyCodeTimer.stop();
    }

    /**
     * Normal orders need a chosen method. Installment orders fall back to method id "3", and the
     * order number comes from payInfo.
     */
    private void payWithSelectedMethod() {
        if (TextUtils.isEmpty(repaymentPeriods) && payMethod == null) {
            showToast("请选择支付方式!");
        } else {
            paymentManager.requestPayInfo(payMethod == null ? "3" : String.valueOf(payMethod.getPay_method_id()), payInfo.getOrder_no(), true);
        }
    }

    /**
     * Payment succeeded: records analytics with the double payableAmount, signals mode 1 and the
     * unpaid-order event, stores the session time, opens the SUCCESS result page and closes this
     * screen.
     */
    @Override
    public void onPayStatus(String orderId) {
        Map parmarms = new HashMap<>();
        parmarms.put("userid", UserManager.getInstance(this).getUid());
        parmarms.put("orderid", payInfo.getOrder_no());
        parmarms.put("item", settleOrder.getProducts().get(0).getProduct_name());
        parmarms.put("amount", payableAmount);
        EventTracker.getInstance().recordEventWithParams(this, EventKeys.finishPaymentAction, parmarms);
        ModeNotifier.getInstance().notifyMode(1);
        OrderNotifier.getInstance().notifyOrderEvent("action_unpay_order", null);
        MyApplication.getInstance().setSessionTime(payInfo.getExpire_time());
        PayResultActivity.launch(this, payInfo.getOrder_no(), "SUCCESS", orderId, payableAmount, 1);
        finish();
    }

    /**
     * Payment failed: opens the FAIL result page with the first status string, then closes this
     * screen.
     */
    @Override
    public void onPayStatusDetail(String s, String s1, String s2) {
        MyApplication.getInstance().setSessionTime(payInfo.getExpire_time());
        PayResultActivity.launch(this, payInfo.getOrder_no(), "FAIL", s, payableAmount, 1);
        finish();
    }

    /**
     * Receives results from the dialogs. Action 99 carries the chosen installment periods, 9999 a
     * password to verify, 987 a password and code for a change, and 9998 a password and code for
     * first setup.
     */
    @Override
    public void onItemAction(int actionId, Object data) {
        switch (actionId) {
            case 99:
                if (data != null) {
                    repaymentPeriods = (String) data;
                    installTipsText.setVisibility(View.VISIBLE);
                    // For example, choosing "3" shows 已选3期 and re-settles under
                    // INSTALLMENT_CHANGE_CODE.
                    installTipsText.setText("已选" + data + "期");
                    requestCheckoutWithCoupon(INSTALLMENT_CHANGE_CODE);
                } else {
                    // A null choice hides the whole installment area.
                    installmentRootLayout.setVisibility(View.GONE);
                    installTipsText.setVisibility(View.GONE);
                }
                break;
            case 9999:
                if (data != null) {
                    payPassword = data.toString();
                    verifyCoinPassword(payPassword);
                }
                break;
            case 987:
                if (data != null) {
                    Data modifydata = (Data) data;
                    payPassword = modifydata.data1;
                    payPasswordConfirm = modifydata.data2;
                    modifyCoinPassword(payPassword, payPasswordConfirm);
                }
                break;
            case 9998:
                if (data != null) {
                    Data dataJson = (Data) data;
                    payPassword = dataJson.data1;
                    payPasswordConfirm = dataJson.data2;
                    setCoinPassword(payPassword, payPasswordConfirm);
                }
                break;
        }
    }

    /**
     * The second argument is sent as vcode, the SMS code, and the reply is handled under
     * COIN_PASSWORD_SET_CODE.
     */
    private void setCoinPassword(String payPassword, String code) {
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        params.put("pay_passwd", md5Hex(payPassword));
        params.put("phone", UserManager.getInstance(this).getPhone());
        params.put("vcode", code);
        startRequestDeferred(COIN_PASSWORD_SET_CODE, NetApi.get("user/setCoinPayPasswd", params, OkResponse.class));
    }

    /**
     * Same fields as setup, sent to the modify endpoint and handled under
     * COIN_PASSWORD_MODIFY_CODE.
     */
    private void modifyCoinPassword(String payPassword, String code) {
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        params.put("pay_passwd", md5Hex(payPassword));
        params.put("phone", UserManager.getInstance(this).getPhone());
        params.put("vcode", code);
        startRequestDeferred(COIN_PASSWORD_MODIFY_CODE, NetApi.get("user/modifyCoinPayPasswd", params, OkResponse.class));
    }

    /**
     * The reply is a PayforCheckBean whose retry count drives the error modes on failure.
     */
    private void verifyCoinPassword(String payPassword) {
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        params.put("pay_passwd", md5Hex(payPassword));
        startRequestDeferred(COIN_VERIFY_CODE, NetApi.get("user/verifyCoinPayPasswd", params, PayforCheckBean.class));
    }


    /**
     * Shows the whole seconds left with the button disabled, so 29000 ms shows (29)S.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        if (coinDialog != null) coinDialog.setButtonText("(" + millisUntilFinished / 1000 + ")S", false);
    }

    @Override
    public void onFinish() {
        // Restores the button label and enables it again when the countdown ends.
        if (coinDialog != null) coinDialog.setButtonText("获取验证码", true);
    }

    /**
     * Appends a fresh zero-fee placeholder, first removing earlier zero-fee entries when a dialog
     * was already built. It then builds a new dialog whose choices return to onItemAction as
     * action 99.
     */
    private void showInstallmentDialog() {
        pendingInstallment = new GoodsDetailBean.GoodsData.Installment();
        pendingInstallment.setChecked(false);
        pendingInstallment.setRepaymentFee(0);
        if (installmentDialog == null) {
            installmentList.add(pendingInstallment);
        } else {
            for (int i = 0; i < installmentList.size(); i++) {
                if (installmentList.get(i).getRepaymentFee() == 0) {
                    installmentList.remove(installmentList.get(i));
                }
            }
            installmentList.add(pendingInstallment);
        }

        installmentDialog = new InstallmentDialog(this, installmentList, MyApplication.screenMinSide, MyApplication.screenMaxSide * 2 / 5);
        installmentDialog.setOnItemActionListener(this);
    }

    /**
     * The pay-method popup is dismissed after the activity finishes.
     */
    @Override
    public void finish() {
        super.finish();
        if (payMethodsDialog != null) {
            payMethodsDialog.dismissDialog();
        }
    }

}
