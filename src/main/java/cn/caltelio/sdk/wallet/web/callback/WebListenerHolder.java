/*
 * Process-wide singleton that holds at most one caller listener under synchronized access. A new
 * set replaces the old listener, and WalletWebActivity reads and clears it when it delivers the
 * result.
 */
package cn.caltelio.sdk.wallet.web.callback;

import cn.caltelio.sdk.wallet.IWalletListener;

/**
 * 持有调用方的钱包监听器, 直到钱包页面关闭时交回结果
 */
public class WebListenerHolder {
    private static final WebListenerHolder INSTANCE = new WebListenerHolder();
    private IWalletListener listener;

    private WebListenerHolder() {
    }

    public static WebListenerHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(IWalletListener listener) {
        this.listener = listener;
    }

    public synchronized IWalletListener getListener() {
        return listener;
    }
}
