/*
 * Lazily created shared holder for at most one Callback; setCallback replaces any previous one,
 * and notifyCallback calls it on the caller's thread or does nothing while none is set.
 */
package com.milenor.fashionfenke.manager.callback;

/** 
* 持有单个回调，并在需要时通知该回调
*/
public class CallbackManager {
	
	private static CallbackManager instance;
	private Callback callback;
	
	public static CallbackManager getInstance(){
		if(instance == null){
			instance = new CallbackManager();
		}
		return instance;
	}
	
	public void setCallback(Callback callback){
		this.callback = callback;
	}
	
	public void clearCallback(){
		callback = null;
	}
	public void notifyCallback(){
		if(callback != null){
			callback.onCallback();
		}
	}
	public interface Callback{
		public void onCallback();
	}
}
