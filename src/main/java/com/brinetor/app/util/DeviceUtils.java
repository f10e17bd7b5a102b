/*
 * Static helpers that read device facts and hand callers' objects to system services. Methods that
 * need a service fetch it from the passed Context on each call rather than holding it, so the only
 * mutable state is the two version caches at the end. The telephony ID getters turn null into an
 * empty string, except getSubscriberId. Storage sizes are block size times block count read
 * through StatFs. The listen and register helpers pass the caller's listener or receiver to the
 * system and leave stopping or unregistering to the caller. hideKeyboard and isSoftInputVisible
 * cast the Context to Activity, so they need one.
 */
package com.brinetor.app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;

/**
 * 设备硬件相关
 * 
 */
public final class DeviceUtils {

	/**
	 * 操作系统版本号
	 */
	public static final String osVersion = android.os.Build.VERSION.RELEASE;

	/**
	 * 手机型号
	 */
	public static final String model = android.os.Build.MODEL;

	/**
	 * 操作系统SDK版本号
	 */
	public static final String getSdkVersion() {
		// Returns the API level in its string form, so callers comparing levels must parse it
		// first.
		return android.os.Build.VERSION.SDK;
	}

	/**
	 * 检测sd卡是否可用
	 */
	public static boolean isSdCardMounted() {
		// Only the fully mounted state counts; a read-only card gives false here, yet
		// getSdCardPath still returns a path for it.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 复制内容到剪贴板
	 */
	@SuppressWarnings("deprecation")
	public static void copyToClipboard(Context context, String text) {
		// The clipboard service object is also an instance of this older android.text type, so the
		// cast holds; setText replaces the current clip.
		ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		manager.setText(text);
	}

	/**
	 * 获取IMSI号
	 */
	@SuppressLint("MissingPermission")
	public static final String getSubscriberId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returned as is, so it can be null, unlike the two getters below.
		return tm.getSubscriberId();
	}

	/**
	 * 获取IMEI号
	 */
	@SuppressLint("MissingPermission")
	public static final String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		// A null ID becomes an empty string so callers can compare or concatenate without a null
		// check.
		if (deviceId == null) {
			deviceId = "";
		}
		return deviceId;
	}

	/**
	 * 获取SIM卡序列号
	 */
	@SuppressLint("MissingPermission")
	public static final String getSimSerialNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String simSerialNumber = tm.getSimSerialNumber();
		if (simSerialNumber == null) {
			simSerialNumber = "";
		}
		return simSerialNumber;
	}

	/**
	 * 显示软键盘
	 */
	public static void showKeyboard(final EditText editText, final Context context) {
		// Posting defers the focus and keyboard request until the view's message queue reaches it,
		// after work already queued such as layout.
		editText.post(new Runnable() {
			@Override
			public void run() {
				editText.requestFocus(editText.getText().length());
				InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				// This toggles rather than shows, so calling it while the keyboard is already up
				// hides it.
				inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

			}
		});
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideKeyboard(Context context) {
		// Context must be an Activity or the cast throws; with no focused view there is no window
		// token, so nothing is hidden.
		View view = ((Activity) context).getCurrentFocus();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	/**
	 * 检测是否打开输入法
	 */
	public static boolean isSoftInputVisible(Context context) {
		Window window = ((Activity) context).getWindow();
		// Compares the whole softInputMode for equality, so a mode that also carries adjust bits,
		// such as visible plus adjustResize, reads as false.
		return (window.getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	/**
	 * 获取屏幕尺寸
	 */
	public static final ScreenSize getScreenSize(Context ctx) {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		WindowManager mWindowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		// Fills the metrics from the default display; width and height are pixels in the current
		// orientation.
		mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
		int width = mDisplayMetrics.widthPixels;
		int height = mDisplayMetrics.heightPixels;
		return new ScreenSize(width, height);
	}

	/**
	 * 获取手机内部总的存储空间
	 */
	public static final long getTotalRomSize(Context ctx) {
		// Measures the user data partition.
		File path = Environment.getDataDirectory();
		// Both factors are long, so the product cannot overflow int: 4096-byte blocks times
		// 2,000,000 blocks gives 8,192,000,000 bytes.
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return blockSize * totalBlocks;
	}

	/**
	 * 获取手机内部剩余存储空间
	 */
	public static final long getAvailableRomSize(Context ctx) {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		// Counts only blocks available to apps, which excludes reserved blocks, so this is at most
		// the total from getTotalRomSize.
		long availableBlocks = stat.getAvailableBlocks();
		return blockSize * availableBlocks;
	}

	/**
	 * 获取SDCARD的总空间
	 */
	public static final long getTotalSdCardSize() {
		// Stays 0 when getSdCardPath returns null, that is, when storage is neither mounted nor
		// mounted read-only.
		long totalSize = 0;
		String sdcard = getSdCardPath();
		if (sdcard != null) {
			StatFs statFs = new StatFs(sdcard);
			long blockSize = statFs.getBlockSize();
			long totalBlocks = statFs.getBlockCount();
			totalSize = blockSize * totalBlocks;
		}
		return totalSize;
	}

	/**
	 * 获取SDCARD的剩余空间
	 */
	public static final long getAvailableSdCardSize() {
		long availSize = 0;
		String sdcard = getSdCardPath();
		if (sdcard != null) {
			StatFs statFs = new StatFs(sdcard);
			long blockSize = statFs.getBlockSize();
			long availableBlocks = statFs.getAvailableBlocks();
			availSize = blockSize * availableBlocks;
		}
		return availSize;
	}

	/**
	 * 获取sdcard的存放路径
	 */
	public static final String getSdCardPath() {
		String sdPath = null;
		String state = Environment.getExternalStorageState();
		// Read-only media still yield a path, so sizes can be read even though writes there would
		// fail.
		if ((Environment.MEDIA_MOUNTED.equals(state)) || (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			sdPath = sdcardDir.getPath();
		}
		return sdPath;
	}

	/**
	 * 网络类型
	 */
	public static final NetworkInfo getNetworkInfo(Context context, int connectivityType) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connManager.getNetworkInfo(connectivityType);
	}

	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetworkConnected(Context context) {
        // A null context, null manager or null array all give false instead of throwing.
        if (context != null) {
        	ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
	            NetworkInfo[] mNetworkInfo = mConnectivityManager.getAllNetworkInfo();
		        if (mNetworkInfo != null) {
					for (int i = 0; i < mNetworkInfo.length; i++) {
						// Returns true as soon as any network of any type is connected; a network
						// still connecting counts as not connected.
						if (mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
		        }
            }
        }
		return false;
	}

	public static final void listenCallState(Context context, PhoneStateListener listener) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Events are replaced, not added: calling listenCellLocation later with the same listener
		// drops call-state updates.
		tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	public static final void listenCellLocation(Context context, PhoneStateListener listener) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(listener, PhoneStateListener.LISTEN_CELL_LOCATION);
	}

	public static final void stopListening(Context context, PhoneStateListener listener) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// LISTEN_NONE removes every event for this listener, undoing either listen helper.
		tm.listen(listener, PhoneStateListener.LISTEN_NONE);
	}

	public static final void registerBatteryReceiver(Context context, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Battery-changed is sticky, so the receiver also gets the last battery state right after
		// registering.
		context.registerReceiver(receiver, filter);
	}

	public static final void registerScreenReceiver(Context context, BroadcastReceiver receiver) {
		IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		// The same receiver is registered once per filter, so its onReceive must check the action;
		// one unregisterReceiver call removes both.
		context.registerReceiver(receiver, screenOffFilter);
		IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		context.registerReceiver(receiver, screenOnFilter);
	}

	/**
	 * 拨号
	 */
	public static void callPhone(Context context, String phonenumber) {
		// Null or empty numbers do nothing; hyphens are stripped, so "123-456" dials "tel:123456".
		if (!CommonUtils.isEmpty((Object) phonenumber)) {
			if (phonenumber.contains("-")) {
				phonenumber = phonenumber.replace("-", "");
			}
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + phonenumber));
			// ACTION_CALL places the call without a confirmation screen, so the app needs the call
			// permission granted or startActivity throws SecurityException.
			context.startActivity(intent);
		}
	}
	
	/**
	 * 屏幕尺寸
	 */
	public static class ScreenSize {

		/**
		 * Width and height in pixels, set once by the constructor and read-only afterwards.
		 */
		private int width;
		private int height;

		public ScreenSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}
	}
	
	/**APP版本号,一般每次更新自加*/
	private static int cachedVersionCode = 0;
	/**
	 * Zero means not loaded. The first call reads versionCode from the package manager; on any
	 * failure the cache becomes 1, which is nonzero, so later calls return 1 without retrying.
	 */
	public static int getVersionCode(Context ctx) {
		try {
			if (cachedVersionCode == 0) {
				PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
				cachedVersionCode = pi.versionCode;
			}
		} catch (Exception e) {
			Logger.error(e.getMessage());
			cachedVersionCode = 1;
		}
		return cachedVersionCode;
	}
	
	/**
	 * Null or empty means not loaded; a failure stores "1.x.x", which then sticks like a loaded
	 * name, while a package whose versionName is null is queried again on each call.
	 */
	private static String cachedVersionName = null;
	/** APP版本名称,一般每次大版本更新变化*/
	public static String getVersionName(Context ctx) {
		try {
			if (TextUtils.isEmpty(cachedVersionName)) {
				PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
				cachedVersionName = pi.versionName;
			}
		} catch (Exception e) {
			Logger.error(e.getMessage());
			cachedVersionName = "1.x.x";
		}
		return cachedVersionName;
	}

}
