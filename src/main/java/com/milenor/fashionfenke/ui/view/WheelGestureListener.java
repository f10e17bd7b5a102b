package com.milenor.fashionfenke.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
    final WheelView wheel;
    
    WheelGestureListener(WheelView wv) {
        this.wheel = wv;
    }
    
    @Override
    public final boolean onFling(MotionEvent e1,
            MotionEvent e2, float velocityX, float velocityY) {
        // velocityY is the vertical velocity from GestureDetector. Horizontal velocity is
        // ignored.
        wheel.scrollBy(velocityY);
        return true;
    }
}
