/*
 * Configures the wallet SDK once, from an application context, at construction: it reads an app
 * code from the manifest meta-data, sets the shared network base URL, and registers common headers
 * on the HttpClient singleton. Each useWallet overload first resets the instance fields so that
 * only one input shape is active: either a caller map, or user info with an optional order number.
 * It then stores the listener in WebListenerHolder and calls startWebActivity. That method
 * serializes the active input, the app code and device details into one JSON string and launches
 * WalletWebActivity with it.
 */
package cn.caltelio.sdk.wallet.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.caltelio.sdk.wallet.IWalletCore;
import cn.caltelio.sdk.wallet.IWalletListener;
import cn.caltelio.sdk.wallet.WalletManager;
import cn.caltelio.sdk.wallet.common.log.Logger;
import cn.caltelio.sdk.wallet.net.Config;
import cn.caltelio.sdk.wallet.net.HttpClient;
import cn.caltelio.sdk.wallet.util.DateUtil;
import cn.caltelio.sdk.wallet.util.DeviceInfoUtil;
import cn.caltelio.sdk.wallet.common.util.EnvUtil;
import cn.caltelio.sdk.wallet.util.JsonUtil;
import cn.caltelio.sdk.wallet.util.Md5Util;
import cn.caltelio.sdk.wallet.util.StringUtil;
import cn.caltelio.sdk.wallet.web.WalletWebActivity;
import cn.caltelio.sdk.wallet.web.callback.WebListenerHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包核心处理类
 */

public class WalletCoreImpl implements IWalletCore {

    /**
     * Holds the application context; it is set in the constructor and never cleared.
     */
    private Context context;
    /**
     * Stays null if the package lookup fails or the meta-data key is absent.
     */
    private String appCode;
    /**
     * Non-null only after the map-based useWallet; when non-empty it takes priority over userInfo
     * and orderNo in startWebActivity.
     */
    private Map<String, String> extraParams;
    private String orderNo;
    private String userInfo;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public WalletCoreImpl(Context context) {
        // initContext rejects a null context, so a constructed instance always has a context.
        initContext(context);
    }

    /**
     * 调用WebActivity展示H5界面
     */
    private void startWebActivity() {
        if (context == null) {
            throw new IllegalStateException("should be init first when useWallet");
        }
        Intent intent = new Intent();
        intent.setClass(context, WalletWebActivity.class);

        // Stays empty if JSON building throws, so the activity is still started, with an empty
        // payload.
        String infoData = "";
        // Map path: device fields are merged into the caller's own map at top level, so a caller
        // entry such as "imei" is overwritten by the device value, and the map keeps those entries
        // afterwards.
        if (extraParams != null && extraParams.size() > 0) {
            if (appCode != null) {
                extraParams.put("appCode", appCode);
            }
            Map<String, String> deviceInfoMap = getDeviceInfoMap();
            if (deviceInfoMap != null && deviceInfoMap.size() > 0) {
                extraParams.putAll(deviceInfoMap);
            }
            infoData = JsonUtil.toJsonString(extraParams);
        } else {
            // Object path: null userInfo or orderNo are left out, and device details are nested
            // under "deviceInfo" instead of being flattened as in the map path.
            JSONObject jsonObject = new JSONObject();
            try {
                if (userInfo != null) {
                    jsonObject.put("", userInfo);
                }
                if (orderNo != null) {
                    jsonObject.put("merchantOrderNo", orderNo);
                }
                if (appCode != null) {
                    jsonObject.put("appCode", appCode);
                }
                JSONObject deviceJsonObj = getDeviceInfo();
                jsonObject.put("deviceInfo", deviceJsonObj);
                infoData = jsonObject.toString();
            } catch (JSONException e) {
                Logger.error("startWebActivity,Info to Json, Exception occurred:" + e.getMessage());
            }
        }

        intent.putExtra("extra_infoData", infoData);
        // Needed because the start comes from an application context, not from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 初始化SDK所需的环境
     *
     * @param context 上下文
     */
    private void initContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("the context can not be null");
        }
        // Keeping the application context avoids holding a reference to a short-lived Activity.
        this.context = context.getApplicationContext();
        // appCode must be loaded before registerCommonParams so that the "appCode" header gets its
        // value.
        loadAppKey();
        initNetwork();
        registerCommonParams();
    }

    /**
     * 读取AppCode
     */
    private void loadAppKey() {
        if (context == null) {
            Logger.error("loadAppKey, SDK has not init, can not get the App Key");
            return;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null for a missing key, which leaves appCode null.
            appCode = info.metaData.getString("MMD_WALLET_APP_CODE");
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("loadAppKey, package name not found,can not get the App Key");
        }
    }

    /**
     * 初始化网络请求的地址
     */
    private void initNetwork() {
        // Writes a static field, so the most recently constructed instance sets the URL for all.
        // The debug mode is read only at this moment.
        Config.baseUrl = EnvUtil.getBaseUrl(context, WalletManager.getDebugModel());
    }

    /**
     * 注册通用参数
     */
    private void registerCommonParams() {
        // Every header value here is computed once, at construction; the trace id and timestamp
        // therefore reflect construction time.
        HttpClient.getInstance().addHeader("appCode", appCode);
        HttpClient.getInstance().addHeader("", DeviceInfoUtil.getSdkVersion());
        HttpClient.getInstance().addHeader("phoneType", DeviceInfoUtil.getModel());
        HttpClient.getInstance().addHeader("phoneBrand", DeviceInfoUtil.getManufacturer());
        HttpClient.getInstance().addHeader("versionNo", DeviceInfoUtil.getOsVersion());
        HttpClient.getInstance().addHeader("screenWidth", DeviceInfoUtil.getScreenWidth(context));
        HttpClient.getInstance().addHeader("screenHeight", DeviceInfoUtil.getScreenHeight(context));
        HttpClient.getInstance().addHeader("imsi", DeviceInfoUtil.getImsi(context));
        HttpClient.getInstance().addHeader("imei", DeviceInfoUtil.getImei(context));
        HttpClient.getInstance().addHeader("mac", DeviceInfoUtil.getMacAddress());
        HttpClient.getInstance().addHeader("", generateTraceId());
        HttpClient.getInstance().addHeader("", DateUtil.getTimestamp());
        HttpClient.getInstance().addHeader("mmChannel", "mmdApp_android");
    }

    /**
     * 生成TraceId
     *
     * @return TraceId字符串
     */
    private String generateTraceId() {
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        // Joins an MD5 of the DateUtil-formatted current date and the 32-hex-character UUID with a
        // dot.
        return Md5Util.md5(DateUtil.formatCurrentDate("")) + "." + uuid;
    }

    /**
     * 获取终端设备信息
     *
     * @return Json对象
     */
    private JSONObject getDeviceInfo() {
        JSONObject json = new JSONObject();
        try {
            // The same IMEI value fills both deviceId and imei.
            final String deviceId = DeviceInfoUtil.getImei(context);
            json.put("deviceId", deviceId);
            json.put("imei", deviceId);
            json.put("imsi", DeviceInfoUtil.getImsi(context));
            json.put("ipNet", DeviceInfoUtil.getNetworkType(context));
            json.put("mac", DeviceInfoUtil.getMacAddress());
            json.put("phoneBrand", DeviceInfoUtil.getManufacturer());
            json.put("phoneType", "android");
            // The SDK version is hard-coded to 130 here and in getDeviceInfoMap; the two must be
            // kept in step.
            json.put("sdkVersion", String.valueOf(130));
            json.put("phoneVersion", DeviceInfoUtil.getOsVersion());
        } catch (JSONException e) {
            // On failure the partly filled object is still returned.
            Logger.error("getDeviceInfo, transfer json object error " + e.getMessage());
        }
        return json;
    }

    /**
     * 获取终端信息的Map
     *
     * @return Map对象
     */
    private Map<String, String> getDeviceInfoMap() {
        // Carries the same keys as getDeviceInfo, but as strings, so it can be merged into a flat
        // String map.
        Map<String, String> deviceInfo = new HashMap<>();
        final String deviceId = DeviceInfoUtil.getImei(context);
        deviceInfo.put("deviceId", deviceId);
        deviceInfo.put("imei", deviceId);
        deviceInfo.put("imsi", DeviceInfoUtil.getImsi(context));
        deviceInfo.put("ipNet", DeviceInfoUtil.getNetworkType(context));
        deviceInfo.put("mac", DeviceInfoUtil.getMacAddress());
        deviceInfo.put("phoneBrand", DeviceInfoUtil.getManufacturer());
        deviceInfo.put("phoneType", "android");
        deviceInfo.put("sdkVersion", String.valueOf(130));
        deviceInfo.put("phoneVersion", DeviceInfoUtil.getOsVersion());
        return deviceInfo;
    }

    /**
     * @param userInfo 用户信息
     * @param listener 钱包SDK监听器
     */
    @Override
    public void useWallet(String userInfo, IWalletListener listener) {
        // Validation happens before any field changes, so a rejected call leaves the earlier state
        // untouched.
        if (StringUtil.isBlank(userInfo)) {
            Logger.error("useWallet with user info,the User info is null");
            throw new IllegalArgumentException("The user info should be not null");
        }

        // Clearing extraParams sends startWebActivity down the JSON-object path, and clearing
        // orderNo stops an earlier order from being resent.
        this.extraParams = null;
        this.orderNo = null;
        this.userInfo = userInfo;

        // The listener is held globally for the web screen; each call replaces the previous one.
        WebListenerHolder.getInstance().setListener(listener);

        startWebActivity();
    }

    /**
     * @param userInfo 用户信息
     * @param orderNo  订单信息
     * @param listener 钱包SDK监听器
     */
    @Override
    public void useWallet(String userInfo, String orderNo, IWalletListener listener) {
        if (StringUtil.isBlank(userInfo)) {
            Logger.error("useWallet with user and order info, the User info is null");
            throw new IllegalArgumentException("The user info should be not null");
        }
        // A blank order number only logs a warning. A non-null blank value is still sent as
        // merchantOrderNo.
        if (StringUtil.isBlank(orderNo)) {
            Logger.warn("userWallet with user and order info, the Order info is null");
        }

        this.extraParams = null;
        this.userInfo = userInfo;
        this.orderNo = orderNo;

        WebListenerHolder.getInstance().setListener(listener);

        startWebActivity();
    }

    /**
     * @param extraParams 用户信息及订单信息的Map
     * @param listener    钱包SDK监听器
     */
    @Override
    public void useWallet(Map<String, String> extraParams, IWalletListener listener) {
        // The map must hold a non-null user-info entry; this also makes it non-empty, which
        // guarantees the map path in startWebActivity.
        if (extraParams == null || !extraParams.containsKey("") || extraParams.get("") == null) {
            Logger.error("useWallet with map parameters, the map parameters is null or user info lost");
            throw new IllegalArgumentException("the parameters is null or user info lost");
        }

        if (!extraParams.containsKey("merchantOrderNo") || extraParams.get("merchantOrderNo") == null) {
            Logger.warn("userWallet with map parameters, the order info lost");
        }

        // The caller's map is stored by reference, not copied.
        this.extraParams = extraParams;
        this.orderNo = null;
        this.userInfo = null;

        WebListenerHolder.getInstance().setListener(listener);

        startWebActivity();

    }
}
