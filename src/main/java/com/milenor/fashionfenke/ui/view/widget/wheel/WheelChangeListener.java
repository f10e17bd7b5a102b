/*
 * Callback for a wheel whose selected index changed, given both the old and the new index.
 */
package com.milenor.fashionfenke.ui.view.widget.wheel;

/**
 * Told when a wheel settles on another item.
 */
public interface WheelChangeListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
