/*
 * Screen that receives WeChat payment results. It sets up a titled page, creates an IWXAPI for the
 * app ID from resources, and passes the launching intent to it, which calls back onReq or onResp
 * on this activity. onNewIntent repeats this for intents that reach an existing instance. onResp
 * turns the result into an intent with action ACTION_WXPAY_RESP and a boolean isSuccess extra,
 * hands it to IntentHandlerManager, and closes the screen for payment responses.
 */
package com.milenor.fashionfenke.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.manager.IntentHandlerManager;
import com.brinetor.app.base.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI wxApi;
    private boolean resultExpected = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("wxpay", "WXPayEntryActivity===onCreate>>");
        setContentView(R.layout.activity_pay_result);
        setIconText("支付", getResources().getColor(R.color.black));
        setCancelableRes(getResources().getColor(R.color.white));
        setIconRes(R.drawable.icon_arrow_left_pay);

        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.WECHAT_APPID), false);
        wxApi.registerApp(getString(R.string.WECHAT_APPID));
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before the wxApi created in
        // onCreate handles it again.
        this.setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only reported as toasts; nothing else is done with them.
        Toast.makeText(this, "openid = " + req.openId, Toast.LENGTH_SHORT).show();
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                Toast.makeText(this, "COMMAND_GETMESSAGE_FROM_WX", Toast.LENGTH_SHORT).show();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                Toast.makeText(this, "COMMAND_SHOWMESSAGE_FROM_WX", Toast.LENGTH_SHORT).show();
                break;
            case ConstantsAPI.COMMAND_LAUNCH_BY_WX:
                Toast.makeText(this, "COMMAND_LAUNCH_BY_WX", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("wxpay", "WXPayEntryActivity===onResp>>" + resp.errCode);
        Intent mIntent = new Intent("ACTION_WXPAY_RESP");
        // isSuccess is true only for errCode 0; every other code sends false.
        if (resp.errCode == 0) {
            mIntent.putExtra("isSuccess", resp.errCode == BaseResp.ErrCode.ERR_OK);
        } else {
            mIntent.putExtra("isSuccess", false);
        }
        IntentHandlerManager.getInstance().handleIntent(mIntent);
        // Only a payment-type response closes the screen. Other response types leave it open and
        // show a short toast, after the intent has already been dispatched.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            finish();
        } else {
            Toast.makeText(this, "异常", Toast.LENGTH_SHORT).show();
        }
    }
}
