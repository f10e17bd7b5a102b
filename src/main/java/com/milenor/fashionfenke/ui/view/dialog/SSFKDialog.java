/*
 * Keeps at most one app-wide modal dialog at a time, held in a static field so any caller can hide
 * it through the shared instance. Each show method first calls isDialogShowing. If a live dialog
 * is already up, nothing new is built and the existing dialog is returned, so the new message and
 * listeners are dropped. Otherwise it builds a non-cancelable Dialog from the common layout, wires
 * the back image and the OK button, fills in text or a supplied view, and shows it. hideDialog
 * dismisses and clears the static field, which lets the next show call build a fresh dialog.
 */
package com.milenor.fashionfenke.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.brinetor.app.utils.Utils;

public class SSFKDialog {

    /**
     * Created on first getInstance call and reused afterwards; it holds no state of its own, since
     * the dialog lives in the static field.
     */
    private static SSFKDialog bbgDialog = null;

    /**
     * The dialog most recently built and not yet hidden, or null after hideDialog.
     */
    private static Dialog dialog = null;

    private SSFKDialog() {

    }

    public static SSFKDialog getInstance() {
        if (bbgDialog == null) {
            bbgDialog = new SSFKDialog();
        }
        return bbgDialog;
    }

    /**
     * Counts as showing only if a dialog exists, reports isShowing, and its owning Activity is
     * neither finishing nor destroyed. A dialog whose Activity is dying is treated as gone, so a
     * new one can replace it. The destroyed check is guarded because Activity.isDestroyed exists
     * only from API 17.
     */
    private static boolean isDialogShowing() {
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        // The owner is taken as the base context of the dialog's context, which the cast requires
        // to be a ContextWrapper.
        Context owner = ((ContextWrapper) dialog.getContext()).getBaseContext();
        if (!(owner instanceof Activity)) {
            // A non-Activity owner cannot be checked for finishing, so a dialog it reports as
            // showing simply counts as showing.
            return true;
        }
        return !((Activity) owner).isFinishing()
                && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) owner).isDestroyed());
    }


    /**
     * Uses the layout's default OK text, because the button string is null.
     */
    public void showDialog(Context context, String msg, final View.OnClickListener listener) {
        showDialog(context, msg, null, listener);
    }

    public Dialog showDialog(Context context, String msg, String btnStr, final View.OnClickListener listener) {
        // Empty branch: with a dialog already up, nothing is built and the existing dialog is
        // returned at the end.
        if (isDialogShowing()) {

        } else if (!Utils.isNull(context)) {

            dialog = new Dialog(context, R.style.CustomDialog);
            // Non-cancelable, so the back key and outside touches do not close it; only the
            // buttons or hideDialog do.
            dialog.setCancelable(false);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, null);
            dialog.setContentView(dialogView);
            dialog.getWindow().setWindowAnimations(R.style.AnimDialog);
            ImageView backBtn = (ImageView) dialogView.findViewById(R.id.dialog_btn_back);
            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideDialog();
                }
            });
            Button ok = (Button) dialogView.findViewById(R.id.dialog_ok_btn);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Hiding first clears the static field, so a listener that opens another
                    // dialog gets a new one instead of this one.
                    hideDialog();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            // A null or empty btnStr keeps the layout's default button text.
            if (btnStr != null && !"".equals(btnStr)) {
                ok.setText(btnStr);
            }
            TextView content = (TextView) dialogView.findViewById(R.id.dialog_content);
            content.setText(msg);

            // A failing show is only logged; the dialog stays in the static field and is still
            // returned.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Null is returned only when the context fails Utils.isNull.
            return null;
        }
        return dialog;
    }

    public Dialog showDialog(Context context, String msg, String btnStr, final View.OnClickListener listener, final View.OnClickListener backListener) {
        if (isDialogShowing()) {

        } else if (!Utils.isNull(context)) {

            dialog = new Dialog(context, R.style.CustomDialog);
            dialog.setCancelable(false);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, null);
            dialog.setContentView(dialogView);
            dialog.getWindow().setWindowAnimations(R.style.AnimDialog);
            ImageView backBtn = (ImageView) dialogView.findViewById(R.id.dialog_btn_back);
            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unlike the OK button, backListener runs before hideDialog, so a show call
                    // made inside it still finds this dialog up and builds nothing.
                    if (backListener != null) {
                        backListener.onClick(v);
                        hideDialog();
                    } else {
                        hideDialog();
                    }
                }
            });
            Button ok = (Button) dialogView.findViewById(R.id.dialog_ok_btn);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideDialog();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            if (btnStr != null && !"".equals(btnStr)) {
                ok.setText(btnStr);
            }
            TextView content = (TextView) dialogView.findViewById(R.id.dialog_content);
            content.setText(msg);

            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            return null;
        }
        return dialog;
    }

    /**
     * 显示系统级别的dialog
     */
    public Dialog showSystemDialog(Context context, String msg, String btnStr, final View.OnClickListener listener) {

        if (isDialogShowing()) {

        } else if (!Utils.isNull(context)) {

            dialog = new Dialog(context, R.style.CustomDialog);
            dialog.setCancelable(false);
            // TYPE_SYSTEM_ALERT lets the window appear outside an Activity, for example from an
            // application context. On Android it needs the system alert window permission and must
            // be set before show.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, null);
            dialog.setContentView(dialogView);
            dialog.getWindow().setWindowAnimations(R.style.AnimDialog);
            ImageView backBtn = (ImageView) dialogView.findViewById(R.id.dialog_btn_back);
            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideDialog();
                }
            });
            Button ok = (Button) dialogView.findViewById(R.id.dialog_ok_btn);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideDialog();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            if (btnStr != null && !"".equals(btnStr)) {
                ok.setText(btnStr);
            }
            TextView content = (TextView) dialogView.findViewById(R.id.dialog_content);
            content.setText(msg);

            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            return null;
        }
        return dialog;
    }

    /**
     * Puts a caller-supplied view in place of the text. This variant has no null-context check and
     * no window animation, and an exception from show reaches the caller.
     */
    public Dialog showDialog(Context context, View view, String btnStr, final View.OnClickListener listener) {

        if (isDialogShowing()) {

        } else {

            dialog = new Dialog(context, R.style.CustomDialog);
            dialog.setCancelable(false);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, null);
            dialog.setContentView(dialogView);
            ImageView backBtn = (ImageView) dialogView.findViewById(R.id.dialog_btn_back);
            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideDialog();
                }
            });
            Button ok = (Button) dialogView.findViewById(R.id.dialog_ok_btn);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideDialog();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            if (btnStr != null && !"".equals(btnStr)) {
                ok.setText(btnStr);
            }
            LinearLayout contentLayout = (LinearLayout) dialogView.findViewById(R.id.content_layout);
            // Removes the layout's default content so the given view replaces it. The view must
            // not already have a parent, or addView throws.
            contentLayout.removeAllViews();
            contentLayout.addView(view);

            dialog.show();
        }

        return dialog;
    }

    /**
     * Same layout as the custom-view showDialog, but the OK button only forwards the click and
     * leaves the dialog open. Only the back image or an explicit hideDialog closes it.
     */
    public Dialog showPacketDialog(Context context, View view, String btnStr, final View.OnClickListener listener) {

        if (isDialogShowing()) {

        } else {

            dialog = new Dialog(context, R.style.CustomDialog);
            dialog.setCancelable(false);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, null);
            dialog.setContentView(dialogView);
            ImageView backBtn = (ImageView) dialogView.findViewById(R.id.dialog_btn_back);
            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideDialog();
                }
            });
            Button ok = (Button) dialogView.findViewById(R.id.dialog_ok_btn);
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            if (btnStr != null && !"".equals(btnStr)) {
                ok.setText(btnStr);
            }
            LinearLayout contentLayout = (LinearLayout) dialogView.findViewById(R.id.content_layout);
            contentLayout.removeAllViews();
            contentLayout.addView(view);

            dialog.show();
        }

        return dialog;
    }

    public void hideDialog() {
        // If dismiss throws, the error is logged and the field is not cleared, so isDialogShowing
        // keeps judging that dialog.
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
