/*
 * Builds the SDK's dialogs with fixed styling: a loading CustomDialog, and a NormalDialog builder
 * preset with resource colors and a default title.
 */
package cn.caltelio.sdk.wallet.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import cn.caltelio.sdk.wallet.R;
import cn.caltelio.sdk.wallet.printer.dialog.CustomDialog;
import cn.caltelio.sdk.wallet.printer.dialog.NormalDialog;

public class DialogUtil {

    public static CustomDialog createLoadingDialog(Context context, boolean isCancelable) {

        CustomDialog loadingDialog = new CustomDialog.CustomDialogBuilder(context)
                .setPadding(15)
                .setRows(4)
                .setColumns(3)
                .setLines(1)
                .setBackgroundColor(0xFFC600)
                .setBorderColor(0xFFE178)
                .setTextColor(0xFAEDBF)
                .setScale(1.0F)
                .build();

        // isCancelable only controls dismissal by touching outside the dialog. The next line
        // always enables cancelling with the back key.
        loadingDialog.setCanceledOnTouchOutside(isCancelable);
        loadingDialog.setCancelable(true);
        return loadingDialog;
    }

    /**
     * Returns the builder rather than a built dialog, so callers can add content and buttons
     * before building it.
     */
    public static NormalDialog.NormalDialogBuilder createDialogBuilder(Context context) {
        return new NormalDialog.NormalDialogBuilder(context)
                .setPositiveColor(ContextCompat.getColor(context, R.color.mmd_color_dialog_positive))
                .setNegativeColor(ContextCompat.getColor(context, R.color.mmd_color_dialog_negative))
                .setContentColor(ContextCompat.getColor(context, R.color.mmd_color_dialog_content))
                .setTitleColor(ContextCompat.getColor(context, R.color.mmd_color_dialog_title))
                .setTitleRes(R.string.mmd_dialog_title);
    }

}
