/*
 * Builds the limit-hint popup by hand as a vertical white layout with 15 dp padding. It holds the
 * hint text, the no-remind checkbox, the explanation link and a full-width confirm button. The
 * caller's listeners are attached directly to the checkbox and the link. Only confirm is wrapped,
 * so that it can dismiss the popup first. Nothing appears until show places the focusable
 * CustomPopupWindow at a given spot.
 */
package com.milenor.fashionfenke.ui.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付限额提示: the hint, a "don't remind me" box, a link to the limit explanation and a confirm
 * button. Confirming closes the popup before the confirm listener runs.
 */
public class LimitHintDialog {
    private final CustomPopupWindow popupWindow;

    public LimitHintDialog(Context context, int width, int height, String hint,
                           CompoundButton.OnCheckedChangeListener noRemindListener,
                           final View.OnClickListener explainListener,
                           final View.OnClickListener confirmListener) {
        // 15 dp converted to pixels for this screen's density; it is used for the outer padding
        // and, halved, for the link's vertical padding.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView hintText = new TextView(context);
        hintText.setText(hint);
        hintText.setTextColor(Color.BLACK);
        root.addView(hintText);

        CheckBox noRemind = new CheckBox(context);
        noRemind.setText("不再提示");
        noRemind.setOnCheckedChangeListener(noRemindListener);
        root.addView(noRemind);

        TextView explain = new TextView(context);
        explain.setText("查看限额说明");
        explain.setTextColor(Color.parseColor("#9f624d"));
        explain.setPadding(0, pad / 2, 0, pad / 2);
        explain.setOnClickListener(explainListener);
        root.addView(explain);

        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupWindow is read when the click happens, by which time the constructor has
                // assigned it.
                popupWindow.dismiss();
                // Passing a null confirmListener is allowed: the button then only closes the
                // popup.
                if (confirmListener != null) confirmListener.onClick(v);
            }
        });
        root.addView(confirm, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // The caller's width and height are used as given. A MATCH_PARENT height is cut only when
        // the popup is shown as a drop-down, and show uses showAtLocation, so that cut does not
        // happen here.
        popupWindow = new CustomPopupWindow(root, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Together with the background drawable and focus, this lets a touch outside the content
        // close the popup.
        popupWindow.setOutsideTouchable(true);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void show(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }
}
