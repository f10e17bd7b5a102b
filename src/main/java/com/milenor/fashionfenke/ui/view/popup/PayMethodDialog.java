/*
 * Shows a payment-method chooser dialog for one order and carries a payment through to the result
 * screen. The constructor builds the dialog around a SelectPayListView. setOrderNo then fetches
 * the order detail, fills that view with its pay methods and reports LOAD_ORDER_EVENT to the
 * callback. When the view reports a chosen method, PayManager is asked for pay info, and its
 * success or failure callbacks open PayResultActivity and report PAY_RESULT_EVENT. The order
 * detail must have loaded before a payment result arrives, since both result handlers read from
 * it, and the context must be an Activity.
 */
package com.milenor.fashionfenke.ui.view.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.OrderDetailBean;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.manager.CartManager;
import com.milenor.fashionfenke.manager.EventDispatcher;
import com.milenor.fashionfenke.manager.OrderNotifier;
import com.milenor.fashionfenke.manager.PayManager;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.PayResultActivity;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.layout.consult.SelectPayListView;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.brinetor.app.bean.Response;
import com.brinetor.app.net.RequestLoader;
import com.brinetor.app.net.ResponseCallback;

import java.util.List;
import java.util.Map;

/**
 * 类介绍：支付方式选择Dialog
 */
public class PayMethodDialog implements PayManager.PayCallback, OnItemActionListener {

    /**
     * 获取订单详情成功
     */
    public static final int LOAD_ORDER_EVENT = 0x1;

    /**
     * 支付方式的选择器调用返回
     */
    public static final int CLOSE_EVENT = 99;

    /**
     * 支付结果回调事件
     */
    public static final int PAY_RESULT_EVENT = 100;

    private Context context;
    private Dialog payDialog;
    private SelectPayListView payListView;
    private PayManager payManager;

    private OnItemActionListener callBack;

    /**
     * Set only by a successful LOAD_ORDER_EVENT response; both pay-result handlers read its expire
     * time and payable amount.
     */
    private OrderDetailBean.OrderDetailData.OrderDetailInfo orderDetail;
    /**
     * Set by setOrderNo; action 98 refuses to start a payment while it is empty.
     */
    private String orderNo;
    private List<SettleOrderBean.SettleOrderData.PayMethodsBean> payMethods;
    private SettleOrderBean.SettleOrderData.PayMethodsBean selectedPayMethod;

    private RequestLoader orderRequest;
    /**
     * Handles only LOAD_ORDER_EVENT. A failed response shows its error message, and missing data
     * or a missing order_detail shows the order-missing toast; in those cases the callback is not
     * told. On success the pay method list is replaced before the callback hears of it, so the
     * callback sees a filled view.
     */
    public ResponseCallback detailCallback = new ResponseCallback() {
        @Override
        public void onResult(int taskId, Response rsp) {
            switch (taskId) {
                case LOAD_ORDER_EVENT:
                    if (rsp.isSuccess()) {
                        // The cast holds because loadOrderDetail runs this task id with
                        // OrderDetailBean.class as the response type.
                        OrderDetailBean bean = (OrderDetailBean) rsp;
                        OrderDetailBean.OrderDetailData data = bean.getData();
                        if (data != null) {
                            orderDetail = data.getOrder_detail();
                            if (orderDetail != null) {
                                setPayMethods(orderDetail.getPay_methods());
                                if (callBack != null) {
                                    callBack.onItemAction(LOAD_ORDER_EVENT, null);
                                }
                            } else {
                                Toast.makeText(context, context.getString(R.string.this_order_not_exsit), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.this_order_not_exsit), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, rsp.getErrorMessage(), Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param context 上下文
     */
    public PayMethodDialog(Context context) {
        this.context = context;
        // PayManager receives this object as its PayCallback, so payment results come back to
        // onPayStatus and onPayStatusDetail.
        this.payManager = new PayManager(context, this);
        // payDialog is null here, so the toggle builds the dialog and payListView, which
        // setPayMethods needs later.
        togglePayDialog();
    }

    /**
     * 设置订单号
     *
     * @param orderNo 订单号
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
        // Each call starts a new detail request. A user who is not logged in is sent to login
        // instead, and nothing is loaded.
        loadOrderDetail();
    }

    public static CartManager createPayTool() {
        // Returns a fresh CartManager on each call and uses no dialog state.
        return new CartManager();
    }

    private RequestLoader getOrderRequest() {
        if (orderRequest == null) {
            // The loader is created once and reused. It is tagged with the host Activity's class
            // name, so the context must be an Activity.
            orderRequest = new RequestLoader(context, detailCallback,
                    ((Activity) context).getClass().getName());
        }
        return orderRequest;
    }

    private void loadOrderDetail() {
        if (!UserManager.getInstance(context).isLogin()) {
            LoginNavigator.navigateToLogin(context);
            return;
        }
        // The access token, uid and order number are sent to order/detailver2 through NetApi.get,
        // and the result arrives in detailCallback under LOAD_ORDER_EVENT.
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(context).getAccessToken());
        params.put("uid", UserManager.getInstance(context).getUid());
        params.put("order_no", orderNo);
        getOrderRequest().run(LOAD_ORDER_EVENT, NetApi.get("order/detailver2", params, OrderDetailBean.class));
    }

    /**
     * 设置支付方式数据
     *
     * @param payMethods 支付方式集合
     */
    public void setPayMethods(List<SettleOrderBean.SettleOrderData.PayMethodsBean> payMethods) {
        this.payMethods = payMethods;
        payListView.setPayMethodData(this.payMethods);
    }

    /**
     * 设置事件借口
     *
     * @param itemActionListener 监听器
     */
    public void setCallBack(OnItemActionListener itemActionListener) {
        this.callBack = itemActionListener;
    }

    /**
     * 支付方式Dialog的打开关闭
     */
    private void togglePayDialog() {
        if (payDialog == null || !payDialog.isShowing()) {
            createPayDialog();
            return;
        }
        payDialog.dismiss();
    }

    /**
     * 实例化支付选择Dialog
     */
    private void createPayDialog() {
        payListView = new SelectPayListView(this.context);
        // The list view reports its actions back through this class's onItemAction.
        payListView.setCallBack(this);
        payDialog = new Dialog(context, R.style.alertDialog);
        payDialog.setContentView(payListView);
        payDialog.setCanceledOnTouchOutside(true);
        // Any dismissal, including a touch outside, reports CLOSE_EVENT to the callback.
        payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callBack != null) {
                    callBack.onItemAction(CLOSE_EVENT, null);
                }
            }
        });
    }

    /**
     * @return 支付选择Dialog是否正在显示
     */
    public boolean isPayDialogShowing() {
        return payDialog.isShowing();
    }

    /**
     * 设置窗口组建的透明度
     *
     * @param alpha 透明值
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(params);
    }

    public void showPayDialog(int gravity, int x, int y) {
        // Window settings are applied on each show. Gravity and the x and y offsets come from the
        // arguments, the width is MyApplication.screenMinSide, and the height wraps the content.
        Window dialogWindow = payDialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.mypopwindow_anim_style); //设置窗口弹出动画
        dialogWindow.setBackgroundDrawableResource(R.color.transparent); //设置对话框背景为透明
        WindowManager.LayoutParams wl = dialogWindow.getAttributes();
        wl.x = x;
        wl.y = y;
        wl.gravity = gravity;
        wl.width = MyApplication.screenMinSide;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(wl);
        payDialog.show();
    }

    public void dismissPayDialog() {
        payDialog.dismiss();
    }

    @Override
    public void onItemAction(int action, Object data) {
        // Handles the list view's own action codes: 97 closes the dialog, and 98 pays with the
        // method passed as data.
        switch (action) {
            case 97:
                // Dismissing also fires the dismiss listener, so the callback can receive
                // CLOSE_EVENT twice for one close.
                dismissPayDialog();
                if (callBack != null) {
                    callBack.onItemAction(CLOSE_EVENT, null);
                }
                break;
            case 98:
                // Paying requires an order number. A null data argument is ignored without a
                // message.
                if (!TextUtils.isEmpty(orderNo)) {
                    if (data != null) {
                        selectedPayMethod = (SettleOrderBean.SettleOrderData.PayMethodsBean) data;
                        if (selectedPayMethod == null) {
                            Toast.makeText(context, "请选择支付方式!", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The chosen method id is sent as a string together with the order number,
                        // and PayManager replies through the PayCallback methods.
                        payManager.requestPayInfo(selectedPayMethod == null ? "3" :
                                String.valueOf(selectedPayMethod.getPay_method_id()), orderNo, true);
                    }
                } else {
                    Toast.makeText(context, "订单不存在!", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * 支付成功结果通知
     *
     * @param status 支付状态
     */
    @Override
    public void onPayStatus(String status) {
        // Order and consult listeners are notified, and the session time is taken from the order's
        // expire time. The result screen then opens with SUCCESS and the payable amount before
        // PAY_RESULT_EVENT is reported.
        OrderNotifier.getInstance().notifyOrderEvent("action_unpay_order", null);
        MyApplication.getInstance().setSessionTime(orderDetail.getExpire_time());
        PayResultActivity.launch(context, orderNo, "SUCCESS", status,
                orderDetail.getAmount_payable(), 1);
        EventDispatcher.getInstance().notifyListeners("action_consult_update", (Object) null);
        if (callBack != null) {
            callBack.onItemAction(PAY_RESULT_EVENT, null);
        }
    }

    @Override
    public void onPayStatusDetail(String statusCode, String trascationCode, String message) {
        // 支付失败结果通知
        MyApplication.getInstance().setSessionTime(orderDetail.getExpire_time());
        // A failure opens the same result screen with FAIL and the status code; unlike success, no
        // order or consult events are sent.
        PayResultActivity.launch(context, orderNo, "FAIL", statusCode,
                orderDetail.getAmount_payable(), 1);
        if (callBack != null) {
            callBack.onItemAction(PAY_RESULT_EVENT, null);
        }
    }

}
