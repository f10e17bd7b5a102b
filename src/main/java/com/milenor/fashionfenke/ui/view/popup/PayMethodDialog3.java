/*
 * Adapts PayMethodPopup to the listener type used by the order pages. setSelectListener wraps the
 * caller's listener so that a real choice closes the popup before the choice is passed on. A null
 * from the popup goes straight through.
 */
package com.milenor.fashionfenke.ui.view.popup;

import android.content.Context;
import android.view.View;

import com.milenor.fashionfenke.entity.SettleOrderBean.SettleOrderData.PayMethodsBean;

import java.util.List;

/**
 * Pay-method chooser for an order already placed (order list and detail). It is the checkout's
 * PayMethodPopup, closing itself once a method is chosen, since these callers keep no reference.
 */
public class PayMethodDialog3 extends PayMethodPopup {

    public interface PayMethodSelectListener extends PayMethodPopup.OnPayMethodSelectedListener {
    }

    /**
     * Every argument goes to PayMethodPopup unchanged.
     */
    public PayMethodDialog3(Context context, List<PayMethodsBean> payMethods, double amount, int width, int height) {
        super(context, payMethods, amount, width, height);
    }

    /** The listener gets the chosen method, or null when the dialog is closed without one. */
    public void setSelectListener(final PayMethodSelectListener listener) {
        setOnPaySelectedListener(new OnPayMethodSelectedListener() {
            @Override
            public void onPayMethodSelected(PayMethodsBean method) {
                // Only a non-null choice made while the popup is showing closes it here.
                if (method != null && isShowing()) {
                    // This setting is changed before dismissDialog, so the close that follows a
                    // choice runs with dismiss notification off.
                    setNotifyOnDismiss(false);
                    dismissDialog();
                }
                // Runs for every result, null included, so listener must not be null.
                listener.onPayMethodSelected(method);
            }
        });
    }

    public void show(View parent, int gravity, int x, int y) {
        // parent is not used; only gravity and the offsets reach showAtLocation.
        showAtLocation(gravity, x, y);
    }
}
