/*
 * Runs wheel work on the handler's thread for messages posted by the timer tasks.
 * INVALIDATE_MESSAGE redraws, FLING_MESSAGE calls smoothScroll with the FLING action, and
 * STOP_MESSAGE reports the selected item; other codes do nothing.
 */
package com.milenor.fashionfenke.ui.view;

import android.os.Handler;
import android.os.Message;

final class WheelHandler extends Handler {
    public static final int INVALIDATE_MESSAGE = 1000;
    public static final int FLING_MESSAGE = 2000;
    public static final int STOP_MESSAGE = 3000;
    final WheelView wheel;
    
    WheelHandler(WheelView wheelView) {
        this.wheel = wheelView;
    }
    
    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case INVALIDATE_MESSAGE:
            wheel.invalidate();
            break;
        
        case FLING_MESSAGE:
            wheel.smoothScroll(WheelView.ACTION.FLING);
            break;
        
        case STOP_MESSAGE:
            wheel.notifyItemSelected();
            break;
        
        default:
            break;
        }
    }
}
