/*
 * Runs a countdown on an Android Handler, driven by two message codes: 0 means tick and 1 means
 * finish. start() clears any pending messages and posts a tick. Each tick reports the remaining
 * time, subtracts one interval and posts the next tick, until the time reaches zero and a finish
 * message is posted instead. The remaining time and interval live in fields that configure()
 * overwrites, so configure must come before start. A timer that has already run down keeps zero or
 * less, so restarting it without reconfiguring gives one tick and then finishes.
 */
package com.brinetor.app.manager;

import android.os.Handler;
import android.os.Message;

public class CountdownTimer {
    private static CountdownTimer instance;
    private CountdownCallback listener;
    /**
     * One minute plus 30 seconds: 60,000 + 30,000 = 90,000 ms.
     */
    private static final long DEFAULT_TOTAL_MILLIS = 1 * 60 * 1000 + 30000;
    private static final long DEFAULT_INTERVAL_MILLIS = 1000;

    private long remainingMillis = DEFAULT_TOTAL_MILLIS;
    private long intervalMillis = DEFAULT_INTERVAL_MILLIS;

    /**
     * A Handler built with no Looper argument binds to the thread that creates the timer, so ticks
     * and callbacks run on that thread, and that thread needs a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (listener != null) {
                        // The tick reports the time before subtracting. With 90,000/1,000 the
                        // ticks are 90,000 down to 1,000, then onFinish fires one interval
                        // later.
                        listener.onTick(remainingMillis);
                    }
                    remainingMillis -= intervalMillis;
                    if (remainingMillis <= 0) {
                        // When the total is not a multiple of the interval, for example 2,500 with
                        // 1,000, the ticks report 2,500, 1,500 and 500. The remaining time then
                        // drops to -500 before the finish message is sent.
                        sendEmptyMessageDelayed(1, intervalMillis);
                    } else {
                        sendEmptyMessageDelayed(0, intervalMillis);
                    }
                    break;
                case 1:
                    if (listener != null) {
                        listener.onFinish();
                    }
                    break;
            }
        }
    };

    public static CountdownTimer newInstance() {
        return new CountdownTimer();
    }

    public CountdownTimer setTotalTime(long totalTime) {
        configure(totalTime, DEFAULT_INTERVAL_MILLIS);
        return this;
    }

    /**
     * Only stores the values. A countdown that is already running reads them on its next message,
     * so a call made mid-run changes the running countdown.
     */
    public CountdownTimer configure(long totalTime, long interval) {
        remainingMillis = totalTime;
        intervalMillis = interval;

        return this;
    }

    /**
     * Removing both codes first makes a second start() restart the countdown instead of running
     * two tick chains side by side. The first tick is sent with no delay.
     */
    public void start() {
        if (handler != null) {
            if (handler.hasMessages(0)) {
                handler.removeMessages(0);
            }
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Drops pending messages but keeps remainingMillis, so a later start() resumes from where it
     * stopped unless configure is called first.
     */
    public void stop() {
        if (handler != null) {
            if (handler.hasMessages(0)) {
                handler.removeMessages(0);
            }
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
        }
    }

    public CountdownTimer setCallback(CountdownCallback lis) {
        listener = lis;
        return this;
    }

    public interface CountdownCallback {
        void onFinish();

        void onTick(long millis);
    }
}
