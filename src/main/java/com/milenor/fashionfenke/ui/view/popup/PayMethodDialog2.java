/*
 * Wraps a Dialog that a caller fills with setContentView and then shows at a set position and size
 * with showAt. The constructor creates the dialog with the alertDialog style and lets touches
 * outside cancel it. The listener is only stored through setListener.
 */
package com.milenor.fashionfenke.ui.view.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.SettleOrderBean;

/**
 * 描述：支付方式列表
 */

public class PayMethodDialog2 {

    private Context context;
    private Dialog dialog;
    private View contentView,spareView;
    private OnPayMethodSelectedListener listener;

    public interface OnPayMethodSelectedListener {
        public void onPayMethodSelected(SettleOrderBean.SettleOrderData.PayMethodsBean method);
    }

    public PayMethodDialog2(Context context) {
        this.context = context;
        toggleDialog();
    }

    public void setListener(OnPayMethodSelectedListener listener) {
        this.listener = listener;
    }

    private void toggleDialog() {
        if (dialog == null || !dialog.isShowing()) {
            createDialog();
        } else {
            dialog.dismiss();
        }
    }


    private void createDialog() {
        dialog = new Dialog(context, R.style.alertDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Works any time after construction since the dialog exists by then; call it before showAt so
     * the dialog has content to show.
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
        if (dialog != null) {
            dialog.setContentView(contentView);
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * The cast needs context to be an Activity, or a ClassCastException is thrown.
     */
    public void setWindowAlpha(float alphaValue) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alphaValue;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Sets the animation, a transparent background, gravity, the x and y offsets from the gravity
     * edge, and a size of MyApplication.screenMinSide by screenMaxSide, all before show.
     */
    public void showAt(int gravity, int x, int y) {
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.guide_animation);
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = x;
        params.y = y;
        params.gravity = gravity;
        params.width = MyApplication.screenMinSide;
        params.height = MyApplication.screenMaxSide;
        window.setAttributes(params);
        dialog.show();
    }


    public void dismissDialog() {
        dialog.dismiss();
    }

}
