/*
 * Callback reporting an action code together with an untyped data object.
 */
package com.milenor.fashionfenke.ui.listener;

public interface OnItemActionListener {
    void onItemAction(int action, Object data);
}
