/*
 * Lays out days, a day label, hours, minutes and seconds as separate TextViews in one row, and
 * lets a CountDownTicker drive them. setTimeNotxt fixes the deadline and draws it once, and start
 * begins ticking. Each tick redraws the fields and forwards the time left to the listener. Styling
 * methods walk either every child or only the four number fields kept in digits. Hiding the days
 * folds whole days into the hour field.
 */
package com.milenor.fashionfenke.ui.view.widget.countdown;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带天数的倒计时: "1天 02:03:04", counting down from the server time to a target time. In mode 0
 * the digits sit in small dark boxes; in any other mode they are plain text. At zero the
 * listener's onFinish runs.
 */
public class TimeCountDownDayView extends LinearLayout implements CountDownTicker.Callback {
    /**
     * The ticker calls this view's onTick and onDone on the main thread.
     */
    private final CountDownTicker ticker = new CountDownTicker(this);
    private final TextView daysText, daysLabel, hoursText, minutesText, secondsText;
    private final TextView[] digits;
    private CountDownCompleteListener listener;

    public interface CountDownCompleteListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    public TimeCountDownDayView(Context context) {
        this(context, null);
    }

    public TimeCountDownDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        daysText = addText("0");
        daysLabel = addText("天");
        hoursText = addText("00");
        addText(":");
        minutesText = addText("00");
        addText(":");
        secondsText = addText("00");
        // Holds only the number fields, so the mode and the digit colour leave the day label and
        // the colons untouched.
        digits = new TextView[]{daysText, hoursText, minutesText, secondsText};
        // Must run after digits is filled, because setMode loops over it. The view starts in plain
        // mode.
        setMode(1);
    }

    private TextView addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setIncludeFontPadding(false);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setTimeCountDownCompleteLinstener(CountDownCompleteListener listener) {
        this.listener = listener;
    }

    /** 0: digits in dark boxes; otherwise plain digits. */
    public void setMode(int mode) {
        // 2 dp converted to pixels, used both as the box padding and as its corner radius.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        for (TextView digit : digits) {
            if (mode == 0) {
                GradientDrawable box = new GradientDrawable();
                box.setColor(Color.BLACK);
                box.setCornerRadius(pad);
                digit.setBackground(box);
                digit.setPadding(pad, pad, pad, pad);
            } else {
                digit.setBackground(null);
                digit.setPadding(0, 0, 0, 0);
            }
        }
    }

    /** Colour of the whole count, digits and separators. */
    public void setTimeTextColor(int color) {
        // The cast holds because the constructor adds only TextViews.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(color);
        }
    }

    /** Colour of the digits only. */
    public void setTimeCountTextColor(int color) {
        for (TextView digit : digits) {
            digit.setTextColor(color);
        }
    }

    /** Text size in sp. */
    public void setTxtsize(int size) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public void setDaysVisibility(int visibility) {
        // show reads daysText's visibility on each redraw, so the hour format changes at the next
        // tick or setTimeNotxt, not here.
        daysText.setVisibility(visibility);
        daysLabel.setVisibility(visibility);
    }

    /** Both in milliseconds. */
    public void setTimeNotxt(long targetMillis, long serverNowMillis) {
        ticker.set(targetMillis, serverNowMillis);
        // Draws at once, so the view is correct before start, and also if start is never called.
        show(ticker.remaining());
    }

    public void start() {
        ticker.start();
    }

    public void stop() {
        ticker.stop();
    }

    @Override
    public void onTick(long remainMillis) {
        show(remainMillis);
        // The listener is optional and can be set or replaced at any time between ticks.
        if (listener != null) listener.onTick(remainMillis);
    }

    @Override
    public void onDone() {
        // Runs once, after the last onTick has already drawn zero.
        if (listener != null) listener.onFinish();
    }

    private void show(long remainMillis) {
        long seconds = CountDownTicker.seconds(remainMillis);
        // 天数不显示时, 小时数包含整天
        boolean withDays = daysText.getVisibility() == VISIBLE;
        // For example, 93784 s shows 1天 02:03:04 with days and 26:03:04 without them.
        long hours = withDays ? seconds / 3600 % 24 : seconds / 3600;
        // Set even while hidden, so showing the days again needs only a redraw.
        daysText.setText(String.valueOf(seconds / 86400));
        hoursText.setText(CountDownTicker.twoDigits(hours));
        minutesText.setText(CountDownTicker.twoDigits(seconds / 60 % 60));
        secondsText.setText(CountDownTicker.twoDigits(seconds % 60));
    }
}
