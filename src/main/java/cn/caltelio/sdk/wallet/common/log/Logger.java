package cn.caltelio.sdk.wallet.common.log;

import android.util.Log;

import cn.caltelio.sdk.wallet.WalletManager;

/**
 * 钱包SDK日志: debug/info 只在调试模式下输出, warn/error 总是输出
 */
public class Logger {
    private static final String TAG = "MMDWallet";

    public static void debug(String msg) {
        if (WalletManager.getDebugModel()) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (WalletManager.getDebugModel()) {
            Log.i(TAG, msg);
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
