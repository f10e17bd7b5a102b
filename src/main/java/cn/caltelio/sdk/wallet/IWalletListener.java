package cn.caltelio.sdk.wallet;

import android.os.Bundle;

/**
 * 钱包结果回调. bundle 含 code / scene / desc (均为字符串)
 */
public interface IWalletListener {

    void onComplete(Bundle bundle);
}
