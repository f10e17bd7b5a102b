/*
 * Builds a white vertical panel once, in the constructor: a bar with two buttons and an empty
 * horizontal row that subclasses fill through addWheel. The panel is wrapped in a Dialog on the
 * first show, and that same Dialog is reused afterwards, so wheel positions carry over from one
 * show to the next. Cancel only dismisses. Confirm dismisses and then calls the subclass's
 * onConfirm, which reads the wheels.
 */
package com.milenor.fashionfenke.ui.view.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.ui.view.WheelView;
import com.milenor.fashionfenke.ui.view.widget.WheelController;

/**
 * Bottom sheet with a cancel / confirm bar above a row of wheels. Confirm closes the sheet and
 * calls onConfirm.
 */
abstract class BasePickerView {
    /**
     * Kept for subclasses, which pass it to the wheel adapters they create.
     */
    protected final Context context;
    private final LinearLayout root;
    private final LinearLayout wheels;
    /**
     * Null until the first show.
     */
    private Dialog dialog;

    BasePickerView(Context context) {
        this.context = context;
        // 15dp converted to pixels and used as padding on every side of both bar buttons; at
        // density 2 it is 30px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.parseColor("#f2f2f2"));
        TextView cancel = barButton("取消", pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView confirm = barButton("确定", pad);
        confirm.setGravity(Gravity.END);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is already dismissed when the subclass's onConfirm and its listener
                // run.
                dismiss();
                onConfirm();
            }
        });
        // Both buttons get width 0 and weight 1, so each takes half the bar, and confirm's END
        // gravity puts its text at the right edge.
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        wheels = new LinearLayout(context);
        root.addView(wheels, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private TextView barButton(String text, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** Adds a wheel taking an equal share of the width. */
    protected WheelView addWheel() {
        WheelView wheel = new WheelView(context);
        // Width 0 with weight 1 makes the wheels share the row equally: with three wheels, each
        // gets a third.
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public void show() {
        // WheelController.pull_Dialog is called with root only on the first show, and later calls
        // show the same instance.
        if (dialog == null) dialog = WheelController.pull_Dialog(context, root);
        dialog.show();
    }

    void dismiss() {
        // Does nothing if show was never called.
        if (dialog != null) dialog.dismiss();
    }

    protected abstract void onConfirm();
}
