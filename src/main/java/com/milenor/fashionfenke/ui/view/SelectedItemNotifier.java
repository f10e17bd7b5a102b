/*
 * Runnable that, when run, hands the wheel's current item index to the wheel's
 * onItemSelectedListener, which must already be set.
 */
package com.milenor.fashionfenke.ui.view;

final class SelectedItemNotifier implements Runnable {
    final WheelView wheel;
    
    SelectedItemNotifier(WheelView wv) {
        this.wheel = wv;
    }
    
    @Override
    public final void run() {
        wheel.onItemSelectedListener.onItemSelected(wheel.getCurrentItem());
    }
}
