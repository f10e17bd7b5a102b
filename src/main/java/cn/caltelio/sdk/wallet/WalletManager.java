package cn.caltelio.sdk.wallet;

import android.content.Context;

import cn.caltelio.sdk.wallet.core.WalletCoreFactory;

/**
 * 钱包SDK入口: 创建钱包核心, 切换调试环境 (调试环境读取 url.xml 中的 debug 地址)
 */
public class WalletManager {

    private static boolean debugModel = false;

    /**
     * 创建钱包核心实例
     *
     * @param context 上下文
     * @return IWalletCore接口实例
     */
    public static IWalletCore createWalletCore(Context context) {
        return WalletCoreFactory.create(context);
    }

    /**
     * 开启调试模式, 须在 createWalletCore 之前调用
     */
    public static void enableDebug() {
        debugModel = true;
    }

    public static boolean getDebugModel() {
        return debugModel;
    }
}
