/*
 * Base activity that sends network calls through a lazily built RequestLoader, checks the
 * READ_PHONE_STATE permission first on Android 6.0 and later, and passes a large set of top-bar,
 * empty-view, loading and toast calls on to a ViewHelper. onCreate must run before any of this,
 * because it creates both the ViewHelper and the ResponseCallback that the loader is built with. A
 * start call saves its request in fields before the permission prompt, so
 * onRequestPermissionsResult can replay it in the same mode, run or runWithLoading. Every response
 * reaches handleResponse, which stores the clock offset, and onResume and onPause mark analytics
 * sessions.
 */
package com.brinetor.app.base;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.qq.e.track.GDTTracker;
import com.brinetor.app.bean.Response;
import com.brinetor.app.net.Request;
import com.brinetor.app.net.RequestLoader;
import com.brinetor.app.net.ResponseCallback;
import com.brinetor.app.util.SpUtils;
import com.brinetor.app.util.StatusBarUtils;
import com.umeng.analytics.MobclickAgent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BaseActivity extends Activity {

	/**
	 * Code passed to requestPermissions by both start methods and matched in
	 * onRequestPermissionsResult; any other code falls to the default branch.
	 */
	private static final int PERMISSION_REQUEST_CODE = 1001;

	private RequestLoader requestLoader;
	private ResponseCallback responseListener;

	private ViewHelper dialogHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBarLightMode(BaseActivity.this);
		dialogHelper = new ViewHelper(BaseActivity.this);

		// Created in onCreate, so getRequestLoader must not run before onCreate. A loader built earlier
		// would capture a null listener.
		responseListener = new ResponseCallback() {
			@Override
			public void onResult(int requestId, Response response) {
				handleResponse(requestId, response);
			}
		};
	}

	public String getRequestTag() {
		return null;
	}

	/**
	 * Builds the loader once and then reuses it, so the listener and getRequestTag are read only
	 * on the first call; a tag that changes later is never seen by the loader.
	 */
	private RequestLoader getRequestLoader() {
		if (this.requestLoader == null) {
			this.requestLoader = new RequestLoader(this, responseListener, getRequestTag());
		}
		return this.requestLoader;
	}

	public void handleResponse(int requestId, Response responseCallback) {
		// The timestamp is in seconds and is scaled to milliseconds: with a local clock of
		// 1,000,005,000 ms and a timestamp of 1,000,000 s the stored offset is 5,000, so the local
		// clock runs 5 s ahead. The long literal keeps the product in long arithmetic, failed
		// responses leave the old offset in place, and an override that skips super stops the
		// offset being stored.
		if (responseCallback.isSuccess()) {
			// Store the offset between the local clock and the server clock
			SpUtils.putServerTime(getApplicationContext(), System.currentTimeMillis()
					- responseCallback.getTimestamp() * 1000L);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch(requestCode) {
			case PERMISSION_REQUEST_CODE:
				// Only one permission is requested, so index 0 holds its result when one is given.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// deferred, requestId and requestCallback were saved by the last start call,
					// so the replay uses the same request and the same loader method.
					if (deferred) {
						getRequestLoader().runWithLoading(this.requestId, this.requestCallback);
					} else {
						getRequestLoader().run(this.requestId, this.requestCallback);
					}
				} else {
					// On denial the saved request is not run; onPermissionDenied is empty unless a
					// subclass overrides it.
					onPermissionDenied();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	public void onPermissionDenied() {

	}

	/**
	 * These fields hold the most recent start call for replay after the permission prompt. Only
	 * one pending request is held, so a second start call made before the user answers overwrites
	 * the first.
	 */
	private int requestId;
	private Request requestCallback;
	private boolean deferred;
	public void startRequest(int requestId, Request requestCallback) {
		this.requestId = requestId;
		this.requestCallback = requestCallback;
		deferred = false;
		// Before Android 6.0 (M) permissions are granted at install, so the request runs at once.
		// From M on, it runs now only if READ_PHONE_STATE is already granted, and otherwise after
		// the user answers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
					!= PackageManager.PERMISSION_GRANTED) {
				android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
						PERMISSION_REQUEST_CODE);
			} else {
				getRequestLoader().run(requestId, requestCallback);
			}
		} else {
			getRequestLoader().run(requestId, requestCallback);
		}
	}

	/**
	 * Follows the same flow as startRequest but sets deferred, so both the direct path and the
	 * replay call runWithLoading instead of run.
	 */
	public void startRequestDeferred(int requestId, Request requestCallback) {
		this.requestId = requestId;
		this.requestCallback = requestCallback;
		deferred = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
					!= PackageManager.PERMISSION_GRANTED) {
				android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
						PERMISSION_REQUEST_CODE);
			} else {
				getRequestLoader().runWithLoading(requestId, requestCallback);
			}
		} else {
			getRequestLoader().runWithLoading(requestId, requestCallback);
		}
	}

	/**
	 * Goes through getRequestLoader, so this creates the loader if none exists yet.
	 */
	public void startTracking() {
		getRequestLoader().showLoading();
	}

	public void stopTracking() {
		getRequestLoader().hideLoading();
	}
    /**
     * This method and the view methods below only pass their arguments to dialogHelper, which is
     * created in onCreate, so calling any of them earlier throws NullPointerException. showMessage
     * gives a short toast, and the other three toast methods give long ones.
     */
    public void showToast(String message) {
        dialogHelper.showLongToast(message);
    }

    public void showToastRes(int messageResId) {
        dialogHelper.showLongToastRes(messageResId);
    }

    public void showMessage(String message) {
        dialogHelper.showShortToast(message);
    }

    public void showMessageRes(int messageResId) {
        dialogHelper.showLongToastRes(messageResId);
    }

	/**
	 * stopTracking goes through getRequestLoader, so a loader always exists by the time the null check
	 * is reached.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopTracking();
		responseListener = null;
		if (requestLoader != null) {
			requestLoader.cancel();
		}
	}

	public void dismissDialog() {
		dialogHelper.bindBackButton();
	}

	public void setIconRes(int iconRes) {
		dialogHelper.setBackButtonIcon(iconRes);
	}

	public void setPositiveButton(int iconRes, View.OnClickListener listener) {
		dialogHelper.setBackButtonIcon(iconRes, listener);
	}

	public void setNegativeButton(int iconRes, View.OnClickListener listener) {
		dialogHelper.setRightIconButton(iconRes, listener);
	}

	public void setPositiveButtonRes(int textId, View.OnClickListener listener) {
		dialogHelper.setRightButton(getString(textId), listener);
	}

	public void setPositiveButtonText(String text, View.OnClickListener listener) {
		dialogHelper.setRightButton(text, listener);
	}

	public void setButtonWithIcon(int textId, int colorRes, View.OnClickListener listener) {
		dialogHelper.setRightButtonWithColor(getString(textId), colorRes, listener);
	}

	public void setButtonWithIconText(String text, int colorRes, View.OnClickListener listener) {
		dialogHelper.setRightButtonWithColor(text, colorRes, listener);
	}

	public void setIconTextRes(int titleRes, int colorRes) {
		dialogHelper.setTitleWithColor(getString(titleRes), colorRes);
	}

	public void setIconText(String title, int colorRes) {
		dialogHelper.setTitleWithColor(title, colorRes);
	}

	public void setCancelableRes(int colorRes) {
		dialogHelper.setTopBarBackgroundColor(colorRes);
	}

	public void setIcon(Drawable drawable) {
		dialogHelper.setTopBarBackground(drawable);
	}

	public void setLayoutRes(int layoutResId) {
		dialogHelper.setTopBarBackgroundRes(layoutResId);
	}
	public void setMessageRes(int messageId) {
		dialogHelper.setTitle(getString(messageId));
	}

	public void setMessage(String message) {
		dialogHelper.setTitle(message);
	}

	public void setLoadingText(String loadingText) {
		dialogHelper.showEmpty(loadingText);
	}

	public void setLoadingRes(int loadingRes) {
		dialogHelper.showEmptyRes(loadingRes);
	}

	public void setTitleText(String loadingText) {
		dialogHelper.showLoading(loadingText);
	}

	public void setGravityRes(int loadingRes) {
		dialogHelper.showLoadingRes(loadingRes);
	}

	public void setWidthRes(int widthRes) {
		dialogHelper.setEmptyBg(widthRes);
	}

	/**
	 * Name of the page last started with MobclickAgent; it stays null until the first setPageName
	 * call, so that call only starts a page.
	 */
	private String pageName;

	/**
	 * 一个界面内切换子页面(如Tab)时调用：统计结束上一个子页面，开始记录新的子页面
	 */
	public void setPageName(String name) {
		if (pageName != null) {
			MobclickAgent.onPageEnd(pageName);
		}
		pageName = name;
		MobclickAgent.onPageStart(name);
	}

	public boolean isDismissOnTouch() {
		return true;
	}

	public void showDialog() {
		dialogHelper.hideBackButton();
	}

	/**
	 * Hides the empty view through hideEmpty; the loading view shown by setTitleText or
	 * setGravityRes is hidden by dismissAll.
	 */
	public void hideLoading() {
		dialogHelper.hideEmpty();
	}

	public void dismissAll() {
		dialogHelper.hideLoading();
	}

	public void setNeutralButton(int neutralRes, View.OnClickListener onClickListener) {
		dialogHelper.showEmptyWithClickRes(neutralRes, onClickListener);
	}

	public void setNegativeButtonText(final String title, View.OnClickListener onClickListener) {
		dialogHelper.showEmptyWithClick(title, onClickListener);
	}

	public void showItemDialog(int iconRes, final String title, View.OnClickListener onClickListener) {
		dialogHelper.showEmptyWithIcon(iconRes, title, onClickListener);
	}

	public void setNegativeButtonRes(int titleRes, int colorRes, View.OnClickListener onClickListener) {
		setNegativeButtonWithIcon(getString(titleRes), colorRes, onClickListener);
	}

	public void setNegativeButtonWithIcon(final String title, int colorRes, View.OnClickListener onClickListener) {
		dialogHelper.setTitleWithIcon(title, colorRes, onClickListener);
	}

	public void setButtonStyled(int titleRes, int colorRes, int backgroundRes, View.OnClickListener onClickListener) {
		dialogHelper.showEmptyWithButton(titleRes, colorRes, backgroundRes, onClickListener);
	}

	public void showConfirmDialog(int iconRes, String title, String message, View.OnClickListener listener, boolean isEnabled) {
		dialogHelper.showEmptyWithNetFlag(iconRes, title, message, listener, isEnabled);
	}

	public void showConfirmDialogDefault(int iconRes, String title, String message, View.OnClickListener listener) {
		dialogHelper.showEmptyWithNetFlag(iconRes, title, message, listener, true);
	}

	/**
	 * Hashes the bytes of str.getBytes() in the platform default charset and writes each of the 16
	 * digest bytes as two lowercase hex digits, 32 characters in all. The 0xFF mask turns the byte
	 * -1 into 255, giving ff rather than ffffffff, and a one-digit value such as 10 ("a") is
	 * padded to "0a". If MD5 is unavailable, the stack trace is printed and an empty string is
	 * returned.
	 */
	public static String md5Hex(String str) {
		MessageDigest md;
		String result = "";
		try {
			StringBuffer buf = new StringBuffer();
			md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes());
			for (byte aByte : bytes) {
				String h = Integer.toHexString(0xFF & aByte);
				if (h.length() < 2) {
					h = '0' + h;
				}

				buf.append(h);
			}

			result = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each onResume is paired with the onPause below, so both trackers record one session for
		// each time the activity is in the foreground.
		GDTTracker.onSessionStart(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GDTTracker.onSessionEnd(this);
		MobclickAgent.onPause(this);
	}
}
