/*
 * Picks the server base URL, hosts, chat account name and debug flags from AppConstants.netType. A
 * "fashionfenke.baseUrl" system property can then override the address. After that it starts image
 * loading, analytics, sharing, networking, network monitoring, push, messaging and ad tracking in
 * a fixed order. Other code reads the static baseUrl, host and wwwHost, which only hold their
 * final values once configureEnvironment has run.
 */
package com.milenor.fashionfenke.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.caltelio.sdk.wallet.WalletManager;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.jmessage.JMessageHelper;
import com.milenor.fashionfenke.jmessage.chatting.constants.ChatConstants;
import com.milenor.fashionfenke.util.ChannelReader;
import com.milenor.fashionfenke.util.ImageLoader2;
import com.qq.e.track.GDTTracker;
import com.brinetor.app.net.HttpManager;
import com.brinetor.app.net.NetController;
import com.brinetor.app.manager.NetworkStateMonitor;
import com.brinetor.app.util.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

public class AppConfigManager {
	private static AppConfigManager instance;
	private Context context;
	public static String baseUrl = "";
	public static String host = "";
	public static String wwwHost = "";

	public enum NET_TYPE {
		TEMP_DEVELOPEMENT, DEVELOPEMENT, TEST, PRODUCE, RELEASE
	}

	public static AppConfigManager getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context rather than the caller's, so the singleton never holds
			// on to an Activity; later calls ignore the context they pass.
			instance = new AppConfigManager(context.getApplicationContext());
		}
		return instance;
	}

	private AppConfigManager(Context context) {
		this.context = context;
	}

	/**
	 * Logging here follows AppConstants.enableLogging, so this must run after the environment
	 * switch has set that flag.
	 */
	public void initShareSdk() {
		Config.isUmengSina = true;
		MobclickAgent.setDebugMode(AppConstants.enableLogging);
		MobclickAgent.setCatchUncaughtExceptions(true);
		UMShareAPI.get(context);
		PlatformConfig.setWeixin(context.getString(R.string.WECHAT_APPID), context.getString(R.string.WECHAT_APPSECRECT));
		PlatformConfig.setSinaWeibo(context.getString(R.string.SINA_KEY), context.getString(R.string.SINA_SECRET),
				"http://sns.whalecloud.com/sina2/callback");
		PlatformConfig.setQQZone(context.getString(R.string.QQ_APPID), context.getString(R.string.QQ_KEY));
		
		com.umeng.socialize.utils.Log.LOG = AppConstants.enableLogging;
		Config.isJumptoAppStore = true;
	}

	private void initPlaceholder() {
	}

	private void initLibraries() {
		ImageLoader2.init(context);
	}

	public void configureEnvironment() {
		// Each case sets baseUrl and host, but only PRODUCE and RELEASE set wwwHost, so in the
		// other three it keeps its earlier value, which is "" in a fresh process.
		switch (AppConstants.netType) {
		case TEMP_DEVELOPEMENT:
			baseUrl = "http://203.0.113.147/api/";
			host = "203.0.113.147";
			ChatConstants.currentUser = "test_user";
			AppConstants.enableLogging = true;
			Config.DEBUG = true;
			break;
		case DEVELOPEMENT:
			baseUrl = "http://203.0.113.149/api/";// 开发地址
			host = "dev.shop.example";
			AppConstants.enableLogging = true;
			ChatConstants.currentUser = "test_user";
			Config.DEBUG = true;
			// Wallet debug mode is switched on only in DEVELOPEMENT and TEST, and only when it is
			// not already on.
			if(!WalletManager.getDebugModel()){
				WalletManager.enableDebug();
			}
			break;
		case TEST:
			baseUrl = "http://dev.shop.example/api/";// 测试地址
			host = "dev.shop.example";
			AppConstants.enableLogging = true;
			Config.DEBUG = true;
			ChatConstants.currentUser = "test_user";
			if(!WalletManager.getDebugModel()){
				WalletManager.enableDebug();
			}
			break;
		case PRODUCE:
			baseUrl = "https://app.shop.example/api/";// 生产现场
			host = "app.shop.example";
			wwwHost = "www.shop.example";
			AppConstants.enableLogging = true;
			Config.DEBUG = true;
			ChatConstants.currentUser = "shop_service";
			break;
		case RELEASE:
			baseUrl = "https://app.shop.example/api/";// 生产现场
			host = "app.shop.example";
			wwwHost = "www.shop.example";
			AppConstants.enableLogging = false;
			ChatConstants.currentUser = "shop_service";
			Config.DEBUG = false;
			break;
		default:
			break;
		}
		// 本机的替身后台: 设置了 fashionfenke.baseUrl 时, 所有请求都发到它给的地址
		String localBaseUrl = System.getProperty("fashionfenke.baseUrl");
		// TextUtils.isEmpty is true for an unset property (null) as well as an empty one, and
		// either case keeps the switch's values. Otherwise host becomes the host part of the given
		// URL, and wwwHost is set equal to it.
		if (!TextUtils.isEmpty(localBaseUrl)) {
			baseUrl = localBaseUrl;
			host = Uri.parse(localBaseUrl).getHost();
			wwwHost = host;
		}
		// The SDKs start after the switch and the override so each one sees the final baseUrl and
		// logging flag. HttpManager receives baseUrl directly, so it must be initialized after
		// baseUrl is set.
		initLibraries();
		initUmengAnalytics();
		initShareSdk();

		// init networking API
		HttpManager.getInstance().init(context, baseUrl);
		// 旧版请求(NetImpl/NetTask, 如品牌列表)走 NetController, 同样要先初始化
		NetController.getInstance().init(context);

		initPlaceholder();

		Logger.setDebug(AppConstants.enableLogging);

		NetworkStateMonitor.getInstance(context).register();

		initJPush();
		
		initJMessage();
		
		initGdtTracker();
	}

	/**
	 * Ad tracking starts only below Android 6.0 (API 23). The channel is read with the same string
	 * it is then compared against: a match selects "ANDROID" and anything else selects
	 * "UNIONANDROID". Activation is then reported.
	 */
	private void initGdtTracker() {
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
			String appStoreChannel = "ssfk_yingyongbao";
			String channel = ChannelReader.getChannel(context, appStoreChannel);
			if (TextUtils.equals(channel, appStoreChannel)) {
				GDTTracker.init(context, "ANDROID");
			}else{
				GDTTracker.init(context, "UNIONANDROID");
			}
			GDTTracker.activateApp(context);
		}
		
	}

	private void initJMessage() {
		JMessageHelper.getInstance().init(context);
	}

	private void initUmengAnalytics() {
		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context.getApplicationContext(), context.getString(R.string.UMENG_APPKEY), ChannelReader.getChannel(context, "ssfk_yingyongbao")));
	}

	private void initJPush() {
		JPushInterface.init(context);
		JPushInterface.setDebugMode(AppConstants.enableLogging);

		// Binds the push layout's icon, title and message views, uses the launcher icon in both
		// the status bar and the layout, and registers the builder as id 1.
		CustomPushNotificationBuilder b = new CustomPushNotificationBuilder(context, R.layout.layout_push_notify, R.id.iv_icon, R.id.tv_title, R.id.tv_message);
		b.statusBarDrawable = R.mipmap.ic_launcher;
		b.layoutIconDrawable = R.mipmap.ic_launcher;
		JPushInterface.setPushNotificationBuilder(1, b);
	}
}
