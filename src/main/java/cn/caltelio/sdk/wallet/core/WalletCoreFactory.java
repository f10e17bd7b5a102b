package cn.caltelio.sdk.wallet.core;

import android.content.Context;

import cn.caltelio.sdk.wallet.IWalletCore;

/**
 * 钱包SDK初始化类
 */

public class WalletCoreFactory {

    /**
     * 创建实例
     *
     * @param context 上下文
     * @return IWalletCore接口实例
     */
    public static IWalletCore create(Context context) {
        return new WalletCoreImpl(context);
    }
}
