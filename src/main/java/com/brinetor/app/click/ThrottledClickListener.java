/*
 * Drops any click that comes sooner than intervalMillis after the last accepted click, and passes
 * every other click to onThrottledClick.
 */
package com.brinetor.app.click;

import android.view.View;

/**
 * 给予一定时间间隔的可用性
 * */
public abstract class ThrottledClickListener implements View.OnClickListener {

    /**
     * This is static, so a click accepted by any instance also throttles all other instances.
     */
    private static long lastClickTime;
    private long intervalMillis = 1000L;

    public ThrottledClickListener setIntervalMillis(long intervalMillis) {
        this.intervalMillis = intervalMillis;
        return this;
    }

    @Override
    public void onClick(View v) {
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastClickTime >= intervalMillis) {
            lastClickTime = currentClickTime;
            onThrottledClick(v);
        }
    }

    public abstract void onThrottledClick(View v);

}
