package com.milenor.fashionfenke.ui.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {
    final WheelView wheel;
    
    WheelGestureListener(WheelView wv) {
        this.wheel = wv;
    }
    
    @Override
    public final boolean onFling(MotionEvent paramMotionEvent1,
            MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
        // paramFloat2 is the vertical velocity from GestureDetector. Horizontal velocity is
        // ignored.
        wheel.scrollBy(paramFloat2);
        return true;
    }
}
