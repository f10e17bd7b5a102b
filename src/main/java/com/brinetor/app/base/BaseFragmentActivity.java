/*
 * FragmentActivity base with the same request, permission and view-forwarding flow as the plain
 * activity base, and also the host that BaseFragment reads its request tag from. onCreate must run
 * before any request, because it builds the ViewHelper and the response listener that the lazily
 * created RequestLoader captures. Start calls save the request and its mode before checking
 * READ_PHONE_STATE on Android 6.0 and later, and onRequestPermissionsResult replays the saved
 * request once the permission is granted. Responses pass through handleResponse, which stores the
 * server clock offset, while onResume and onPause report sessions to MobclickAgent only.
 */
package com.brinetor.app.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.brinetor.app.bean.Response;
import com.brinetor.app.net.Request;
import com.brinetor.app.net.RequestLoader;
import com.brinetor.app.net.ResponseCallback;
import com.brinetor.app.util.SpUtils;
import com.brinetor.app.util.StatusBarUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Request code matched in onRequestPermissionsResult; it only needs to differ from the other
	 * codes this activity passes to requestPermissions.
	 */
	private static final int PERMISSION_REQUEST_CODE = 1001;

	private RequestLoader requestLoader;
	private ResponseCallback responseListener;

	private ViewHelper dialogHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBarLightMode(BaseFragmentActivity.this);
		dialogHelper = new ViewHelper(BaseFragmentActivity.this);

		// Created in onCreate. getRequestLoader must not run earlier, or the loader would hold a
		// null listener.
		responseListener = new ResponseCallback() {
			@Override
			public void onResult(int requestId, Response response) {
				handleResponse(requestId, response);
			}
		};
	}

	/**
	 * Returns null by default. Fragments built on BaseFragment call this method to tag their own
	 * loaders, so an override here changes their tag too.
	 */
	public String getRequestTag() {
		return null;
	}

	/**
	 * Created on first use and then reused; the listener and the tag are captured only at that
	 * moment.
	 */
	private RequestLoader getRequestLoader() {
		if (this.requestLoader == null) {
			this.requestLoader = new RequestLoader(this, responseListener, getRequestTag());
		}
		return this.requestLoader;
	}

	/**
	 * Both clocks are compared in milliseconds: a server timestamp of 2,000 s against a local
	 * 1,999,000 ms stores -1,000, so the local clock is one second behind. An unsuccessful
	 * response leaves the stored value unchanged.
	 */
	public void handleResponse(int requestId, Response responseCallback) {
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
				// grantResults can be empty when the prompt is interrupted, so the length is
				// checked before index 0 is read; only one permission is ever requested.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Replays the request saved by the last start call, using run or
					// runWithLoading as that call chose.
					if (deferred) {
						getRequestLoader().runWithLoading(this.requestId, this.requestCallback);
					} else {
						getRequestLoader().run(this.requestId, this.requestCallback);
					}
				} else {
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
	 * The pending request is kept for replay after the permission prompt. Only the latest one
	 * survives: a start call made before the user answers replaces the saved id, request and mode.
	 */
	private int requestId;
	private Request requestCallback;
	private boolean deferred;
	public void startRequest(int requestId, Request requestCallback) {
		this.requestId = requestId;
		this.requestCallback = requestCallback;
		deferred = false;
		// Below Android 6.0 (M) permissions are granted at install, so the request runs at once.
		// From M on, it waits for the prompt unless READ_PHONE_STATE is already granted.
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
	 * Same flow as startRequest, but the deferred flag makes both the direct path and the replay
	 * use runWithLoading.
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


	public void startTracking() {
		getRequestLoader().showLoading();
	}

	public void stopTracking() {
		getRequestLoader().hideLoading();
	}

    /**
     * This method and the view methods below use dialogHelper, which onCreate creates, so they
     * must not be called before onCreate.
     */
    public void showToast(String message) {
        dialogHelper.showLongToast(message);
    }

    public void showToastRes(int messageId) {
        dialogHelper.showLongToastRes(messageId);
    }

    public void showMessage(String message) {
        dialogHelper.showShortToast(message);
    }

    public void showMessageRes(int messageId) {
        dialogHelper.showLongToastRes(messageId);
    }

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

	public void setNegativeButtonRes(int titleRes, int colorRes, View.OnClickListener onClickListener) {
		setNegativeButtonWithIcon(getString(titleRes), colorRes, onClickListener);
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

	public boolean isDismissOnTouch() {
		return true;
	}

	public void showDialog() {
		dialogHelper.hideBackButton();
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

	/**
	 * Hides the empty view through hideEmpty; the loading view from setTitleText or setGravityRes
	 * is hidden by dismissAll.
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

	public void setGravityRes(int loadingRes) {
		dialogHelper.showLoadingRes(loadingRes);
	}

	public void setWidthRes(int widthRes) {
		dialogHelper.setEmptyBg(widthRes);
	}

	public void showItemDialog(int iconRes, final String title, View.OnClickListener onClickListener) {
		dialogHelper.showEmptyWithIcon(iconRes, title, onClickListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only MobclickAgent is told about sessions here; unlike the plain activity base,
		// GDTTracker is not called.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
