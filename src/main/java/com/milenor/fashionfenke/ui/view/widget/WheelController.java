/*
 * Wraps a given view in a title-less Dialog that is pinned to the bottom, full width and as tall
 * as its content. The view is detached from any earlier parent first, so the same picker view can
 * be wrapped again. The dialog is returned without being shown, and the caller shows it.
 */
package com.milenor.fashionfenke.ui.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Puts a picker's view into a bottom sheet dialog, full width.
 */
public class WheelController {

    public static Dialog pull_Dialog(Context context, View view) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A view can have only one parent, and setContentView on a view that is still attached
        // elsewhere fails. Removing it first lets the same view be reused in a new dialog.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog.setContentView(view);
        // A touch outside the sheet closes it.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }
}
