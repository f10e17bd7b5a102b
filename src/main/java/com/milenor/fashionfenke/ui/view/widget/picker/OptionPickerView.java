/*
 * Wraps a single wheel in the bottom sheet. setPickerData loads the item list, and on confirm the
 * wheel's current index goes to the listener as the first of three indices, with the other two
 * always 0.
 */
package com.milenor.fashionfenke.ui.view.widget.picker;

import android.content.Context;

import com.milenor.fashionfenke.ui.view.WheelView;
import com.milenor.fashionfenke.ui.view.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * 选项选择器: one wheel of options in a bottom sheet; confirming reports the index picked as
 * options1 (options2 and options3 are 0, there being one wheel).
 */
public class OptionPickerView<T> extends BasePickerView {
    private final WheelView wheel;
    private PickSourceListener listener;

    public interface PickSourceListener {
        void onPickSelected(int options1, int options2, int options3);
    }

    public OptionPickerView(Context context) {
        super(context);
        wheel = addWheel();
    }

    public void setCyclic(boolean cyclic) {
        wheel.setCyclic(cyclic);
    }

    @SuppressWarnings("unchecked")
    public void setPickerData(List<T> items) {
        // Replaces the adapter and rewinds to the first item, so an earlier selection is not
        // carried over to the new data.
        wheel.setAdapter(new ArrayWheelAdapter<>(context, (T[]) items.toArray()));
        wheel.setCurrentItem(0);
    }

    /** With false the wheel shows no label after the picked option. */
    public void setShowLabel(boolean showLabel) {
        // Passing true changes nothing, and any label set earlier stays as it was.
        if (!showLabel) wheel.setLabel(null);
    }

    public void setOnSelectListener(PickSourceListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm() {
        // With no listener, or an empty list, nothing is reported.
        if (listener != null && wheel.getItemsCount() > 0) {
            listener.onPickSelected(wheel.getCurrentItem(), 0, 0);
        }
    }
}
