/*
 * Keeps one process-wide list of parameterless callbacks. Any code can register a callback, and
 * notifyCallbacks calls each one in registration order on the caller's thread.
 */
package com.milenor.fashionfenke.manager;

import java.util.ArrayList;
import java.util.List;

public class CallbackManager {

	private static CallbackManager instance;
	private List<Callback> listeners = new ArrayList<Callback>();
	
	public static CallbackManager getInstance(){
		if(instance == null){
			instance = new CallbackManager();
		}
		return instance;
	}
	
	public void addListener(Callback listener){
		synchronized (listeners) {
			// A listener already present (by equals) is not added again, so no callback runs twice
			// per notify.
			if(!listeners.contains(listener)){
				listeners.add(listener);
			}
		}
	}
	
	public void removeListener(Callback listener){
		synchronized (listeners) {
			if(listeners.contains(listener)){
				listeners.remove(listener);
			}
		}
	}
	
	public void notifyCallbacks(){
		synchronized (listeners) {
			for(Callback listener:listeners){
				listener.onCallback();
			}
		}
	}
	
	public interface Callback{
		void onCallback();
	}
}
