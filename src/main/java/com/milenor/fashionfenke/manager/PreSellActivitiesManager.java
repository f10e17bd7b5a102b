/*
 * Runs a once-a-second countdown for a presell or flash sale, writing the remaining time to one
 * TextView and a hint to another. start compares the current time with the sale window, picks a
 * state, and posts a CountdownTask on a new Handler. The task moves from CURRENT_START to
 * CURRENT_END to ENDED as each count reaches zero, and stop cancels it. The listener receives 0
 * before the start, 1 when the sale begins and 2 when it ends, so set it before calling start.
 */
package com.milenor.fashionfenke.manager;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.util.TimeFormatter;

public class PreSellActivitiesManager {
	public static final int TYPE_PRESELL = 0;
	public static final int TYPE_FLASH_SALE = 1;
	public final static int TYPE_NONE = 2;
	public enum ACTIVITIESTYPE{
		CURRENT_START,
		CURRENT_END,
		ENDED
	}
	
	private OnItemActionListener listener;
	
	public void setListener(OnItemActionListener listener) {
		this.listener = listener;
	}

	private ACTIVITIESTYPE state;
	private Handler handler;
	private CountdownTask countdownTask;
	private long remainingSeconds;
	private Context context;
	private long startTime;
	private long endTime;
	private TextView countdownView;
	private TextView hintView;
	private long currentTime;
	private int type = TYPE_PRESELL;
	
	public PreSellActivitiesManager(Context context, TextView countdownView, TextView hintView) {
		this(context,TYPE_PRESELL,countdownView,hintView);
	}
	public PreSellActivitiesManager(Context context,int type, TextView countdownView, TextView hintView) {
		this.type = type;
		this.context = context;
		this.countdownView = countdownView;
		this.hintView = hintView;
	}
	
	/**
	 * Times are in seconds, since the task multiplies the remainder by 1000 for display and
	 * subtracts one per 1000 ms delay. The new Handler binds to the calling thread's Looper, so
	 * call this on the main thread.
	 */
	public void start(long startTime, long endTime, long currentTime){
		this.startTime = startTime;
		this.endTime = endTime;
		this.currentTime = currentTime;
		//当前时间和开始预售及结束预售时间进行比较
		long totalTime = endTime-startTime;
		long leftTime = endTime-currentTime;
		// leftTime >= totalTime holds exactly when currentTime <= startTime. For example, start
		// 100, end 400 and now 50 give total 300 and left 350, so the countdown is 50 seconds to
		// the start.
		if(leftTime>=totalTime){//还没开始
			if(listener!=null){
				listener.onItemAction(0, null);
			}
			if(type == TYPE_FLASH_SALE){//如果是抢购则不显示倒计时
				return;
			}
			hintView.setText("距预售开始时间");
			state = ACTIVITIESTYPE.CURRENT_START;
			remainingSeconds = this.startTime-this.currentTime;
		}else if(leftTime<totalTime&&leftTime>0){//进行中
			if(type == TYPE_FLASH_SALE){//如果是抢购
				hintView.setText("距抢购结束时间");
			}else if(type == TYPE_PRESELL){//如果是预售
				hintView.setText("距预售结束时间");
			}
			state = ACTIVITIESTYPE.CURRENT_END;
			remainingSeconds = this.endTime-this.currentTime;
		}else if(leftTime<=0){//已结束
			if(type == TYPE_FLASH_SALE){//如果是抢购则不显示倒计时
				if(listener!=null){
					listener.onItemAction(2, null);
				}
				return;
			}
			remainingSeconds = 0;
			state = ACTIVITIESTYPE.ENDED;
			hintView.setText("预售活动已结束");
		}
		// Cancels any running task first, so a repeated start does not leave two tasks updating
		// the same views.
		stop();
		handler = new Handler();
		countdownTask = new CountdownTask();
		handler.post(countdownTask);
	}
	public void stop(){
		if (countdownTask != null) {
			handler.removeCallbacks(countdownTask);
			handler = null;
			countdownTask = null;
		}
	}
	public class CountdownTask implements Runnable {
		@Override
		public void run() {
			switch (state) {
			
			case CURRENT_START:
				countdownView.setText(TimeFormatter.formatAuto(remainingSeconds*1000));
				remainingSeconds--;
				// Posting with no delay shows the new state's hint and count at once instead of a
				// second later.
				if (remainingSeconds <= 0) {
					if(listener!=null){
						listener.onItemAction(1, null);
					}
					state = ACTIVITIESTYPE.CURRENT_END;
					// the sale has just started, so the full sale duration is left
					remainingSeconds = endTime-startTime;
					hintView.setText("距预售结束时间");
					handler.post(this);
				} else {
					handler.postDelayed(this, 1000);
				}
				break;
				
			case CURRENT_END:
				countdownView.setText(TimeFormatter.formatAuto(remainingSeconds*1000));
				remainingSeconds--;
				if (remainingSeconds <= 0) {
					if(listener!=null){
						listener.onItemAction(2, null);
					}
					state = ACTIVITIESTYPE.ENDED;
					remainingSeconds = 0;
					if(type == TYPE_FLASH_SALE){
						hintView.setText("");
					}else if(type == TYPE_PRESELL){
						hintView.setText("距预售结束时间");
					}
					handler.post(this);
				} else {
					handler.postDelayed(this, 1000);
				}
				break;
			// ENDED does not repost, so the task stops after this run.
			case ENDED:
				if(listener!=null){
					listener.onItemAction(2, null);
				}
				countdownView.setText("00时00分00秒");
				break;

			}
		}
	}
	
}
