/*
 * Keeps a deadline on the device's elapsed-realtime clock and drives itself as a Runnable posted
 * to the main looper. set fixes endAt, and start cancels any pending post and runs a tick at once.
 * Each run reports the time left to the callback and reposts itself until the time left reaches
 * zero, then calls onDone exactly once.
 */
package com.milenor.fashionfenke.ui.view.widget.countdown;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down to a target time given in server time: the time left is fixed against the server's
 * "now" when set, then runs on the device's monotonic clock, so a wrong device clock does not
 * matter. Ticks land on whole seconds of the time left.
 */
final class CountDownTicker implements Runnable {

    interface Callback {
        void onTick(long remainMillis);

        void onDone();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Callback callback;
    private long endAt;
    private boolean running;

    CountDownTicker(Callback callback) {
        this.callback = callback;
    }

    void set(long targetMillis, long serverNowMillis) {
        // A target already at or before the server's now clamps to zero, so the next run ends the
        // count at once.
        endAt = SystemClock.elapsedRealtime() + Math.max(0, targetMillis - serverNowMillis);
    }

    long remaining() {
        return Math.max(0, endAt - SystemClock.elapsedRealtime());
    }

    void start() {
        // stop() comes first so that a second start does not leave two posts of this Runnable
        // queued.
        stop();
        running = true;
        run();
    }

    void stop() {
        running = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!running) return;
        long remain = remaining();
        callback.onTick(remain);
        if (remain <= 0) {
            running = false;
            callback.onDone();
            return;
        }
        // For example, 3400 ms left waits 400 ms, so the next tick sees 3000. An exact multiple of
        // 1000 waits a full second instead of zero.
        long toNextSecond = remain % 1000;
        handler.postDelayed(this, toNextSecond == 0 ? 1000 : toNextSecond);
    }

    /** Seconds left, rounded up, so a count never shows 0 before it is done. */
    static long seconds(long remainMillis) {
        // For example, 1 ms gives 1, 1000 gives 1 and 1001 gives 2.
        return (remainMillis + 999) / 1000;
    }

    static String twoDigits(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
