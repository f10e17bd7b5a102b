/*
 * Indexed read access to items: get by position, count, and reverse lookup.
 */
package com.milenor.fashionfenke.ui.adapter;

public interface ItemSource<T> {

    T get(int position);

    int size();

    int indexOf(T item);
}
