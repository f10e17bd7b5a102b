/*
 * Builds a modal picker in code: a vertical LinearLayout holds a title, a divider, a scrolling
 * WheelView, a second divider and a text button, all placed inside an AlertDialog. The wheel's
 * selection callback copies the chosen position and item into fields. A click on the button
 * dismisses the dialog and passes those two values to the registered OnConfirmListener. Setters
 * return this so that configuration, data and show() can be chained. All views are created in the
 * constructor, so setters work before or after the dialog is shown.
 */
package com.milenor.fashionfenke.util.wheelview.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.util.wheelview.adapter.TextWheelAdapter;
import com.milenor.fashionfenke.util.wheelview.utils.DensityUtil;
import com.milenor.fashionfenke.util.wheelview.common.WheelColors;

import java.util.Arrays;
import java.util.List;

/**
 * Generic over the wheel's item type; the selection fields and the listener callback carry values
 * of that type.
 */
public class WheelDialog<T> implements View.OnClickListener {

    private AlertDialog dialog;
    private OnConfirmListener listener;

    /**
     * Index and item last reported by the wheel's selection callback. Until the wheel reports,
     * they keep the defaults 0 and null, and onClick passes them to the listener as they are.
     */
    private int selectedIndex;
    private T selectedItem;
    private Context context;
    private TextView titleView;
    private View titleDivider;
    private View bottomDivider;
    private TextView confirmButton;
    private WheelView<T> wheelView;
    /**
     * Kept as a field so setColor can change the same style object that was handed to the wheel in
     * initViews.
     */
    private WheelView.WheelStyle wheelStyle;

    public interface OnConfirmListener<T> {
        void onConfirm(int index, T item);
    }

    public WheelDialog(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * Runs once from the constructor and must fill every view field, since the setters dereference
     * them without null checks.
     */
    private void initViews() {
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The 20 dp side padding applies to the whole column, and the vertical padding is zero so
        // the title and button sit at the edges.
        contentLayout.setPadding(DensityUtil.dpToPx(context, 20f), 0, DensityUtil.dpToPx(context, 20f), 0);

        titleView = new TextView(context);
        titleView.setTextColor(WheelColors.THEME_COLOR);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        titleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 50f));
        contentLayout.addView(titleView, titleParams);

        titleDivider = new View(context);
        titleDivider.setBackgroundColor(WheelColors.THEME_COLOR);
        LinearLayout.LayoutParams titleDividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 2f));
        contentLayout.addView(titleDivider, titleDividerParams);

        // The wheel uses a text adapter, gray for unselected rows and a 1.2 scale for the selected
        // row; the selected and line colours are left to setColor.
        wheelView = new WheelView<>(context);
        wheelView.setSkin(WheelView.Skin.Holo);
        wheelView.setWheelAdapter(new TextWheelAdapter<>(context));
        wheelStyle = new WheelView.WheelStyle();
        wheelStyle.normalColor = Color.GRAY;
        wheelStyle.selectedScale = 1.2f;
        wheelView.setStyle(wheelStyle);
        // This callback is the only place the selection fields are written, so the confirmed
        // values are whatever the wheel last reported.
        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<T>() {
            @Override
            public void onItemSelected(int position, T o) {
                WheelDialog.this.selectedIndex = position;
                WheelDialog.this.selectedItem = o;
            }
        });
        ViewGroup.MarginLayoutParams wvParams = new ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(wheelView, wvParams);

        bottomDivider = new View(context);
        bottomDivider.setBackgroundColor(WheelColors.THEME_COLOR);
        LinearLayout.LayoutParams bottomDividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 1f));
        contentLayout.addView(bottomDivider, bottomDividerParams);

        confirmButton = new TextView(context);
        confirmButton.setTextColor(WheelColors.THEME_COLOR);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setClickable(true);
        // The dialog object itself handles the click; see onClick.
        confirmButton.setOnClickListener(this);
        confirmButton.setText("OK");
        LinearLayout.LayoutParams bottomButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 45f));
        contentLayout.addView(confirmButton, bottomButtonParams);

        // The AlertDialog is created once here and reused by every show and dismiss, and touches
        // outside it do not close it.
        dialog = new AlertDialog.Builder(context).create();
        dialog.setView(contentLayout);
        dialog.setCanceledOnTouchOutside(false);
    }

    public WheelDialog setListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Applies one colour to the title, both dividers and the button text, and sets the selected
     * and line colours on the shared wheel style; the gray unselected colour stays.
     */
    public WheelDialog setColor(int color) {
        titleView.setTextColor(color);
        titleDivider.setBackgroundColor(color);
        bottomDivider.setBackgroundColor(color);
        confirmButton.setTextColor(color);
        wheelStyle.selectedColor = color;
        wheelStyle.lineColor = color;
        return this;
    }

    public WheelDialog setTitle(String text) {
        titleView.setText(text);
        return this;
    }

    public WheelDialog setTitleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    /**
     * The int goes to TextView.setTextSize(float), which reads it as sp, the same unit as the 16
     * sp and 12 sp defaults.
     */
    public WheelDialog setTitleSize(int size) {
        titleView.setTextSize(size);
        return this;
    }

    public WheelDialog setButtonText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public WheelDialog setButtonColor(int color) {
        confirmButton.setTextColor(color);
        return this;
    }

    public WheelDialog setButtonSize(int size) {
        confirmButton.setTextSize(size);
        return this;
    }

    public WheelDialog setWheelSize(int size) {
        wheelView.setWheelSize(size);
        return this;
    }

    public WheelDialog setLoop(boolean isLoop) {
        wheelView.setLoop(isLoop);
        return this;
    }

    public WheelDialog setSelection(int position) {
        wheelView.setSelection(position);
        return this;
    }

    /**
     * Arrays.asList wraps the array rather than copying it, and the list overload then hands it to
     * the wheel.
     */
    public WheelDialog setData(T[] data) {
        return setData(Arrays.asList(data));
    }

    public WheelDialog setData(List<T> data) {
        wheelView.setWheelData(data);
        return this;
    }

    /**
     * Guarded by isShowing, so repeated calls do not show the dialog twice; dismiss is guarded the
     * same way.
     */
    public WheelDialog show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public WheelDialog dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onConfirm(selectedIndex, selectedItem);
        }
    }
}
