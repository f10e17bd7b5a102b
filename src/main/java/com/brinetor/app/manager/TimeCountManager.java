/*
 * Runs one shared countdown at a time. getInstance lazily creates the single instance; setTime and
 * setTimeCountListener store settings and return this for chaining; startCount then builds a
 * CountDownTimer from the stored duration and interval. Ticks and the finish event are forwarded
 * to whichever listener is set at the moment they fire. The defaults are 90 seconds with a tick
 * every second.
 */
package com.brinetor.app.manager;

import android.os.CountDownTimer;

public class TimeCountManager {
    private long mMillisinfuture = MILLISINFUTURE;// 总时间

    private long mCountdowninterval = COUNTDOWNINTERVAL;// 间隔时间

    private static TimeCountManager mInstance;

    private static final long MILLISINFUTURE = 90 * 1000;// 总共90秒

    private static final long COUNTDOWNINTERVAL = 1 * 1000;// 每隔1秒执行一次onTick()

    private TimeCount mTimeCount;
    
    private TimeCountListener mTimeCountListener;
    
    public static TimeCountManager getInstance() {

        if (mInstance == null) {
            mInstance = new TimeCountManager();
        }

        return mInstance;
    }

    /**
     * Applies only from the next startCount; a timer already running keeps the values it was built
     * with.
     */
    public TimeCountManager setTime(long millisinfuture,
            long countdowninterval) {

        mMillisinfuture = millisinfuture;
        mCountdowninterval = countdowninterval;

        return this;
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // The listener is read on each tick, so replacing or clearing it during a count
            // redirects or silences the remaining callbacks.
            if (mTimeCountListener != null) {
                mTimeCountListener.onTick(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {

            if (mTimeCountListener != null) {
                mTimeCountListener.onFinish();
            }
        }
    }

    public interface TimeCountListener {

        public void onTick(long millisUntilFinished);

        public void onFinish();

    }

    public void startCount() {

        // Cancelling the old timer first keeps only one timer ticking, and a restart always begins
        // again from the full duration.
        if (mTimeCount != null) {
            mTimeCount.cancel();
            mTimeCount = null;
        }

        mTimeCount = new TimeCount(mMillisinfuture, mCountdowninterval);

        mTimeCount.start();
    }
    
    public TimeCountManager setTimeCountListener(TimeCountListener timeCountListener){
        
        this.mTimeCountListener = timeCountListener;
        
        return this;
    }

}
