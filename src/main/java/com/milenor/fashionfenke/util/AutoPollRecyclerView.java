/*
 * start posts a runnable that scrolls by 2px and reposts itself every 16ms while running is true.
 * stop clears the flag and removes the pending post, and detaching from the window calls stop.
 */
package com.milenor.fashionfenke.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that keeps scrolling on its own between start() and stop() (a marquee of items).
 */
public class AutoPollRecyclerView extends RecyclerView {

    private static final long FRAME_DELAY = 16;
    private static final int STEP = 2;

    private boolean running;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // The flag check ends the loop even if a run was already queued when stop was called.
            if (running) {
                // About 125px per second; RecyclerView moves only along an axis its layout manager
                // can scroll.
                scrollBy(STEP, STEP);
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void start() {
        // Repeated start calls do not start a second loop.
        if (!running) {
            running = true;
            postDelayed(pollTask, FRAME_DELAY);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(pollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
