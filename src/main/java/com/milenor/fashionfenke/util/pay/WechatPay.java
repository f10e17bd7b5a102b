/*
 * Sends a WeChat app payment through the WeChat open SDK and reports its outcome to a
 * WechatCallback as success or failure. The constructor creates the IWXAPI, registers the app id
 * taken from resources and sets this object as the IntentHandlerManager singleton's listener.
 * onIntent reads the boolean isSuccess extra of a result Intent. toWXPayment converts a
 * PayWechatBean pay-info entry into the WXPayment that sendPayRequest copies into a PayReq.
 * release must be the last call, since it nulls the API and clears the listener.
 */
package com.milenor.fashionfenke.util.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.PayWechatBean;
import com.milenor.fashionfenke.manager.IntentHandlerManager;
import com.milenor.fashionfenke.ui.listener.OnIntentListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatPay implements IntentHandlerManager.IntentListener, OnIntentListener {

    private Context context;
    private IWXAPI api;

    private WechatCallback callback;
    public static final int REQUEST_TYPE = 6;
    private OnIntentListener listener;
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_WXPAY_RESP")) {
                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
                Log.e("WXPay", "WXPayEntryActivity===onReceive>>" + isSuccess);
                if (isSuccess) {
                    onPaySuccess();
                } else {
                    onPayFailure();
                }
            }
        }
    };

    public WechatPay(Context context, WechatCallback callback) {
        this.context = context;
        this.callback = callback;

        api = WXAPIFactory.createWXAPI(context, context.getString(R.string.WECHAT_APPID));
        api.registerApp(context.getString(R.string.WECHAT_APPID));

        registerListener();
    }

    private void registerListener() {
        IntentHandlerManager.getInstance().setListener(this);
    }

    private void onPaySuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void onPayFailure() {
        if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * Copies the payment fields into a PayReq and hands it to the SDK. sendReq's return value is
     * ignored and the callback is not called here.
     */
    public void sendPayRequest(WXPayment payReqBean) {
        PayReq request = new PayReq();
        request.appId = payReqBean.getAppid();
        request.partnerId = payReqBean.getPartnerid();
        request.prepayId = payReqBean.getPrepayid();
        request.nonceStr = payReqBean.getNoncestr();
        request.timeStamp = payReqBean.getTimestamp();
        // The package value is the fixed "Sign=WXPay" string, not read from the WXPayment, so the
        // pack field set by toWXPayment has no effect on the request.
        request.packageValue = "Sign=WXPay";
        request.sign = payReqBean.getSign();
        api.sendReq(request);
    }

    public boolean isWechatInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * All getters and setters run inside one try block, so an exception leaves the remaining
     * fields unset and the partly filled object is still returned. A null payInfoBean gives a
     * WXPayment with nothing set.
     */
    public static WXPayment toWXPayment(PayWechatBean.PayWechatData.PayInfoBean payInfoBean) {
        WXPayment wxPayment = new WXPayment();
        try {
            wxPayment.setPrepayid(payInfoBean.getPrepayid());
            wxPayment.setTimestamp(payInfoBean.getTimestamp());
            wxPayment.setPartnerid(payInfoBean.getPartnerid());
            wxPayment.setPack("Sign=WXPay");
            wxPayment.setNoncestr(payInfoBean.getNoncestr());
            wxPayment.setAppid(payInfoBean.getAppid());
            wxPayment.setSign(payInfoBean.getSign());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wxPayment;
    }

    /**
     * 生成时间戳
     */
    public static String createTimestamp() {
        // Truncates the millisecond count to its first 10 digits rather than dividing by 1000.
        // This equals seconds only while the count has 13 digits: 1234567890123 gives 1234567890.
        String curr = System.currentTimeMillis() + "";
        return curr.substring(0, 10);//10位，秒
    }

    /**
     * After this, api is null, so sendPayRequest and isWechatInstalled throw a
     * NullPointerException if called again.
     */
    public void release() {
        api.detach();
        api = null;
        context = null;
        IntentHandlerManager.getInstance().setListener((IntentHandlerManager.IntentListener) null);
    }

    @Override
    public void onIntent(Intent data) {
        // A missing isSuccess extra reads as false and is reported as failure. When a callback is
        // set, each call ends in exactly one of onSuccess or onFailure.
        boolean isSuccess = data.getBooleanExtra("isSuccess", false);
        Log.e("WXPay", "WXPayEntryActivity===onReceive>>" + isSuccess);
        if (isSuccess) {
            onPaySuccess();
        } else {
            onPayFailure();
        }
    }
    public interface WechatCallback {
        void onSuccess();

        void onFailure();
    }
}
