/*
 * Timer-driven fling for the wheel. Each run moves totalScrollY by one step of the current
 * velocity, then slows that velocity by 20. The task changes only the offset and posts handler
 * messages: INVALIDATE_MESSAGE to redraw, and FLING_MESSAGE once speed is at most 20, after
 * cancelling itself. Without looping, the first and last items act as edges that stop the motion.
 */
package com.milenor.fashionfenke.ui.view;

import java.util.TimerTask;

final class WheelFlingTask extends TimerTask {
    final WheelView wheel;
    
    final float initialVelocity;
    
    float currentVelocity;
    
    WheelFlingTask(WheelView wheelView, float velocityY) {
        this.wheel = wheelView;
        this.initialVelocity = velocityY;
        // marks that the velocity has not been taken over from the fling yet
        currentVelocity = Integer.MAX_VALUE;
    }
    
    @Override
    public final void run() {
        if (currentVelocity == Integer.MAX_VALUE) {
            // Speed is capped at 2000 in either direction, e.g. -3500 becomes -2000.
            if (Math.abs(initialVelocity) > 2000F) {
                if (initialVelocity > 0)
                    currentVelocity = 2000F;
                else
                    currentVelocity = -2000F;
            } else {
                currentVelocity = initialVelocity;
            }
        }
        if (Math.abs(currentVelocity) >= 0F && Math.abs(currentVelocity) <= 20F) {
            wheel.cancelFuture();
            wheel.handler.sendEmptyMessage(WheelHandler.FLING_MESSAGE);
            
        } else {
            // Velocity times 10/1000 gives the step in pixels: 2000 moves 20, and anything under
            // 100 truncates to 0.
            int i = (int) (((currentVelocity * 10F) / 1000F));
            final WheelView wv = wheel;
            wv.totalScrollY -= i;
            
            if (!wheel.isLoop) {
                float itemHeight = wheel.itemHeight;
                float minScrollY = -wheel.initPosition * itemHeight;
                float maxScrollY = (wheel.getItemsCount() - 1 - wheel.initPosition)
                        * itemHeight;
                // Within 0.3 of an item of an edge, that edge becomes the offset before this step,
                // so a step toward it is undone below.
                if ((wheel.totalScrollY - itemHeight * 0.3) < minScrollY) {
                    minScrollY = wheel.totalScrollY + i;
                } else if ((wheel.totalScrollY + itemHeight * 0.3) > maxScrollY) {
                    maxScrollY = wheel.totalScrollY + i;
                }
                
                if (wheel.totalScrollY <= minScrollY) {
                    // After the decay below this becomes 20, so the next run ends the fling.
                    currentVelocity = 40F;
                    wheel.totalScrollY = (int) minScrollY;
                } else if (wheel.totalScrollY >= maxScrollY) {
                    wheel.totalScrollY = (int) maxScrollY;
                    currentVelocity = -40F;
                }
            }
            
            if (currentVelocity < 0.0F) {
                currentVelocity += 20F;
            } else {
                currentVelocity -= 20F;
            }
            
            wheel.handler.sendEmptyMessage(WheelHandler.INVALIDATE_MESSAGE);
        }
    }
}
