/*
 * Carries out top-bar, toast, empty-view and loading-placeholder operations for whichever host it
 * was built with: an activity, a fragment-activity, a fragment or a BaseView. Each constructor
 * sets one host field, and getContext and findView pick the first non-null one, so every operation
 * looks up its widget by a fixed id in that host at call time. Top-bar methods do nothing when the
 * id is absent. The empty view works differently: it is inflated from a ViewStub on first use and
 * cached, and most of its methods use it without a null check. A single Toast instance is reused
 * for every message.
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
import com.brinetor.app.view.topbar.TopBarView;

public class ViewHelper implements ViewDelegate {
    /**
     * Only the field matching the constructor used is set; getContext and findView check them in
     * this order, and the back-button listeners check only activity and fragmentActivity.
     */
    private BaseActivity activity;
    private BaseFragment fragment;
    private BaseView view;
    private BaseFragmentActivity fragmentActivity;

    private TopBarView topBarView = null;
    /**
     * Created by whichever toast method runs first and reused after that; setText changes only the
     * message, so the duration chosen at creation applies to every later show.
     */
    private Toast toast;
    private EmptyView emptyView;

    public ViewHelper(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    public ViewHelper(BaseFragment baseFragment) {
        fragment = baseFragment;
    }

    public ViewHelper(BaseView baseView) {
        view = baseView;
    }

    public ViewHelper(BaseFragmentActivity baseFragment) {
        fragmentActivity = baseFragment;
    }

    /**
     * An activity is itself a Context, while a view or fragment supplies its own.
     */
    private Context getContext() {
        Context context = null;
        if (activity != null) {
            context = activity;
        } else if (view != null) {
            context = view.getContext();
        } else if (fragment != null) {
            context = fragment.getContext();
        } else if (fragmentActivity != null) {
            context = fragmentActivity;
        }
        return context;
    }

    /**
     * For a fragment host, the fragment's view must already exist, because getView() is
     * dereferenced directly.
     */
    private View findView(int resId) {
        View findView = null;
        if (activity != null) {
            findView = activity.findViewById(resId);
        } else if (view != null) {
            findView = view.findViewById(resId);
        } else if (fragment != null) {
            findView = fragment.getView().findViewById(resId);
        } else if (fragmentActivity != null) {
            findView = fragmentActivity.findViewById(resId);
        }
        return findView;
    }

    private String getStringRes(int textRes) {
        return getContext().getResources().getString(textRes);
    }

    @Override
    public void bindBackButton() {
        // A click finishes the host only when it is an activity or fragment-activity whose
        // isDismissOnTouch returns true; for a fragment or BaseView host the listener is installed
        // but does nothing.
        View btn = findView(R.id.button_left);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(activity != null){
                        if (activity.isDismissOnTouch()) {
                            activity.finish();
                        }
                    }else if(fragmentActivity != null){
                        if (fragmentActivity.isDismissOnTouch()) {
                            fragmentActivity.finish();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setBackButtonIcon(int icon) {
        // The cast requires button_left to be an ImageButton. Unlike bindBackButton, this listener
        // can finish only an activity host, not a fragment-activity.
        ImageButton button = (ImageButton) findView(R.id.button_left);
        if (button != null) {
            button.setImageResource(icon);

            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (activity != null && activity.isDismissOnTouch()) {
                        activity.finish();
                    }
                }
            });
        }
    }

    @Override
    public void setBackButtonIcon(int icon, OnClickListener onClickListener) {
        ImageButton button = (ImageButton) findView(R.id.button_left);
        if (button != null) {
            button.setImageResource(icon);
            button.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void hideBackButton() {
        View button = findView(R.id.button_left);
        if (button != null) {
            button.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitleRes(int resId) {
        setTitle(getStringRes(resId));
    }

    @Override
    public void setTitle(String title) {
        TextView titleView = (TextView) findView(R.id.top_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setTitleWithIcon(String title, int icon, OnClickListener onClickListener) {
        // An icon of 0 removes the drawable and its padding; any other value places the drawable
        // at the right of the title with dp_7 spacing. The listener is attached to the title text
        // itself.
        TextView titleView = (TextView) findView(R.id.top_title);
        if (titleView != null) {
            if (icon == 0) {
                titleView.setCompoundDrawablePadding(0);
            } else {
                titleView.setCompoundDrawablePadding(getContext().getResources().getDimensionPixelOffset(
                        R.dimen.dp_7));
            }
            titleView.setOnClickListener(onClickListener);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
            titleView.setText(title);
        }
    }

    @Override
    public void setTitleResWithColor(int textId, int textColor) {
        setTitleWithColor(getStringRes(textId), textColor);
    }

    @Override
    public void setTitleWithColor(String title, int textColor) {
        TextView titleView = (TextView) findView(R.id.top_title);
        if (titleView != null) {
            titleView.setText(title);
            titleView.setTextColor(textColor);
        }
    }

    @Override
    public void setRightButton(String text, OnClickListener onClickListener) {
        // -1 is the marker for keeping the current text colour.
        setRightButtonWithColor(text, -1, onClickListener);
    }

    @Override
    public void setRightButtonRes(int textId, int textColor, OnClickListener onClickListener) {
        setRightButtonWithColor(getStringRes(textId), textColor, onClickListener);
    }

    @Override
    public void setRightButtonRes(int textId, OnClickListener onClickListener) {
        setRightButton(getStringRes(textId), onClickListener);
    }

    @Override
    public void setRightIconButton(int drawableId, OnClickListener onClickListener) {
        // Clears the text and puts the drawable on the left, so the button shows only an icon;
        // setRightButtonWithColor undoes this by clearing the drawables.
        TextView button = (TextView) findView(R.id.button_right);
        if (button != null) {
            button.setOnClickListener(onClickListener);
            button.setText(null);
            button.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        }
    }

    /**
     * textColor为-1时保留原有文字颜色
     */
    @Override
    public void setRightButtonWithColor(String text, int textColor, OnClickListener onClickListener) {
        TextView button = (TextView) findView(R.id.button_right);
        if (button != null) {
            button.setOnClickListener(onClickListener);
            button.setText(text);
            // -1 is also the ARGB value of opaque white (0xFFFFFFFF), so passing white leaves the
            // colour unchanged.
            if (textColor != -1) {
                button.setTextColor(textColor);
            }
            button.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public void setTopBarBackgroundColor(int bgColor) {
        View topbar = findView(R.id.topbar);
        if (topbar != null) {
            topbar.setBackgroundColor(bgColor);
        }
    }

    @Override
    public void setTopBarBackground(final Drawable bgColor) {
        View topbar = findView(R.id.topbar);
        if (topbar != null) {
            topbar.setBackgroundDrawable(bgColor);
        }
    }

    @Override
    public void setTopBarBackgroundRes(int drawId) {
        View topbar = findView(R.id.topbar);
        if (topbar != null) {
            topbar.setBackgroundResource(drawId);
        }
    }

    @Override
    public void showLongToast(String text) {
        // When no context is available, nothing is shown and no toast is created.
        if (getContext() != null) {
            if (toast == null) {
                toast = Toast.makeText(getContext(), text, Toast.LENGTH_LONG);
            } else {
                toast.setText(text);
            }
            toast.show();
        }
    }

    @Override
    public void showLongToastRes(int textId) {
        showLongToast(getStringRes(textId));
    }

    @Override
    public void showShortToast(String text) {
        if (getContext() != null) {
            if (toast == null) {
                toast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
            } else {
                toast.setText(text);
            }
            toast.show();
        }
    }

    @Override
    public void showToastRes(int textId) {
        // Same as showLongToastRes: both resolve the id and show a long toast.
        showLongToast(getStringRes(textId));
    }

    /**
     * Inflates the stub the first time and caches the result, because after inflation the stub is
     * no longer in the hierarchy to be found again. The result is null if R.id.empty is missing or
     * is not a ViewStub, and only hideEmpty and hideLoading guard against that.
     */
    private EmptyView getEmptyView() {
        if (emptyView == null) {
            View emptyViewStub = findView(R.id.empty);
            if (emptyViewStub != null && emptyViewStub instanceof ViewStub) {
                emptyView = (EmptyView) ((ViewStub) emptyViewStub).inflate();
            }
        }

        return emptyView;
    }

    @Override
    public void showEmpty(String text) {
        showEmptyWithNetFlag(R.drawable.base_ic_empty, text, null, null, false);
    }

    @Override
    public void showEmptyRes(int textId) {
        showEmptyWithNetFlag(R.drawable.base_ic_empty, getStringRes(textId), null, null, false);
    }

    @Override
    public void setEmptyBg(int resDrawable) {
        getEmptyView().setBackgroundResource(resDrawable);
    }

    @Override
    public void hideEmpty() {
        // Does not inflate anything: if the empty view was never shown, there is nothing to hide.
        // It also removes any container click listener set by showEmptyWithIcon.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            getEmptyView().setOnClickListener(null);
        }
    }

    @Override
    public void showEmptyWithButton(int res, int text, int buttonText, OnClickListener onClickListener) {
        // Both text arguments are string ids, and isNetError is always true, so this variant
        // always shows the network-error area.
        showEmptyFull(res, getStringRes(text), null, getStringRes(buttonText), onClickListener, true);
    }

    @Override
    public void showEmptyFull(int res, String text, String bottomMsg, String buttonMsg, OnClickListener onClickListener,
                              boolean isNetError) {
        // Stops any spinner left by showLoading and clears a container listener left by
        // showEmptyWithIcon before showing the new content.
        getEmptyView().stopLoading();
        getEmptyView().setOnClickListener(null);
        getEmptyView().setVisibility(View.VISIBLE);
        getEmptyView().setMessage(text);
        getEmptyView().setSubMsg(bottomMsg);
        getEmptyView().setIcon(res);
        getEmptyView().setNetVisibility(isNetError ? View.VISIBLE : View.GONE);
        // A null listener hides the button; a non-null one only sets the button's listener and
        // text.
        if (onClickListener == null) {
            getEmptyView().setButtonVisibility(View.GONE);
        } else {
            getEmptyView().setButtonClickListener(onClickListener);
            getEmptyView().setButtonText(buttonMsg);
        }
    }

    @Override
    public void showEmptyWithNetFlag(int res, String text, String buttonMsg, OnClickListener onClickListener,
                                     boolean isNetError) {
        showEmptyFull(res, text, null, buttonMsg, onClickListener, isNetError);
    }

    @Override
    public void showLoadingRes(int textId) {
        showLoading(getContext().getString(textId));
    }

    @Override
    public void showLoading(String text) {
        // Reuses the empty view as a loading placeholder: the progress icon replaces the image,
        // the button is hidden and the spinner starts. hideLoading, showEmptyFull and
        // showEmptyWithIcon each stop it.
        getEmptyView().setOnClickListener(null);
        getEmptyView().setVisibility(View.VISIBLE);
        getEmptyView().setMessage(text);
        getEmptyView().setIcon(R.drawable.progress_loading_icon);
        getEmptyView().setButtonVisibility(View.GONE);
        getEmptyView().startLoading();
    }

    @Override
    public void hideLoading() {
        // Acts only when the empty view has been inflated and is not already GONE, so calling it
        // with nothing shown does not inflate the stub.
        if (emptyView != null && getEmptyView().getVisibility() != View.GONE) {
            getEmptyView().setOnClickListener(null);
            getEmptyView().stopLoading();
            getEmptyView().setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyWithClickRes(int textId, OnClickListener listener) {
        showEmptyWithClick(getStringRes(textId), listener);
    }

    @Override
    public void showEmptyWithClick(String text, OnClickListener listener) {
        // Uses the same default icon as showEmpty, but the listener goes on the whole view instead
        // of a button.
        showEmptyWithIcon(R.drawable.base_ic_empty, text, listener);
    }

    @Override
    public void showEmptyWithIcon(int res, String msg, OnClickListener listener) {
        // The listener is attached to the whole empty view, and the button is hidden. The
        // sub-message and network-error area keep whatever state they were last given.
        getEmptyView().setVisibility(View.VISIBLE);
        getEmptyView().stopLoading();
        getEmptyView().setMessage(msg);
        getEmptyView().setButtonVisibility(View.GONE);
        getEmptyView().setIcon(res);
        getEmptyView().setOnClickListener(listener);
    }

}
