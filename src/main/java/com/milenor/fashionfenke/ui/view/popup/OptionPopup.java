/*
 * Hosts a GuidePager in a transparent popup and passes each confirmation to
 * OnOptionSelectedListener together with the caller's tag. The constructor builds the window,
 * giving options to the pager as tab backgrounds. showAtLocation dims the host to 0.4 and the
 * dismiss listener restores 1.0, while the drop-down methods leave the screen as is.
 */
package com.milenor.fashionfenke.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.view.GuidePager;

/**
 * Shows a GuidePager grid in a popup and reports the chosen position to the listener, along with
 * the tag set through setTag.
 */
public class OptionPopup implements View.OnClickListener, GuidePager.OnConfirmListener {


    private Context context;
    private CustomPopupWindow popupWindow;
    private int[] options;
    private int popupWidth, popupHeight , spare ;
    private View anchorView , contentView ;
    private GuidePager optionGrid;
    /**
     * Caller value sent back with each selection so one listener can tell popups apart; null until
     * setTag is called.
     */
    private Object tag ;
    private OnOptionSelectedListener listener;

    public interface OnOptionSelectedListener {
        public void onOptionSelected(View view, int position, Object tag);
    }


    public OptionPopup(Context context, int[] options, int popupWidth, int popupHeight) {
        this.context = context;
        this.popupWidth = popupWidth;
        this.popupHeight = popupHeight;
        this.options = options;
        togglePopup();
    }

    public void setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    private void togglePopup() {
        if (popupWindow == null || !popupWindow.isShowing()) {
            createPopup();
        } else {
            popupWindow.dismiss();
        }
    }

    private void createPopup() {
        optionGrid = new GuidePager(context);
        // The pager's root view becomes the window content, with its background cleared to
        // transparent.
        contentView = optionGrid.getRootView();
        contentView.setBackgroundResource(R.color.transparent);
        optionGrid.setTabBackgrounds(options);
        optionGrid.setListener(this);
        popupWindow = new CustomPopupWindow(contentView, popupWidth, popupHeight, true);
        // A background is set so outside touches, enabled in the show methods, can close the
        // window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (anchorView != null)
                    anchorView.setEnabled(true);
                // Runs on every close, so alpha goes back to 1.0 even when the popup was shown
                // without dimming.
                setWindowAlpha(1.0f);
            }
        });
    }

    public void setWindowAlpha(float alphaValue){
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = alphaValue;
        ((Activity)context).getWindow().setAttributes(lp);
    }


    public void showAtLocation(View parent, int gravity, int x, int y) {
        // 0.4 dims the host; the dismiss listener restores it.
        setWindowAlpha(0.4f);
        popupWindow.update();
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void showAsDropDown(TextView anchor) {
        popupWindow.update();
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }

    public void showBelow(View anchor) {
        popupWindow.update();
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }

    public void dismissPopup() {
        popupWindow.dismiss();
    }


    @Override
    public void onConfirm(View view, int position) {
        // Dismissing first undoes the dimming before the listener runs; the listener gets the
        // pager's view and position plus the stored tag.
        dismissPopup();
        if (listener != null)
            listener.onOptionSelected(view, position, tag);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        // A click handled here only closes the popup.
        dismissPopup();
    }
}
