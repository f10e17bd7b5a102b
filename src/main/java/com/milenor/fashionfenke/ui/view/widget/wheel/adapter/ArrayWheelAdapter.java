/*
 * Serves wheel items from a fixed array; the context argument is not kept.
 */
package com.milenor.fashionfenke.ui.view.widget.wheel.adapter;

import android.content.Context;

import com.milenor.fashionfenke.ui.view.widget.picker.adapter.WheelAdapter;

/**
 * Wheel items from an array.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        // A null array counts as empty.
        return items == null ? 0 : items.length;
    }

    @Override
    public T getItem(int index) {
        // There is no range check: an index outside the array throws
        // ArrayIndexOutOfBoundsException.
        return items[index];
    }

    @Override
    public int indexOf(T o) {
        for (int i = 0; i < getItemsCount(); i++) {
            // Compares with equals and returns the first match, or -1 if none; a null argument
            // matches a null item.
            if (items[i] == null ? o == null : items[i].equals(o)) return i;
        }
        return -1;
    }
}
