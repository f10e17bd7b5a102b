/*
 * Starts a wallet payment through a wallet core created in the constructor and turns the bundle it
 * returns into WalletCallback calls. pay checks the user id, then chooses the scene-aware or the
 * user-only useWallet call; both listeners decode the bundle's code and scene strings in the same
 * way. Results arrive later through the listener's onComplete, not as a return value of pay. The
 * callback may be null, in which case a non-null bundle still produces its log line but reaches no
 * one.
 */
package com.milenor.fashionfenke.util.pay;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.brinetor.app.util.Logger;

public class WalletPay {

    private static final String TAG = "MiMePay";
    private Context context;
    /**
     * Built once in the constructor and shared by both payment paths.
     */
    private cn.caltelio.sdk.wallet.IWalletCore walletCore;
    /**
     * May be null; every call site checks it before use.
     */
    private WalletPay.WalletCallback callback;

    public WalletPay(Context context, WalletPay.WalletCallback callback) {
        this.context = context;
        this.callback = callback;

        // The core is created right away from the given context, so pay can be called as soon as
        // the constructor returns.
        walletCore = cn.caltelio.sdk.wallet.WalletManager.createWalletCore(this.context);
    }

    /**
     * A null or empty user id is logged and nothing else happens: useWallet is not called and the
     * callback never fires, so a caller waiting for a result gets none. A null or empty scene
     * picks payWithUser, and any other scene goes to payWithScene.
     */
    public void pay(String theUserId, String theScene) {
        if (TextUtils.isEmpty(theUserId)) {
            Logger.log(TAG, "mime request that theUserId is null");
        } else {
            if (TextUtils.isEmpty(theScene)) {
                payWithUser(theUserId);
            } else {
                payWithScene(theUserId, theScene);
            }
        }
    }

    private void payWithScene(final String theUserId, String theScene) {
        // The listener's onComplete is where the result arrives. Its routing is a copy of the one
        // in payWithUser, so a change to one must be made in both.
        walletCore.useWallet(theUserId, theScene, new cn.caltelio.sdk.wallet.IWalletListener() {
            @Override
            public void onComplete(Bundle bundle) {
                if (bundle != null) {
                    // Logging comes before routing, so results that reach no callback still leave
                    // a trace; desc is logged but never passed on.
                    Logger.log(TAG, "code==" + bundle.getString("code")
                            + ">>scene==" + bundle.getString("scene")
                            + ">>>desc==" + bundle.getString("desc"));
                    String code = bundle.getString("code");// String 接口请求结果码
                    String scene = bundle.getString("scene");// String 接口请求场景
                    // Code "1" is split by scene: "11", "12", "14", "15" and "16" go to
                    // onResult(code, scene), "13" goes to onSceneRetry, and any other scene,
                    // including null, reaches no callback.
                    if (TextUtils.equals(code, "1")) {
                        if (TextUtils.equals(scene, "11")) {
                            if (callback != null) {
                                callback.onResult(code, scene);
                            }
                        } else if (TextUtils.equals(scene, "12")) {
                            if (callback != null) {
                                callback.onResult(code, scene);
                            }
                        } else if (TextUtils.equals(scene, "14")) {
                            if (callback != null) {
                                callback.onResult(code, scene);
                            }
                        } else if (TextUtils.equals(scene, "15")) {
                            if (callback != null) {
                                callback.onResult(code, scene);
                            }
                        } else if (TextUtils.equals(scene, "16")) {
                            if (callback != null) {
                                callback.onResult(code, scene);
                            }
                        } else if (TextUtils.equals(scene, "13")) {
                            if (callback != null) {
                                callback.onSceneRetry();
                            }
                        }
                    } else if (TextUtils.equals(code, "2")) {
                        // Codes "2" and "3" forward whatever scene the bundle holds, possibly
                        // null. Any other code, or a missing one, reaches no callback. A real code
                        // "2" with no scene therefore looks the same to the callback as the
                        // missing-bundle case below.
                        if (callback != null) {
                            callback.onResult(code, bundle.getString("scene"));
                        }
                    } else if (TextUtils.equals(code, "3")) {
                        if (callback != null) {
                            callback.onResult(code, bundle.getString("scene"));
                        }
                    }
                } else if (callback != null) {
                    // no result bundle, so no scene to report
                    callback.onResult("2", null);
                }
            }
        });

    }

    private void payWithUser(final String theUserId) {
        // Same flow as payWithScene but through the two-argument useWallet, so no scene is sent;
        // the scene in the result bundle is whatever the core reports.
        walletCore.useWallet(theUserId, new cn.caltelio.sdk.wallet.IWalletListener() {
            @Override
            public void onComplete(Bundle bundle) {
                if (bundle != null) {
                    Logger.log(TAG, "code==" + bundle.getString("code")
                            + ">>scene==" + bundle.getString("scene")
                            + ">>>desc==" + bundle.getString("desc"));
                    String code = bundle.getString("code");// String 接口请求结果码
                    String scene = bundle.getString("scene");// String 接口请求场景
                    if (TextUtils.equals(code, "1")) {
                        if (TextUtils.equals(scene, "11")) {
                            if (callback != null) {
                                callback.onResult(code, scene);
                            }
                        } else if (TextUtils.equals(scene, "12")) {
                            if (callback != null) {
                                callback.onResult(code, scene);
                            }
                        } else if (TextUtils.equals(scene, "14")) {
                            if (callback != null) {
                                callback.onResult(code, scene);
                            }
                        } else if (TextUtils.equals(scene, "15")) {
                            if (callback != null) {
                                callback.onResult(code, scene);
                            }
                        } else if (TextUtils.equals(scene, "16")) {
                            if (callback != null) {
                                callback.onResult(code, scene);
                            }
                        } else if (TextUtils.equals(scene, "13")) {
                            if (callback != null) {
                                callback.onSceneRetry();
                            }
                        }
                    } else if (TextUtils.equals(code, "2")) {
                        if (callback != null) {
                            callback.onResult(code, bundle.getString("scene"));
                        }
                    } else if (TextUtils.equals(code, "3")) {
                        if (callback != null) {
                            callback.onResult(code, bundle.getString("scene"));
                        }
                    }
                } else if (callback != null) {
                    // no result bundle, so no scene to report
                    callback.onResult("2", null);
                }
            }
        });
    }

    /**
     * Receives decoded results. onResult gets the raw code and scene strings, and onSceneRetry,
     * which takes no arguments, is only called for code "1" with scene "13".
     */
    public interface WalletCallback {
        void onResult(String code, String scene);

        void onSceneRetry();
    }
}
