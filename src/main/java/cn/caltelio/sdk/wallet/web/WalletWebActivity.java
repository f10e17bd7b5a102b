/*
 * Opens the wallet H5 page with the caller's infoData as a query parameter. When the page closes,
 * or the activity is left any other way, it delivers the page's result once to the listener held
 * in WebListenerHolder.
 */
package cn.caltelio.sdk.wallet.web;

import android.os.Bundle;
import android.net.Uri;

import cn.caltelio.sdk.wallet.IWalletListener;
import cn.caltelio.sdk.wallet.common.log.Logger;
import cn.caltelio.sdk.wallet.net.Config;
import cn.caltelio.sdk.wallet.util.JsonUtil;
import cn.caltelio.sdk.wallet.web.callback.WebListenerHolder;

/**
 * 钱包H5页面: 以 infoData (用户, 订单, 设备信息的JSON) 打开钱包服务的页面; 页面关闭时把页面
 * 给出的结果 (无结果时为 JsonUtil 的未知异常: code 2, scene 16) 交给调用方的 IWalletListener
 */
public class WalletWebActivity extends WebActivity {
    private String walletResult;
    private boolean resultDelivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String infoData = getIntent().getStringExtra("extra_infoData");
        // appendQueryParameter URL-encodes infoData. A null extra is sent as an empty value, so
        // the parameter is always present.
        String url = Uri.parse(Config.baseUrl).buildUpon()
                .appendQueryParameter("infoData", infoData == null ? "" : infoData)
                .build().toString();
        Logger.debug("WalletWebActivity, load " + Config.baseUrl);
        webView.loadUrl(url);
    }

    @Override
    protected void onPageClose(String result) {
        walletResult = result;
        finish();
    }

    /**
     * Hands the result to the listener once, whichever way the page is left.
     */
    @Override
    public void finish() {
        // The flag stops a second delivery when finish is called again. The listener is also
        // cleared from the holder before it is called.
        if (!resultDelivered) {
            resultDelivered = true;
            IWalletListener listener = WebListenerHolder.getInstance().getListener();
            WebListenerHolder.getInstance().setListener(null);
            if (listener != null) {
                listener.onComplete(JsonUtil.parseJsonToBundle(walletResult));
            }
        }
        super.finish();
    }
}
