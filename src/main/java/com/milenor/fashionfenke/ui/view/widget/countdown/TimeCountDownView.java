/*
 * Shows the time left as one string on a TextView, driven by a CountDownTicker. setTime or
 * setTimeNotxt picks the format and fixes the deadline, and start begins ticking. Each tick
 * rewrites the text and forwards the time left to the listener. withUnits holds the chosen format
 * between ticks.
 */
package com.milenor.fashionfenke.ui.view.widget.countdown;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 倒计时文本: counts down from the server time to a target time. setTime shows "02时03分04秒",
 * setTimeNotxt "02:03:04" (hours are not capped at 24). At zero the listener's onComplete runs.
 */
public class TimeCountDownView extends AppCompatTextView implements CountDownTicker.Callback {
    private final CountDownTicker ticker = new CountDownTicker(this);
    private boolean withUnits;
    private CountDownCompleteListener listener;

    public interface CountDownCompleteListener {
        void onTick(long millisUntilFinished);

        void onComplete();
    }

    public TimeCountDownView(Context context) {
        this(context, null);
    }

    public TimeCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows an empty count until a time is set. */
    public void init() {
        stop();
        withUnits = false;
        // format(0) gives 00:00:00 because withUnits was just cleared.
        setText(format(0));
    }

    public void setTimeCountDownCompleteLinstener(CountDownCompleteListener listener) {
        this.listener = listener;
    }

    /** Both in milliseconds; the count shows hours, minutes and seconds with their units. */
    public void setTime(long targetMillis, long serverNowMillis) {
        withUnits = true;
        ticker.set(targetMillis, serverNowMillis);
        // Draws the first value at once; ticking needs a separate call to start.
        setText(format(ticker.remaining()));
    }

    /** Both in milliseconds; the count shows digits and colons only. */
    public void setTimeNotxt(long targetMillis, long serverNowMillis) {
        withUnits = false;
        ticker.set(targetMillis, serverNowMillis);
        setText(format(ticker.remaining()));
    }

    public void setCompleteText(String text) {
        // Replaces only the text. A running ticker overwrites it on its next tick, so the text
        // stays only once the count has finished or been stopped.
        setText(text);
    }

    public void start() {
        ticker.start();
    }

    public void stop() {
        ticker.stop();
    }

    @Override
    public void onTick(long remainMillis) {
        setText(format(remainMillis));
        if (listener != null) listener.onTick(remainMillis);
    }

    @Override
    public void onDone() {
        // Runs once, after the final onTick has shown zero.
        if (listener != null) listener.onComplete();
    }

    private String format(long remainMillis) {
        long seconds = CountDownTicker.seconds(remainMillis);
        // Hours are not taken modulo 24, and twoDigits pads only values below 10, so 100 hours
        // shows as 100:00:00.
        String h = CountDownTicker.twoDigits(seconds / 3600);
        String m = CountDownTicker.twoDigits(seconds / 60 % 60);
        String s = CountDownTicker.twoDigits(seconds % 60);
        return withUnits ? h + "时" + m + "分" + s + "秒" : h + ":" + m + ":" + s;
    }
}
