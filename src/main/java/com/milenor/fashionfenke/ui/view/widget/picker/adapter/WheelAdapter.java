/*
 * Abstracts wheel items by count, positional lookup, and reverse index lookup.
 */
package com.milenor.fashionfenke.ui.view.widget.picker.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();
    T getItem(int index);
    int indexOf(T o);
}
