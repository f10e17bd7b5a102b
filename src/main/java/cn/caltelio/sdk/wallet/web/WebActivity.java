/*
 * Base screen for the wallet H5 pages. It builds a title bar and a WebView in code, exposes
 * JsBridge to the page and routes page actions to the face-auth or ID-card handlers. Those
 * handlers start their own pages with the request codes here. onActivityResult maps each code back
 * to an action name and result key, and sendResultToPage pushes the JSON into the page's callback.
 * Bridge calls arrive off the main thread and are posted to it before they touch the activity.
 * Subclasses load the URL and decide what a page close means through onPageClose.
 */
package cn.caltelio.sdk.wallet.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import cn.caltelio.sdk.wallet.R;
import cn.caltelio.sdk.wallet.bridge.FaceAuthActionFactory;
import cn.caltelio.sdk.wallet.bridge.FaceAuthHandler;
import cn.caltelio.sdk.wallet.bridge.RecognizerActionFactory;
import cn.caltelio.sdk.wallet.bridge.RecognizerHandler;
import cn.caltelio.sdk.wallet.common.log.Logger;
import cn.caltelio.sdk.wallet.printer.dialog.CustomDialog;
import cn.caltelio.sdk.wallet.util.DialogUtil;
import cn.caltelio.sdk.wallet.util.StatusBarUtil;

/**
 * 钱包H5容器: WebView 加载页面, JS桥 (window.mmdWalletBridge) 把页面的原生动作交给人脸识别和
 * 证件识别的处理器, 它们的页面结果再回传给H5.
 * 页面调用: mmdWalletBridge.invoke(action, paramsJson) 执行动作, mmdWalletBridge.close(resultJson)
 * 结束. 回传: window.mmdWalletCallback(action, resultJson).
 */
public abstract class WebActivity extends Activity {
    public static final String BRIDGE_NAME = "mmdWalletBridge";
    public static final String CALLBACK_NAME = "mmdWalletCallback";
    /**
     * Request codes the bridge actions start their pages with (FaceAuthAction, IdCardOcrAction).
     */
    public static final int REQUEST_FACE_AUTH = 1;
    /**
     * These values must match the codes the bridge actions start their pages with. Otherwise
     * onActivityResult ignores the returned page and the H5 never gets a callback.
     */
    public static final int REQUEST_ID_CARD_OCR = 11;

    /**
     * Created in buildContentView during onCreate, so subclasses can use it only after
     * super.onCreate has run.
     */
    protected WebView webView;
    private TextView titleText;
    private CustomDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, R.color.mmd_default_status_bar);
        setContentView(buildContentView());
        loadingDialog = DialogUtil.createLoadingDialog(this, false);
        initWebView();
    }

    private View buildContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 48 dp in pixels, used for the bar and the back button. At density 3.0 this is 144 px;
        // the cast drops any fraction.
        int barHeight = (int) (48 * getResources().getDisplayMetrics().density);

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(getResources().getColor(R.color.mmd_default_status_bar));
        ImageView backButton = new ImageView(this);
        backButton.setImageResource(R.drawable.icon_white_arrow_left);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.addView(backButton, new LinearLayout.LayoutParams(barHeight, barHeight));
        titleText = new TextView(this);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleText.setSingleLine(true);
        titleText.setGravity(Gravity.CENTER);
        titleBar.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // An empty view the size of the back button sits on the right to balance the bar, so the
        // weighted title stays centered.
        titleBar.addView(new View(this), new LinearLayout.LayoutParams(barHeight, barHeight));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        webView = new WebView(this);
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes JsBridge as window.mmdWalletBridge; only its @JavascriptInterface methods are
        // callable from the page.
        webView.addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoadingDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissLoadingDialog();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The bar title follows the page's document title.
                titleText.setText(title);
            }
        });
    }

    public void showLoadingDialog() {
        // The dialog is not shown once the activity is finishing. The isShowing check stops
        // repeated onPageStarted calls from showing it twice.
        if (!isFinishing() && loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Runs a page action on the main thread: face verification or ID-card recognition. Other
     * actions are logged and ignored.
     */
    protected void dispatchAction(String action, String params) {
        // Face auth is tried first, and each action is handled by at most one handler. A null from
        // a factory means that factory does not own the action.
        FaceAuthHandler faceAuthHandler = FaceAuthActionFactory.create(action);
        if (faceAuthHandler != null) {
            faceAuthHandler.handle(this, params);
            return;
        }
        RecognizerHandler recognizerHandler = RecognizerActionFactory.create(action);
        if (recognizerHandler != null) {
            recognizerHandler.handle(this, params);
            return;
        }
        Logger.warn("WebActivity, unknown action from page: " + action);
    }

    /**
     * The page ended the wallet with its result JSON.
     */
    protected void onPageClose(String result) {
        // The default just finishes. WalletWebActivity overrides this to keep the result before
        // finishing.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored and results are routed by requestCode alone. readResult turns a
        // missing intent or extra into a cancel result.
        switch (requestCode) {
            case REQUEST_FACE_AUTH:
                sendResultToPage("face_detect_auth", readResult(data, "face_result_info"));
                break;
            case REQUEST_ID_CARD_OCR:
                sendResultToPage("remote_identify_recognizer", readResult(data, "ocr_result_info"));
                break;
            default:
                break;
        }
    }

    /**
     * The result JSON a page returned, or a cancel result (10010) when it returned none.
     */
    private String readResult(Intent data, String key) {
        // data is null when the page ended without setting a result. That case and a missing extra
        // both yield {"code":"10010","desc":<cancel text>}.
        String result = data == null ? null : data.getStringExtra(key);
        if (result == null) {
            JSONObject cancel = new JSONObject();
            try {
                cancel.put("code", "10010");
                cancel.put("desc", getString(R.string.response_code_10010));
            } catch (JSONException e) {
                Logger.error("WebActivity, cancel result json error.");
            }
            result = cancel.toString();
        }
        return result;
    }

    /**
     * Calls window.mmdWalletCallback(action, resultJson) in the page, the result passed as a
     * string.
     */
    protected void sendResultToPage(String action, String resultJson) {
        Logger.info("WebActivity, result of " + action + " to page.");
        // JSONObject.quote turns both arguments into JS string literals, so the page gets the
        // result as text it must parse. For example, {"code":"000"} arrives as
        // "{\"code\":\"000\"}". The leading window check skips the call when the page has defined
        // no callback.
        String script = "window." + CALLBACK_NAME + " && window." + CALLBACK_NAME + "("
                + JSONObject.quote(action) + "," + JSONObject.quote(resultJson) + ")";
        // This runs on the main thread, because every caller is onActivityResult. The script's
        // return value is not read.
        webView.evaluateJavascript(script, null);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history. Only on the first page does the activity handle
        // it, which in WalletWebActivity ends in finish and delivers the result.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        // The WebView is destroyed before super.onDestroy and must not be used after this.
        webView.destroy();
        super.onDestroy();
    }

    /**
     * 页面可调用的原生方法 (在 WebView 的线程上调用, 转到主线程执行)
     */
    public class JsBridge {

        @JavascriptInterface
        public void invoke(final String action, final String params) {
            // Bridge methods run on a WebView background thread, so the work is posted to the UI
            // thread. The parameters are final so the Runnable can capture them.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dispatchAction(action, params);
                }
            });
        }

        @JavascriptInterface
        public void close(final String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPageClose(result);
                }
            });
        }
    }
}
