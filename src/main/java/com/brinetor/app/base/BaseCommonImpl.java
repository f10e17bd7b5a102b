/*
 * Gives activities, fragment activities, fragments and custom views one shared set of UI helpers:
 * top-bar buttons, title and background, toasts, and an empty/loading/error panel. Each
 * constructor stores one host, and getContext and findViewById resolve the context and views from
 * whichever host is set, so every helper acts on that host's layout. The panel is a ViewStub with
 * id empty that is inflated on first use and then cached. One Toast is reused across calls.
 * Top-bar helpers quietly do nothing when the layout lacks the matching view id.
 */
package com.brinetor.app.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.app.R;
import com.brinetor.app.view.EmptyView;
import com.brinetor.app.view.dialog.TopBarView;

public class BaseCommonImpl implements IBaseCommon {

	private TopBarView mLoadingProgressDialog = null;
	/**
	 * Only one of these four host fields is set, by whichever constructor was used; the other
	 * three stay null.
	 */
	private BaseActivity mBaseActivity;
	private BaseFragmentActivity mBaseFragmentActivity;
	private BaseFragment mBaseFragment;
	private BaseView mBaseView;

	/**
	 * Shared by the long and short toast helpers: the helper that creates it fixes its duration,
	 * and later calls only replace the text.
	 */
	private Toast mToast;
	/**
	 * Holds the result of inflating the empty ViewStub; it stays null until getEmptyView first
	 * finds and inflates the stub.
	 */
	private EmptyView mEmptyView;

	public BaseCommonImpl(BaseActivity activity) {
		mBaseActivity = activity;
	}

	public BaseCommonImpl(BaseFragmentActivity baseFragmentActivity) {
		mBaseFragmentActivity = baseFragmentActivity;
	}

	public BaseCommonImpl(BaseView view) {
		mBaseView = view;
	}

	public BaseCommonImpl(BaseFragment fragment) {
		mBaseFragment = fragment;
	}

    /**
     * Checks the hosts in the order activity, view, fragment, fragment activity. A fragment host
     * yields its activity, which is null while the fragment is detached.
     */
    private Context getContext() {
        if (mBaseActivity != null) {
            return mBaseActivity;
        } else if (mBaseView != null) {
            return mBaseView.getContext();
        } else if (mBaseFragment != null) {
            return mBaseFragment.getActivity();
        } else if (mBaseFragmentActivity != null) {
            return mBaseFragmentActivity;
        }
        return null;
    }

	/**
	 * Searches the hosts in the same order as getContext. For a fragment it searches getView(), so
	 * it needs the fragment's view to exist already.
	 */
	private View findViewById(int id) {
		if (mBaseActivity != null) {
			return mBaseActivity.findViewById(id);
		} else if (mBaseView != null) {
			return mBaseView.findViewById(id);
		} else if (mBaseFragment != null) {
			return mBaseFragment.getView().findViewById(id);
		} else if (mBaseFragmentActivity != null) {
			return mBaseFragmentActivity.findViewById(id);
		}
		return null;
	}

	/**
	 * Goes through getContext, so it needs a resolvable context.
	 */
	private String getString(int id) {
		return getContext().getResources().getString(id);
	}

	@Override
	public void initTopBarLeftButton() {
		View button = findViewById(R.id.button_left);
		if (button != null) {
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only activity hosts close, and isDismissOnTouch lets the host refuse. View and
					// fragment hosts do nothing on click.
					if (mBaseActivity != null) {
						if (mBaseActivity.isDismissOnTouch()) {
							mBaseActivity.finish();
						}
					} else if (mBaseFragmentActivity != null) {
						if (mBaseFragmentActivity.isDismissOnTouch()) {
							mBaseFragmentActivity.finish();
						}
					}
				}
			});
		}
	}

	@Override
	public void setTopBarLeftButton(int iconId) {
		// The cast expects button_left to be an ImageButton. Unlike initTopBarLeftButton, this
		// listener closes only a BaseActivity host.
		ImageButton leftButton = (ImageButton) findViewById(R.id.button_left);
		if (leftButton != null) {
			leftButton.setImageResource(iconId);
			leftButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mBaseActivity != null && mBaseActivity.isDismissOnTouch()) {
						mBaseActivity.finish();
					}
				}
			});
		}
	}

	@Override
	public void setTopBarLeftButton(int iconId, OnClickListener listener) {
		ImageButton leftButton = (ImageButton) findViewById(R.id.button_left);
		if (leftButton != null) {
			leftButton.setImageResource(iconId);
			leftButton.setOnClickListener(listener);
		}
	}
	
	/**
	 * 隐藏左侧图片按钮
	 */
	@Override
	public void hideLeftButton(){
		View leftButton = findViewById(R.id.button_left);
		if(leftButton!=null){
			leftButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void setTopBarRightButton(int stringId, OnClickListener listener) {
		setTopBarRightButton(getString(stringId), listener);
	}

	@Override
	public void setTopBarRightButton(String text, OnClickListener listener) {
		// -1 means keep the current text color; the four-argument overload checks for it.
		setTopBarRightButton(text, -1, listener);
	}

	@Override
	public void setTopBarRightButton(int stringId, int color, OnClickListener listener) {
		setTopBarRightButton(getString(stringId), color, listener);
	}

	@Override
	public void setTopBarRightButton(String text, int color, OnClickListener listener) {
		TextView textButton = (TextView) findViewById(R.id.button_right);
		if (textButton != null) {
			textButton.setOnClickListener(listener);
			textButton.setText(text);
			// The int -1 as ARGB is 0xFFFFFFFF (opaque white), so passing opaque white leaves the
			// color unchanged.
			if (color != -1) {
				textButton.setTextColor(color);
			}
			// Removes any icon left by setTopBarRightIconButton, because both helpers share
			// button_right.
			textButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	@Override
	public void setTopBarRightIconButton(int resId, OnClickListener listener) {
		TextView textButton = (TextView) findViewById(R.id.button_right);
		if (textButton != null) {
			textButton.setOnClickListener(listener);
			// Clears the text so that only the left compound drawable, taken from resId, shows.
			textButton.setText(null);
			textButton.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		}
	}

	@Override
	public void setTopBarTitle(int stringId) {
		setTopBarTitle(getString(stringId));
	}

	@Override
	public void setTopBarTitle(String title) {
		TextView titleView = (TextView) findViewById(R.id.top_title);
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	@Override
	public void setTopBarTitle(int stringId, int color) {
		setTopBarTitle(getString(stringId), color);
	}

	@Override
	public void setTopBarTitle(String title, int color) {
		TextView titleView = (TextView) findViewById(R.id.top_title);
		if (titleView != null) {
			titleView.setText(title);
			titleView.setTextColor(color);
		}
	}

	@Override
	public void setTopBarBackgroundColor(int color) {
		View view = findViewById(R.id.topbar);
		if (view != null) {
			view.setBackgroundColor(color);
		}
	}

	@Override
	public void setTopBarBackground(Drawable background) {
		View view = findViewById(R.id.topbar);
		if (view != null) {
			view.setBackgroundDrawable(background);
		}
	}

	@Override
	public void setTopBarBackgroundResource(int resid) {
		View view = findViewById(R.id.topbar);
		if (view != null) {
			view.setBackgroundResource(resid);
		}
	}

	@Override
	public void showLongToast(String message) {
		// Does nothing when no context resolves, for example for a detached fragment host.
		if(getContext() != null){
			if (mToast == null) {
				mToast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
			} else {
				mToast.setText(message);
			}
			mToast.show();
		}
	}

	@Override
	public void showLongToast(int messageId) {
		showLongToast(getString(messageId));
	}

	@Override
	public void showShortToast(String message) {
		if(getContext() != null){
			if (mToast == null) {
				mToast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
			} else {
				mToast.setText(message);
			}
			mToast.show();
		}
	}

	@Override
	public void showShortToast(int messageId) {
		showShortToast(getString(messageId));
	}

	/**
	 * 得到Empty控件
	 *
	 * @return
	 */
	private EmptyView getEmptyView() {
		// Inflates only once, because a ViewStub replaces itself in its parent when inflated; the
		// cached view is returned after that. Returns null if the id is missing or is not a
		// ViewStub. The cast expects the stub's layout root to be an EmptyView.
		if (mEmptyView == null) {
			View view = findViewById(R.id.empty);
			if (view != null && view instanceof ViewStub) {
				mEmptyView = (EmptyView) ((ViewStub) view).inflate();
			}
		}
		return mEmptyView;
	}

	@Override
	public void showEmpty(String message) {
		showEmpty(R.drawable.base_ic_empty, message, null, null);
	}

	@Override
	public void showEmpty(int messageId) {
		showEmpty(R.drawable.base_ic_empty, getString(messageId), null, null);
	}

	/**
	 * 隐藏Empty
	 */
	@Override
	public void hideEmpty() {
		// Checks the cached field instead of calling getEmptyView, so hiding never inflates the
		// stub.
		if (mEmptyView != null) {
			mEmptyView.setVisibility(View.GONE);
			getEmptyView().setOnClickListener(null);
		}
	}


	@Override
	public void showEmpty(int iconResId, int msgResId, int btnResId, OnClickListener listener) {
		showEmpty(iconResId, getString(msgResId), getString(btnResId), listener);
	}

	@Override
	public void showEmpty(int iconResId, String message, String button, OnClickListener buttonListener) {
		// Requires the empty ViewStub in the host layout, since getEmptyView returns null
		// otherwise. This stops any animation from showLoadViewAnimation and clears a panel-wide
		// retry listener set by showErrorWithRetry.
		getEmptyView().stopLoading();
		getEmptyView().setOnClickListener(null);
		getEmptyView().setVisibility(View.VISIBLE);
		getEmptyView().setMessage(message);
		getEmptyView().setIcon(iconResId);
		// A null listener hides the button. Otherwise only its listener and text are set, and the
		// button keeps whatever visibility it already had.
		if (buttonListener == null) {
			getEmptyView().setButtonVisibility(View.GONE);
		} else {
			getEmptyView().setButtonClickListener(buttonListener);
			getEmptyView().setButtonText(button);
		}
	}

	@Override
	public void showLoadViewAnimation(int messageId) {
		showLoadViewAnimation(getContext().getString(messageId));
	}

	@Override
	public void showLoadViewAnimation(String message) {
		// Drops any retry listener, so tapping the panel during loading does nothing.
		getEmptyView().setOnClickListener(null);
		getEmptyView().setVisibility(View.VISIBLE);
		getEmptyView().setMessage(message);
		getEmptyView().setIcon(R.drawable.progress_loading_icon);
		getEmptyView().setButtonVisibility(View.GONE);
		// The animation runs until hideLoadViewAnimation, showEmpty or showErrorWithRetry calls
		// stopLoading.
		getEmptyView().startLoading();
	}

	/**
	 * 停止加载动画
	 */
	@Override
	public void hideLoadViewAnimation() {
		// Does nothing if the panel was never inflated or is already hidden.
		if (mEmptyView != null && getEmptyView().getVisibility() != View.GONE) {
			getEmptyView().setOnClickListener(null);
			getEmptyView().stopLoading();
			getEmptyView().setVisibility(View.GONE);

		}
	}

	@Override
	public void showErrorWithRetry(int msgResId, final OnClickListener retryListener) {
		showErrorWithRetry(getString(msgResId), retryListener);
	}

	@Override
	public void showErrorWithRetry(String message, final OnClickListener retryListener) {
		showErrorWithRetry(R.drawable.base_ic_empty, message, retryListener);
	}

	@Override
	public void showErrorWithRetry(int iconResId, String message, final OnClickListener retryListener) {
		getEmptyView().setVisibility(View.VISIBLE);
		getEmptyView().stopLoading();
		getEmptyView().setMessage(message);
		// The retry listener is attached to the whole panel, not to its button, which is hidden
		// here. hideEmpty and the loading and empty helpers clear it again.
		getEmptyView().setButtonVisibility(View.GONE);
		getEmptyView().setIcon(iconResId);
		getEmptyView().setOnClickListener(retryListener);
	}

}
