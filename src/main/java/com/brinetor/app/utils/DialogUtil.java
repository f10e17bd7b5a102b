/*
 * Builds and shows a custom confirmation dialog from a layout with a message and up to two
 * buttons. The dialog is shown before the click handlers are attached. Each button calls its
 * optional listener with the dialog and a which value of 0, then dismisses the dialog, so a
 * listener cannot keep it open. The returned dialog is already visible.
 */
package com.brinetor.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.app.R;
import com.brinetor.app.util.StringUtils;

public class DialogUtil {

    /**
     * alertDialog with two buttons
     *
     * @param activity
     * @param message
     * @param button1msg
     * @param button2msg can be null
     * @param listener1
     * @param listener2  can be null
     * @return
     */
    public static Dialog showAlertDialog(Context activity, String message,
                                              String button1msg, String button2msg,
                                              final DialogInterface.OnClickListener listener1,
                                              final DialogInterface.OnClickListener listener2) throws Exception {
        RelativeLayout layoutDialog = (RelativeLayout) View.inflate(activity,
                R.layout.base_layout_alert_dialog,
                null);
        TextView tvMessage = (TextView) layoutDialog.findViewById(R.id.show_txt);
        final Button btnYes = (Button) layoutDialog.findViewById(R.id.app_yes);
        final Button btnNo = (Button) layoutDialog.findViewById(R.id.app_no);
        tvMessage.setText(message);
        btnYes.setText(button1msg);

        // A null or empty second label hides that button, leaving a one-button dialog whose
        // listener2 can never fire.
        if (StringUtils.isEmpty(button2msg)) {
            btnNo.setVisibility(View.GONE);
        } else {
            btnNo.setText(button2msg);
        }


        final Dialog dialog = new Dialog(activity, R.style.alertDialog);
        dialog.setContentView(layoutDialog);
        // 点击空白处不消失
        dialog.setCancelable(false);
        // With setCancelable(false) the back key does not close it either, so the two buttons are
        // the only way out.
        dialog.show();

        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener1 != null) {
                    listener1.onClick(dialog, 0);
                }
                dialog.dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener2 != null) {
                    // Both buttons pass 0 as which, so a listener shared by both cannot tell them
                    // apart by that argument.
                    listener2.onClick(dialog, 0);
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
