package cn.caltelio.sdk.wallet;

import java.util.Map;

/**
 * 钱包SDK对外接口: 打开钱包H5页面, 结果经 IWalletListener 返回
 */
public interface IWalletCore {

    /**
     * @param userInfo 用户信息
     * @param listener 钱包SDK监听器
     */
    void useWallet(String userInfo, IWalletListener listener);

    /**
     * @param userInfo 用户信息
     * @param orderNo  订单信息
     * @param listener 钱包SDK监听器
     */
    void useWallet(String userInfo, String orderNo, IWalletListener listener);

    /**
     * @param extraParams 用户信息及订单信息的Map
     * @param listener    钱包SDK监听器
     */
    void useWallet(Map<String, String> extraParams, IWalletListener listener);
}
