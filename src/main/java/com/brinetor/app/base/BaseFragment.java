/*
 * Base fragment that inflates the layout named by getLayoutRes, runs network requests through a
 * lazily created RequestLoader and passes view and toast calls on to a ViewHelper built for the
 * fragment. Unlike the activity bases, the response listener and the ViewHelper exist from
 * construction, and requests run at once with no permission check. The loader's tag comes from the
 * host activity, which must be a BaseFragmentActivity. Visibility hints become onFragmentVisible
 * calls for subclasses.
 */
package com.brinetor.app.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinetor.app.bean.Response;
import com.brinetor.app.net.Request;
import com.brinetor.app.net.RequestLoader;
import com.brinetor.app.net.ResponseCallback;
import com.brinetor.app.util.SpUtils;

public abstract class BaseFragment extends Fragment {

	public abstract int getLayoutRes();

	private ViewHelper dialogHelper = new ViewHelper(this);

	private RequestLoader requestLoader;
	/**
	 * Built at construction, so the loader may be created at any time after the fragment is
	 * attached.
	 */
	private ResponseCallback responseListener = new ResponseCallback() {
		@Override
		public void onResult(int requestId, Response response) {
			handleResponse(requestId, response);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself; inflating with true would attach it a second time.
		return inflater.inflate(getLayoutRes(), container, false);
	}

	/**
	 * Casts getActivity() to BaseFragmentActivity, so this throws ClassCastException when getActivity() returns any
	 * other type.
	 */
	public String getRequestTag() {
		return ((BaseFragmentActivity)getActivity()).getRequestTag();
	}

	/**
	 * Needs the fragment to be attached: getContext() gives the loader its context, and
	 * getRequestTag reaches the host activity. Both are read only when the loader is first built.
	 */
	private RequestLoader getRequestLoader() {
		if (this.requestLoader == null) {
			this.requestLoader = new RequestLoader(getContext(), responseListener, getRequestTag());
		}
		return this.requestLoader;
	}

	/**
	 * Calls getActivity() when the response arrives, so the fragment must still be attached then.
	 * The offset is the same as in the activities: local milliseconds minus the server's seconds
	 * times 1000.
	 */
	public void handleResponse(int requestId, Response responseCallback) {
		if (responseCallback.isSuccess()) {
			// Store the offset between the local clock and the server clock
			SpUtils.putServerTime(getActivity().getApplicationContext(), System.currentTimeMillis()
					- responseCallback.getTimestamp() * 1000L);
		}
	}

	/**
	 * No READ_PHONE_STATE check is made here; unlike the activity bases, both start methods call
	 * the loader directly.
	 */
	public void startRequest(int requestId, Request requestCallback) {
		getRequestLoader().run(requestId, requestCallback);
	}

	public void startRequestDeferred(int requestId, Request requestCallback) {
		getRequestLoader().runWithLoading(requestId, requestCallback);
	}

	public void startTracking() {
		getRequestLoader().showLoading();
	}

	public void stopTracking() {
		getRequestLoader().hideLoading();
	}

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
	 * stopTracking goes through getRequestLoader, so a loader is created here if none existed. The
	 * cancel below therefore always runs.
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

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			dispatchVisible();
		} else {
			dispatchInvisible();
		}
	}

	/**
	 * No subclass hook exists for the hidden case; only onFragmentVisible is exposed.
	 */
	private void dispatchInvisible() {

	}

	private void dispatchVisible() {
		onFragmentVisible();
	}

	public void onFragmentVisible() {

	}

	/**
	 * The methods from here to showItemDialog only pass their arguments to dialogHelper. The
	 * variants that take a string resource call getString first, which needs an attached fragment.
	 */
	public void dismissDialog() {
		dialogHelper.bindBackButton();
	}

	public void setIconRes(int iconRes) {
		dialogHelper.setBackButtonIcon(iconRes);
	}

	public void setPositiveButton(int iconRes, View.OnClickListener listener) {
		dialogHelper.setBackButtonIcon(iconRes, listener);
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

	public boolean isDismissOnTouch() {
		return true;
	}

	public void showDialog() {
		dialogHelper.hideBackButton();
	}

	public void setMessageRes(int messageId) {
		dialogHelper.setTitle(getString(messageId));
	}

	public void setNegativeButtonRes(int titleRes, int colorRes, View.OnClickListener onClickListener) {
		setNegativeButtonWithIcon(getString(titleRes), colorRes, onClickListener);
	}

	public void setNegativeButtonWithIcon(final String title, int colorRes, View.OnClickListener onClickListener) {
		dialogHelper.setTitleWithIcon(title, colorRes, onClickListener);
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

	/**
	 * Hides the empty view; the loading view from setTitleText or setGravityRes is hidden by
	 * dismissAll.
	 */
	public void hideLoading() {
		dialogHelper.hideEmpty();
	}

	public void setButtonStyled(int titleRes, int colorRes, int backgroundRes, View.OnClickListener onClickListener) {
		dialogHelper.showEmptyWithButton(titleRes, colorRes, backgroundRes, onClickListener);
	}

	public void showConfirmDialogDefault(int iconRes, String title, String message, View.OnClickListener listener) {
		dialogHelper.showEmptyWithNetFlag(iconRes, title, message, listener, true);
	}

	public void showConfirmDialog(int iconRes, String title, String message, View.OnClickListener listener, boolean isEnabled) {
		dialogHelper.showEmptyWithNetFlag(iconRes, title, message, listener, isEnabled);
	}

	public void setWidthRes(int widthRes) {
		dialogHelper.setEmptyBg(widthRes);
	}
	public void setGravityRes(int loadingRes) {
		dialogHelper.showLoadingRes(loadingRes);
	}

	public void setTitleText(String loadingText) {
		dialogHelper.showLoading(loadingText);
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

	/**
	 * Returns null while getView() returns null, instead of throwing. The result takes the type
	 * the caller assigns it to.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findViewByRes(int resId) {
		return getView() != null ? (T) getView().findViewById(resId) : null;
	}
}
