/*
 * Hosts a Weex page and decides from the launching Intent which bundle URL to render. With a url
 * extra, the path is appended to AppConfigManager.baseUrl and optional jsonData becomes a query
 * string. Otherwise the Intent data, a bundleUrl extra or a built-in default is used, with
 * ?weex-samples appended. resolveWeexUrl then prefers an _wx_tpl query parameter before loadUrl,
 * and the render callbacks show or hide loading and report errors.
 */
package com.milenor.fashionfenke.ui.activitys.weexpage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.WXParamsBean;
import com.milenor.fashionfenke.manager.AppConfigManager;
import com.milenor.weex.AbstractWeexActivity;
import com.google.gson.Gson;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.NestedContainer;

import java.util.HashMap;
import java.util.List;

public class WXPageActivity extends AbstractWeexActivity implements WXSDKInstance.NestedInstanceInterceptor {

    private static final String TAG = "WXPageActivity";
    /**
     * Raw map; onCreate stores the chosen bundleUrl here when the url extra is absent.
     */
    private HashMap weexParams = new HashMap();
    private ProgressBar progressBar;
    private String url;

    private Handler handler;

    /**
     * Static reference to the most recently created instance, set at the start of every onCreate
     * and not cleared in this class.
     */
    public static Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity currentActivity) {
        WXPageActivity.currentActivity = currentActivity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpage);
        setCurrentActivity(this);

        Bundle bundle = getIntent().getExtras();

        // A url extra takes priority over the Intent data and the bundleUrl extra.
        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                url = AppConfigManager.baseUrl + url;
                // jsonData is used only with a non-empty url extra, and a blank query string
                // leaves the URL without a ?.
                if (getIntent().hasExtra("jsonData")) {// 后续需要传递的参数
                    String jsonData = getIntent().getStringExtra("jsonData");
                    if (!TextUtils.isEmpty(jsonData)) {
                        String paramsStr = buildQueryString(jsonData);
                        if (!TextUtils.isEmpty(paramsStr)) {
                            url = url + "?" + paramsStr;
                        }
                    }
                }
                mUri = Uri.parse(url);
            }

            // Finishes the activity if no URI was produced, for example when the url extra is
            // empty.
            if (mUri == null) {
                Toast.makeText(this, "the uri is empty!", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

        } else {
            mUri = getIntent().getData();
            // The default URI is used only when there is no Intent data and no extras at all.
            if (mUri == null && bundle == null) {
                mUri = Uri
                        .parse("http://h5.m.taobao.com?_wx_tpl=http://g.tbcdn.cn/weex/weex-tc/0.1.2/build/TC__Home.js?weex-samples");
            }

            if (bundle != null) {
                // This local url shadows the field; when present, it overrides the Intent data and
                // gets ?weex-samples appended.
                String url = bundle.getString("bundleUrl");
                Log.i(TAG, "bundleUrl==" + url);
                if (url != null) {
                    weexParams.put("bundleUrl", url + "?weex-samples");
                    mUri = Uri.parse(url + "?weex-samples");
                }

            } else {
                weexParams.put("bundleUrl", mUri.toString() + "?weex-samples");
            }

            // Reached with a null mUri when extras exist without a bundleUrl and the Intent has no
            // data.
            if (mUri == null) {
                Toast.makeText(this, "the uri is empty!", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        Log.e("TestScript_Guide mUri==", mUri.toString());

        // mContainer is assigned before loadUrl is called.
        initContainer();
        loadUrl(resolveWeexUrl(mUri));
    }


    /**
     * @param paramsStr json格式的参数jsonData
     * @return JS后续的参数
     */
    private String buildQueryString(String paramsStr) {
        // Turns jsonData into key=value pairs joined by &; entries a/1 and b/2 give a=1&b=2, and
        // keys and values are appended as they are.
        WXParamsBean wxParamsBean;
        String builder = "";
        Gson gson = new Gson();
        try {
            wxParamsBean = gson.fromJson(paramsStr, WXParamsBean.class);
            if (wxParamsBean != null) {
                List<WXParamsBean.WXParamsData> paramsDatas = wxParamsBean.getJsonData();
                for (WXParamsBean.WXParamsData wxParamsData : paramsDatas) {
                    builder += wxParamsData.getKey() + "=";
                    builder += wxParamsData.getValue() + "&";
                }
                // Drops the trailing &. An empty list makes this substring throw, and the catch
                // turns that into an empty result, as it does for a null list.
                builder = builder.substring(0, builder.length() - 1);
            } else {
                builder = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * resolveWeexUrl
     *
     * @param uri Uri
     * @return String
     */
    private String resolveWeexUrl(Uri uri) {
        // Returns the URI string unchanged unless it is hierarchical http or https with a
        // non-empty _wx_tpl parameter; a page URI carrying _wx_tpl=B yields B.
        String url = uri.toString();
        String scheme = uri.getScheme();
        if (uri.isHierarchical() && (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https"))) {
            String weex_url = uri.getQueryParameter("_wx_tpl");
            if (!TextUtils.isEmpty(weex_url)) {
                url = weex_url;
            }
        }
        return url;
    }

    private void initContainer() {
        mContainer = ((ViewGroup) findViewById(R.id.container));
    }

    /**
     * Shows the loading indicator that onRenderSuccess hides.
     */
    @Override
    protected void preRenderPage() {
        showLoading();
    }


    /**
     * onRequestPermissionsResult
     *
     * @param requestCode  int
     * @param permissions  String[]
     * @param grantResults int[]
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rebroadcasts the result locally under the action requestPermission, so receivers
        // registered with LocalBroadcastManager can read the code, permissions and grantResults
        // extras.
        Intent cameraIntent = new Intent("requestPermission");
        cameraIntent.putExtra("REQUEST_PERMISSION_CODE", requestCode);
        cameraIntent.putExtra("permissions", permissions);
        cameraIntent.putExtra("grantResults", grantResults);
        LocalBroadcastManager.getInstance(this).sendBroadcast(cameraIntent);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        hideLoading();
        Log.e("lsj", getClass().getSimpleName() + ">>onRenderSuccess==" + getPageName());
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String ErrorInfo) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // Only codes containing | are reported. The part before the first | is the class and the
        // second split piece is the code: 1|300 opens the dialog with class 1 and code 300, while
        // 2|300 only shows a toast.
        if (!TextUtils.isEmpty(errCode) && errCode.contains("|")) {
            String[] errors = errCode.split("\\|");
            String errCodeClass = errCode.substring(0, errCode.indexOf("|"));
            String errCodeInti = errors[1];
            if (TextUtils.equals("1", errCodeClass)) {
                showDowngradeDialog("codeType:" + errCodeClass + "\n errCode:" + errCodeInti + "\n ErrorInfo:" + ErrorInfo);
            } else {
                Toast.makeText(getApplicationContext(), "errCode:" + errCode + " Render ERROR:" + ErrorInfo, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Nested instances are only logged; nothing is configured for them.
     */
    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer container) {
        Log.d(TAG, "Nested Instance created.");
    }

    /**
     * Dialog with an OK button that only dismisses it.
     */
    private void showDowngradeDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Downgrade success");
        builder.setMessage(msg);
        builder.setPositiveButton("OK", null);
        builder.show();
    }
}
