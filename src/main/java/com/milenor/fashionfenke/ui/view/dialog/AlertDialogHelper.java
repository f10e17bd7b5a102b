/*
 * Builds and shows a modal alert with an icon, an optional title, a message and up to two buttons,
 * through one shared instance created on first use. showAlert inflates the layout, hides each
 * button whose label is empty, sizes the window, and wires each button to call its listener and
 * then close the alert. The message view of the latest alert is kept so setContentText can change
 * the text while the alert is open. dismiss acts only on the static dialog field.
 */
package com.milenor.fashionfenke.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.StringUtils;

public class AlertDialogHelper {
    /**
     * Created on the first getInstance call and reused afterwards. The private constructor keeps
     * other code from making more instances.
     */
    private static AlertDialogHelper instance = null;
    private static Dialog dialog = null;
    /**
     * Message view of the most recently built alert. It stays null until showAlert has run, which
     * is why setContentText checks it.
     */
    private TextView contentText;

    private AlertDialogHelper() {

    }

    public static AlertDialogHelper getInstance() {
        if (instance == null) {
            instance = new AlertDialogHelper();
        }
        return instance;
    }

    /**
     * Returns null when CommonUtils rejects the context. Returns the dialog held in the static
     * field when that one is showing. Otherwise returns the newly shown alert. An empty yesString
     * or noString hides that button, and either listener may be null.
     */
    public Dialog showAlert(final Context mCon, int resId, String title, String alarm, String yesString, String noString,
                            final DialogInterface.OnClickListener yesListener, final DialogInterface.OnClickListener noListener) {
        if (dialog != null && dialog.isShowing())
            return dialog;
        if (CommonUtils.isEmpty(mCon))
            return null;
        dialog = new Dialog(mCon, R.style.CustomDialog);
        dialog.setCancelable(false);
        RelativeLayout layout = (RelativeLayout) View.inflate(mCon, R.layout.layout_finger_alert_ssfk_dialog, null);
        contentText = (TextView) layout.findViewById(R.id.show_txt);
        // A null or empty title leaves the title view with whatever visibility the layout gives
        // it.
        if (!TextUtils.isEmpty(title)) {
            TextView titleText = (TextView) layout.findViewById(R.id.show_title);
            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
        }
        final Button yes = (Button) layout.findViewById(R.id.app_yes);
        final Button no = (Button) layout.findViewById(R.id.app_no);
        contentText.setText(alarm);
        ImageView iv = (ImageView) layout.findViewById(R.id.icon);
        iv.setImageResource(resId);

        if (StringUtils.isEmpty(yesString)) {
            yes.setVisibility(View.GONE);
        } else {
            yes.setText(yesString);
        }
        if (StringUtils.isEmpty(noString)) {
            no.setVisibility(View.GONE);
        } else {
            no.setText(noString);
        }
        final Dialog alert = new Dialog(mCon, R.style.alertDialog);
        alert.setContentView(layout);
        alert.setCancelable(false);

        alert.show();

        Window window = alert.getWindow();

        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 70% of the screen's shorter side, truncated to int, so a screenMinSide of 1080
        // gives 756 pixels. Height follows the content.
        lp.width = (int) (MyApplication.screenMinSide * 0.7);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (yesListener != null) {
                    // The listener runs before the alert closes. It gets the alert and a which
                    // value of 0 for either button, so that argument cannot tell the two buttons
                    // apart.
                    yesListener.onClick(alert, 0);
                }

                alert.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (noListener != null) {
                    noListener.onClick(alert, 0);
                }

                alert.dismiss();
            }
        });
        try {
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alert;

    }

    public void setContentText(String msg) {
        if (contentText != null) {
            contentText.setText(msg);
        }
    }

    public void dismiss() {
        try {
            // Clears the field after closing so the next showAlert builds a fresh dialog.
            // Exceptions from dismissing are printed rather than thrown.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
