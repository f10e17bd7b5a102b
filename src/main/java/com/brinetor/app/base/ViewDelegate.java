/*
 * Declares the operations a page host needs for its top bar, toasts and the empty or loading
 * placeholder; ViewHelper implements all of them. Methods ending in Res take a resource id: string
 * ids are resolved to text and then do the same work as the String version, except
 * setTopBarBackgroundRes, which takes a drawable id.
 */
package com.brinetor.app.base;

import android.graphics.drawable.Drawable;
import android.view.View.OnClickListener;

public interface ViewDelegate {

    void bindBackButton();

    void setBackButtonIcon(int icon);

    void setTitleResWithColor(int textId, int textColor);

    /**
     * All three ints are resource ids: one icon and two strings.
     */
    void showEmptyWithButton(int res, int text, int buttonText, OnClickListener onClickListener);

    void setRightButtonRes(int textId, int textColor, OnClickListener onClickListener);

    void setBackButtonIcon(int icon, OnClickListener onClickListener);

    void setRightButtonRes(int textId, OnClickListener onClickListener);

    void showEmptyWithIcon(int res, String msg, OnClickListener listener);

    /**
     * isNetError switches the network-error area of the empty view on or off.
     */
    void showEmptyWithNetFlag(int res, String text, String buttonMsg, OnClickListener onClickListener,
                                     boolean isNetError);

    void showEmptyFull(int res, String text, String bottomMsg, String buttonMsg, OnClickListener onClickListener,
                              boolean isNetError);

    void setTopBarBackground(final Drawable bgColor);

    void setTitle(String title);

    void setTitleWithColor(String title, int textColor);

    /**
     * A textColor of -1 keeps the button's current colour.
     */
    void setRightButtonWithColor(String text, int textColor, OnClickListener onClickListener);

    void setRightButton(String text, OnClickListener onClickListener);

    void hideBackButton();

    void setTitleRes(int resId);

    void showLongToast(String text);

    void setTitleWithIcon(String title, int icon, OnClickListener onClickListener);

    void showEmptyWithClick(String text, OnClickListener listener);

    void hideEmpty();

    void setTopBarBackgroundColor(int bgColor);

    void setRightIconButton(int drawableId, OnClickListener onClickListener);

    void showShortToast(String text);

    void hideLoading();

    void setTopBarBackgroundRes(final int drawId);

    void showEmptyWithClickRes(int textId, OnClickListener listener);

    void showEmpty(String text);

    void showLongToastRes(int textId);

    void showLoading(String text);

    void showToastRes(int textId);

    void showEmptyRes(int textId);

    void setEmptyBg(int resDrawable);

    void showLoadingRes(int textId);

}
