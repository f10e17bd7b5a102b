/*
 * Callback that receives one untyped object when something is dismissed.
 */
package com.milenor.fashionfenke.ui.view.widget.picker.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
