/*
 * Takes an order through one of three payment methods: Alipay ("1"), WeChat ("2") or the wallet
 * flow ("3"). requestPayInfo checks its inputs and asks the server for payment data;
 * responseListener routes the reply by request code to startAlipay, startWechatPay or
 * startMimePay, which hand off to the payment SDK or helper. Outcomes return to the PayCallback:
 * onPayStatus for success, and onPayStatusDetail with status "2" and an empty message for failures
 * this class detects. Alipay runs on a worker thread and reports back through handler, while
 * WeChat and wallet results arrive through the helper callbacks this class implements.
 */
package com.milenor.fashionfenke.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.MiMePayInfo;
import com.milenor.fashionfenke.entity.PayAlipayOrderBean;
import com.milenor.fashionfenke.entity.PayWechatBean;
import com.milenor.fashionfenke.util.pay.AlipayResult;
import com.milenor.fashionfenke.util.pay.WXPayment;
import com.milenor.fashionfenke.util.pay.WalletPay;
import com.milenor.fashionfenke.util.pay.WechatPay;
import com.qq.e.track.GDTTracker;
import com.brinetor.app.net.RequestLoader;
import com.brinetor.app.net.ResponseCallback;
import com.brinetor.app.bean.Response;

import java.util.Map;

/**
 * Receives helper results: onSuccess and onFailure are reported as WeChat outcomes, onSceneRetry
 * and onResult as wallet outcomes.
 */
public class PayManager implements WalletPay.WalletCallback, WechatPay.WechatCallback {
    public static final String PAY_TYPE_ALIPAY = "1";
    public static final String PAY_TYPE_WECHAT = "2";
    public static final String PAY_TYPE_MIME = "3";
    private static final int REQUEST_ALIPAY = 1;
    private static final int REQUEST_WECHAT = 2;
    /**
     * Message code for handler, separate from the request codes that go to the loader.
     */
    private static final int MSG_ALIPAY_RESULT = 101;
    private static final int REQUEST_MIME = 3;
    private RequestLoader requestHelper;
    /**
     * Created with no Looper argument, so it binds to the thread that constructs PayManager; the
     * Alipay worker posts here so toasts and callbacks run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_ALIPAY_RESULT:

                    // A null result string from PayTask ends here without any callback.
                    if (msg == null || msg.obj == null) {
                        return;
                    }

                    AlipayResult result = new AlipayResult((String) msg.obj);
                    result.parse();
                    String resultStatus = result.getResultStatus();
                    // Only "9000" counts as success; "8000" gets its own toast but, like every
                    // other status, reaches the callback as status "2" with an empty message.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        if (callback != null) {
                            callback.onPayStatus(PAY_TYPE_ALIPAY);
                        }
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                        if (callback != null) {
                            callback.onPayStatusDetail(PAY_TYPE_ALIPAY, "2", "");
                        }
                    }

                    break;
            }
        }
    };
    private ResponseCallback responseListener = new ResponseCallback() {

        @Override
        public void onResult(int requestCode, Response response) {

            // Hides the loading indicator for every reply, whether or not showLoading was set.
            getRequestHelper().hideLoading();

            switch (requestCode) {
                case REQUEST_ALIPAY:
                    if (response.isSuccess()) {
                        // The tracking event is logged on any successful server reply, before
                        // knowing whether payment data is present.
                        GDTTracker.logEvent(context, "MOBILEAPP_COST");
                        PayAlipayOrderBean orderData = (PayAlipayOrderBean) response;

                        if (orderData.getData() != null) {
                            // The pay_info string goes to startAlipay, which treats an empty one
                            // as a failure.
                            startAlipay(orderData.getData().getPay_info());
                        } else {
                            callback.onPayStatusDetail(PAY_TYPE_ALIPAY, "2", "");
                        }
                    } else {
                        callback.onPayStatusDetail(PAY_TYPE_ALIPAY, "2", "");
                        Toast.makeText(context, response.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case REQUEST_WECHAT:
                    if (response.isSuccess()) {
                        GDTTracker.logEvent(context, "MOBILEAPP_COST");
                        PayWechatBean wechatBean = (PayWechatBean) response;

                        if (wechatBean.getData() != null) {
                            // pay_info may be null here; startWechatPay checks it only after
                            // confirming WeChat is installed.
                            startWechatPay(wechatBean.getData().getPay_info());
                        } else {
                            callback.onPayStatusDetail(PAY_TYPE_WECHAT, "2", "");
                        }
                    } else {
                        callback.onPayStatusDetail(PAY_TYPE_WECHAT, "2", "");
                        Toast.makeText(context, response.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case REQUEST_MIME:
                    if (response.isSuccess()) {
                        GDTTracker.logEvent(context, "MOBILEAPP_COST");
                        MiMePayInfo mimeInfo = (MiMePayInfo) response;

                        if (mimeInfo.getData() != null) {
                            startMimePay(mimeInfo.getData());
                        } else {
                            callback.onPayStatusDetail(PAY_TYPE_MIME, "2", "");
                        }
                    } else {
                        callback.onPayStatusDetail(PAY_TYPE_MIME, "2", "");
                        Toast.makeText(context, response.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
    private Context context;
    private WechatPay wechatHelper;
    private WalletPay alipayHelper;
    private PayCallback callback;
    /**
     * Set before validation, so getOrderNo returns the value even when the request was rejected.
     */
    private String orderNo;
    /**
     * Stored only for the caller through getAmount and setAmount; no request here sends it.
     */
    private double amount;

    public PayManager(Context context, PayCallback callback) {
        this.context = context;
        this.callback = callback;
        wechatHelper = new WechatPay(context, this);
        alipayHelper = new WalletPay(context, this);
    }

    private RequestLoader getRequestHelper() {
        if (requestHelper == null) {
            requestHelper = new RequestLoader(context, responseListener, ((Activity) context).getClass().getName());
        }
        return requestHelper;
    }

    /**
     * An empty type, or an empty orderNo for any type but "3", shows a toast and returns without
     * calling the callback. A type outside "1" to "3", such as "4", passes the checks but matches
     * no branch below, so nothing is sent and nothing is reported.
     */
    public void requestPayInfo(String type, String orderNo, boolean showLoading) {
        this.orderNo = orderNo;

        if (TextUtils.isEmpty(type)) {
            Toast.makeText(context, "请选择支付方式!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!PAY_TYPE_MIME.equals(type) && TextUtils.isEmpty(orderNo)) {
            Toast.makeText(context, "订单编号不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> params = NetApi.newParams();

        params.put("access_token", UserManager.getInstance(context).getAccessToken());
        // For the wallet type the order number may be empty, and then order_no is left out of the
        // request.
        if (!TextUtils.isEmpty(orderNo)) {
            params.put("order_no", orderNo);
        }

        params.put("pay_method", type);

        // The response class passed here decides how the reply is parsed, and responseListener
        // casts to that same class by request code.
        if (showLoading) {
            if (PAY_TYPE_ALIPAY.equals(type)) {
                getRequestHelper().runWithLoading(REQUEST_ALIPAY, NetApi.get("pay/getpayinfo", params, PayAlipayOrderBean.class));
            } else if (PAY_TYPE_WECHAT.equals(type)) {
                getRequestHelper().runWithLoading(REQUEST_WECHAT, NetApi.get("pay/getpayinfo", params, PayWechatBean.class));
            } else if (PAY_TYPE_MIME.equals(type)) {
                getRequestHelper().runWithLoading(REQUEST_MIME, NetApi.get("mime/miMeSubmitApplyInfo", params, MiMePayInfo.class));
            }
        } else {
            if (PAY_TYPE_ALIPAY.equals(type)) {
                getRequestHelper().run(REQUEST_ALIPAY, NetApi.get("pay/getpayinfo", params, PayAlipayOrderBean.class));
            } else if (PAY_TYPE_WECHAT.equals(type)) {
                getRequestHelper().run(REQUEST_WECHAT, NetApi.get("pay/getpayinfo", params, PayWechatBean.class));
            } else if (PAY_TYPE_MIME.equals(type)) {
                getRequestHelper().run(REQUEST_MIME, NetApi.get("mime/miMeSubmitApplyInfo", params, MiMePayInfo.class));
            }
        }


    }

    @Override
    public void onSuccess() {
        if (callback != null) {
            callback.onPayStatus(PAY_TYPE_WECHAT);
        }
    }

    @Override
    public void onFailure() {
        if (callback != null) {
            callback.onPayStatusDetail(PAY_TYPE_WECHAT, "2", "");
        }
    }

    private void startMimePay(MiMePayInfo.MiMePaymentData orderData) {
        // Missing pay_info or an empty thdUserId returns silently, with no callback and no toast.
        if (orderData.getPay_info() != null && !TextUtils.isEmpty(orderData.getPay_info().getThdUserId())) {
            alipayHelper.pay(orderData.getPay_info().getThdUserId(), orderData.getPay_info().getMerchantOrderNo());
        }
    }

    private void startAlipay(final String orderString) {
        if (TextUtils.isEmpty(orderString)) {
            callback.onPayStatusDetail(PAY_TYPE_ALIPAY, "2", "");
            Toast.makeText(context, "支付验证失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask needs an Activity, so the constructor's context must be one. Its result
                // string is sent through handler rather than handled here, since this code runs on
                // the new thread.
                PayTask alipay = new PayTask((Activity) context);
                String result = alipay.pay(orderString, true);

                Message msg = new Message();
                msg.what = MSG_ALIPAY_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void startWechatPay(PayWechatBean.PayWechatData.PayInfoBean pInfo) {
        // Without WeChat installed only a toast is shown; the callback is not told, so the
        // caller's state stays as it was.
        if (!wechatHelper.isWechatInstalled()) {
            Toast.makeText(context, "您未安装微信，请更换支付方式！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (pInfo == null) {
            callback.onPayStatusDetail(PAY_TYPE_WECHAT, "2", "");
            Toast.makeText(context, "支付验证失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // A null result from toWXPayment is treated like missing pay info.
        WXPayment wxPay = WechatPay.toWXPayment(pInfo);
        if (wxPay != null) {
            wechatHelper.sendPayRequest(wxPay);
        } else {
            callback.onPayStatusDetail(PAY_TYPE_WECHAT, "2", "");
            Toast.makeText(context, "支付验证失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Releases the WeChat helper; the wallet helper is left as it is.
     */
    public void release() {
        if (wechatHelper != null) {
            wechatHelper.release();
        }
    }

    /**
     * Reported through onPayStatus, the same method used for Alipay and WeChat success.
     */
    @Override
    public void onSceneRetry() {
        if (callback != null) {
            callback.onPayStatus(PAY_TYPE_MIME);
        }
    }

    /**
     * Unlike the other failure paths, the helper's own status and message pass through unchanged.
     */
    @Override
    public void onResult(String status, String msg) {
        if (callback != null) {
            callback.onPayStatusDetail(PAY_TYPE_MIME, status, msg);
        }
    }

    /**
     * onPayStatus carries only the method type; onPayStatusDetail adds a status and message, which
     * this class fills with "2" and "" for the failures it finds itself.
     */
    public interface PayCallback {
        void onPayStatus(String type);

        void onPayStatusDetail(String type, String status, String msg);
    }

    public String getOrderNo() {
        return orderNo;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }


}
