/*
 * Callback that receives an item index; SelectedItemNotifier passes it the wheel's current item.
 */
package com.milenor.fashionfenke.ui.view;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
