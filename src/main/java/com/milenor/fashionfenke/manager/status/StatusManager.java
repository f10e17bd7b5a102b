/*
 * Process-wide broadcaster of integer status codes to registered listeners, created lazily on the
 * first getInstance call. Each listener is kept once, in registration order. Listeners are called
 * on the notifying thread while the list is locked, so notifyStatus returns only after every
 * listener has run.
 */
package com.milenor.fashionfenke.manager.status;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态通知管理类，用于发送状态变化通知
 * 
 */
public class StatusManager {

	/**
	 * notifyStatus does not check against these constants; any int is forwarded as given.
	 */
	public static final int STATE_FIRST = 0x00;
	public static final int STATE_SECOND = 0x01;
	public static final int STATE_THIRD = 0x02;
	
	private List<StatusListener> listeners = new ArrayList<StatusListener>();
	
	private static StatusManager instance;
	
	public static StatusManager getInstance(){
		if(instance == null){
			instance = new StatusManager();
		}
		return instance;
	}
	
	public interface StatusListener{
		public void onStatusChanged(int status);
	}
	
	public void addListener(StatusListener listener){
		synchronized (listeners) {
			if(!listeners.contains(listener)){
				listeners.add(listener);
			}
		}
	}
	public void removeListener(StatusListener listener){
		synchronized (listeners) {
			if(listeners.contains(listener)){
				listeners.remove(listener);
			}
		}
	}
	public void notifyStatus(int status){
		synchronized (listeners) {
			for(StatusListener listener :listeners){
				listener.onStatusChanged(status);
			}
		}
	}
}
