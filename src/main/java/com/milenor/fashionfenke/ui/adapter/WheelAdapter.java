/*
 * Indexed read access to wheel items: by position, count, and reverse lookup.
 */
package com.milenor.fashionfenke.ui.adapter;

/**
 * WheelAdapter class
 */

public interface WheelAdapter<T> {
    T getItem(int index);

    int getItemsCount();

    int indexOf(T item);
}
