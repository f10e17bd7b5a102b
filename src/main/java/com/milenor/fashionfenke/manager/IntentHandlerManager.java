/*
 * Forwards intents to a single listener. setListener replaces any earlier listener, and
 * handleIntent drops the intent silently while none is set.
 */
package com.milenor.fashionfenke.manager;

import android.content.Intent;

public class IntentHandlerManager {
	private static IntentHandlerManager instance;
	private IntentListener listener;
	public static IntentHandlerManager getInstance(){
		if(instance == null){
			instance = new IntentHandlerManager();
		}
		return instance;
	}
	
	public void setListener(IntentListener listener) {
		this.listener = listener;
	}
	
	public void handleIntent(Intent intent){
		if(listener!=null){
			listener.onIntent(intent);
		}
	}

	public interface IntentListener{
		void onIntent(Intent intent);
	}
}
