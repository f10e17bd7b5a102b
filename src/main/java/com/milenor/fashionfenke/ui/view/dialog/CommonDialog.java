/*
 * Shows single-instance popups built from common_dialog_layout, each with a message or a
 * caller-supplied view, a back icon and one confirm button. Every show method first returns the
 * static dialog if it is still showing, so a second call while a popup is open gets that popup
 * back. Otherwise it builds a fresh non-cancelable dialog and stores it in the same field. Button
 * and back handlers call the caller's listener, if any, and then dismiss(), which closes the
 * stored dialog and clears the field so the next call builds anew.
 */
package com.milenor.fashionfenke.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.brinetor.app.util.CommonUtils;

public class CommonDialog {
    /**
     * Created on the first getInstance call and reused. The private constructor prevents other
     * instances.
     */
    private static CommonDialog instance = null;

    private CommonDialog() {

    }

    public static CommonDialog getInstance() {
        if (instance == null) {
            instance = new CommonDialog();
        }
        return instance;
    }

    /**
     * Shared by every show method. It holds the last built dialog until dismiss() clears it, and
     * its isShowing state is what blocks a second popup.
     */
    private static Dialog dialog = null;

    /**
     * Passes a null label, so the confirm button keeps the text from the layout.
     */
    public void showDialog(Context mCon, String message,
                              View.OnClickListener listener) {

        showDialogWithButton(mCon, message, null, listener);
    }

    /**
     * Returns null if CommonUtils rejects the context. The back icon here only closes the popup;
     * it never calls the listener.
     */
    public Dialog showDialogWithButton(final Context mCon, String message, String btnLabel,
                                       final View.OnClickListener listener) {
        if (dialog != null && dialog.isShowing())
            return dialog;
        if (CommonUtils.isEmpty(mCon))
            return null;
        dialog = new Dialog(mCon, R.style.CustomDialog);
        dialog.setCancelable(false);

        View view = LayoutInflater.from(mCon).inflate(
                R.layout.common_dialog_layout, null);
        dialog.setContentView(view);
        dialog.getWindow().setWindowAnimations(R.style.AnimDialog);
        ((ImageView) view.findViewById(R.id.dialog_btn_back))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        Button async_ok_btn = (Button) view.findViewById(R.id.dialog_ok_btn);
        async_ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs first, and the popup closes afterwards whether or not a
                // listener was given.
                if (listener != null)
                    listener.onClick(v);
                dismiss();
            }
        });

        // Only a non-empty label replaces the layout's default button text; null and an empty
        // string are treated the same.
        if (btnLabel != null && !"".equals(btnLabel)) {
            async_ok_btn.setText(btnLabel);
        }
        TextView dialog_content = (TextView) view
                .findViewById(R.id.dialog_content);
        dialog_content.setText(message);
        // A failure to show is printed, and the dialog is still returned and kept in the field.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Same as showDialogWithButton, except the back icon also calls cancelListener before closing.
     * This lets callers tell a confirm from a back press.
     */
    public Dialog showDialogWithTwoListeners(final Context mCon, String message, String btnLabel,
                                             final View.OnClickListener listener, final View.OnClickListener cancelListener) {
        if (dialog != null && dialog.isShowing())
            return dialog;
        if (CommonUtils.isEmpty(mCon))
            return null;
        dialog = new Dialog(mCon, R.style.CustomDialog);
        dialog.setCancelable(false);

        View view = LayoutInflater.from(mCon).inflate(
                R.layout.common_dialog_layout, null);
        dialog.setContentView(view);
        dialog.getWindow().setWindowAnimations(R.style.AnimDialog);
        ((ImageView) view.findViewById(R.id.dialog_btn_back))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cancelListener != null)
                            cancelListener.onClick(v);

                        dismiss();
                    }
                });
        Button async_ok_btn = (Button) view.findViewById(R.id.dialog_ok_btn);
        async_ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                dismiss();
            }
        });

        if (btnLabel != null && !"".equals(btnLabel)) {
            async_ok_btn.setText(btnLabel);
        }
        TextView dialog_content = (TextView) view
                .findViewById(R.id.dialog_content);
        dialog_content.setText(message);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Same as showDialogWithButton, except the window type is set to TYPE_SYSTEM_ALERT before the
     * content is set. The popup is then placed as a system alert window rather than above an
     * activity. Android restricts this window type to apps holding the system alert window
     * permission.
     */
    public Dialog showTypedDialog(final Context mCon, String message,
                                  String btnLabel, final View.OnClickListener listener) {
        if (dialog != null && dialog.isShowing())
            return dialog;
        if (CommonUtils.isEmpty(mCon))
            return null;
        dialog = new Dialog(mCon, R.style.CustomDialog);
        dialog.setCancelable(false);
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        View view = LayoutInflater.from(mCon).inflate(
                R.layout.common_dialog_layout, null);
        dialog.setContentView(view);
        dialog.getWindow().setWindowAnimations(R.style.AnimDialog);
        ((ImageView) view.findViewById(R.id.dialog_btn_back))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        Button async_ok_btn = (Button) view.findViewById(R.id.dialog_ok_btn);
        async_ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                dismiss();
            }
        });

        if (btnLabel != null && !"".equals(btnLabel)) {
            async_ok_btn.setText(btnLabel);
        }
        TextView dialog_content = (TextView) view
                .findViewById(R.id.dialog_content);
        dialog_content.setText(message);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Puts the caller's view in place of the default message. There is no context check and no
     * window animation, and show() is not wrapped in try, so a failure to show reaches the caller.
     */
    public Dialog showCustomDialog(final Context mCon, View child,
                                   String btnLabel, final View.OnClickListener listener) {
        if (dialog != null && dialog.isShowing())
            return dialog;

        dialog = new Dialog(mCon, R.style.CustomDialog);
        dialog.setCancelable(false);

        View view = LayoutInflater.from(mCon).inflate(
                R.layout.common_dialog_layout, null);
        dialog.setContentView(view);
        ((ImageView) view.findViewById(R.id.dialog_btn_back))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        Button async_ok_btn = (Button) view.findViewById(R.id.dialog_ok_btn);
        async_ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                dismiss();
            }
        });

        if (btnLabel != null && !"".equals(btnLabel)) {
            async_ok_btn.setText(btnLabel);
        }

        LinearLayout content_layout = (LinearLayout) view.findViewById(R.id.content_layout);
        // Clearing the container drops the default message view first. child must not already have
        // a parent, because addView throws IllegalStateException for a view attached elsewhere.
        content_layout.removeAllViews();

        content_layout.addView(child);
        dialog.show();
        return dialog;

    }
    /**
     * Uses the same layout as showCustomDialog, but the confirm button only calls the listener and
     * leaves the popup open. Closing is left to the back icon or a call to dismiss().
     */
    public Dialog showCustomDialogNoOk(final Context mCon,View child,
                                                     String btnLabel, final View.OnClickListener listener) {
        if (dialog != null && dialog.isShowing())
            return dialog;

        dialog = new Dialog(mCon, R.style.CustomDialog);
        dialog.setCancelable(false);

        View view = LayoutInflater.from(mCon).inflate(
                R.layout.common_dialog_layout, null);
        dialog.setContentView(view);
        ((ImageView) view.findViewById(R.id.dialog_btn_back))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        Button async_ok_btn = (Button) view.findViewById(R.id.dialog_ok_btn);
        async_ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
            }
        });

        if (btnLabel != null && !"".equals(btnLabel)) {
            async_ok_btn.setText(btnLabel);
        }

        LinearLayout content_layout = (LinearLayout) view.findViewById(R.id.content_layout);
        content_layout.removeAllViews();

        content_layout.addView(child);
        dialog.show();
        return dialog;

    }
    /**
     * Can be called when nothing is showing, since a null field is skipped. Exceptions from
     * dismissing are printed, not thrown.
     */
    public void dismiss() {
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
