/*
 * Shows a list of Citys on a non-cyclic WheelView using their name field. setData replaces the
 * list and returns the wheel to the first entry. The selected index is mapped back to a Citys both
 * for getSelected and for the listener.
 */
package com.milenor.fashionfenke.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.milenor.fashionfenke.entity.Citys;
import com.milenor.fashionfenke.ui.view.OnItemSelectedListener;
import com.milenor.fashionfenke.ui.view.WheelView;
import com.milenor.fashionfenke.ui.view.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of the region picker: a wheel of region names that reports the region it settles on.
 */
public class PickerView extends WheelView {
    private List<Citys> data = new ArrayList<>();

    public interface onSelectListener {
        void onSelect(Citys citys);
    }

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Non-cyclic, so the first and last entries are ends of the wheel, not neighbours.
        setCyclic(false);
    }

    public void setData(List<Citys> data) {
        // A null list becomes an empty list. Otherwise the caller's list itself is kept, while the
        // adapter gets an array copied now, so later edits to the list change what getSelected
        // returns but not what the wheel shows.
        this.data = data == null ? new ArrayList<Citys>() : data;
        setAdapter(new ArrayWheelAdapter<>(getContext(), this.data.toArray(new Citys[0])));
        // Each new list starts at the first entry, whatever was selected before.
        setCurrentItem(0);
    }

    public void setSelected(int index) {
        // Out-of-range indexes are ignored and the current item stays as it was.
        if (index >= 0 && index < data.size()) setCurrentItem(index);
    }

    /** The region in the middle, or null when the list is empty. */
    public Citys getSelected() {
        return data.isEmpty() ? null : data.get(getCurrentItem());
    }

    public void setOnSelectListener(final onSelectListener listener) {
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Indexes beyond the list are not reported.
                if (index < data.size()) listener.onSelect(data.get(index));
            }
        });
    }

    @Override
    protected String itemText(Object item) {
        // Citys entries are drawn by their name; any other item uses the wheel's default text.
        return item instanceof Citys ? ((Citys) item).name : super.itemText(item);
    }
}
