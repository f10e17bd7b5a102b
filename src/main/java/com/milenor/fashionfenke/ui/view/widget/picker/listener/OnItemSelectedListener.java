/*
 * Callback that receives the integer index of a newly selected item.
 */
package com.milenor.fashionfenke.ui.view.widget.picker.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
