/*
 * Timer-driven settle animation: each run moves totalScrollY by a tenth of the remaining distance,
 * at least one pixel, and posts INVALIDATE_MESSAGE. Once one pixel or less remains, it cancels
 * itself and posts STOP_MESSAGE so the selection is reported.
 */
package com.milenor.fashionfenke.ui.view;

import java.util.TimerTask;

final class WheelSettleTask extends TimerTask {
    final WheelView wheel;
    
    int distance;
    
    int remaining;
    
    int step;
    
    WheelSettleTask(WheelView wv, int y) {
        this.wheel = wv;
        this.distance = y;
        this.remaining = Integer.MAX_VALUE;
        this.step = 0;
    }
    
    @Override
    public final void run() {
        
        if (remaining == Integer.MAX_VALUE)
            remaining = distance;
        // Example: distance 50 steps 5, then 4 with 45 left; with 9 or fewer left the step
        // truncates to 0 and becomes plus or minus 1.
        this.step = (int) (remaining * 0.1F);
        
        if (step == 0)
            if (remaining < 0)
                step = -1;
            else
                step = 1;
        if (Math.abs(remaining) <= 1) {
            wheel.cancelFuture();
            wheel.handler.sendEmptyMessage(WheelHandler.STOP_MESSAGE);
            
        } else {
            wheel.totalScrollY += step;
            
            if (!wheel.isLoop) {
                float itemHeight = wheel.itemHeight;
                float minScrollY = -wheel.initPosition * itemHeight;
                float maxScrollY = itemHeight
                        * (wheel.getItemsCount() - 1 - wheel.initPosition);
                // The comparison is inclusive, so landing exactly on an edge also undoes the step
                // and stops.
                if ((wheel.totalScrollY <= minScrollY) || (wheel.totalScrollY >= maxScrollY)) {
                    wheel.totalScrollY -= step;
                    wheel.cancelFuture();
                    wheel.handler.sendEmptyMessage(WheelHandler.STOP_MESSAGE);
                    return;
                }
            }
            wheel.handler.sendEmptyMessage(WheelHandler.INVALIDATE_MESSAGE);
            remaining -= step;
        }
    }
}
