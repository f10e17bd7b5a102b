/*
 * Lazily created singleton that notifies every registered listener once per dispatchLoginChanage
 * call that login succeeded; the callback carries no user data.
 */
package com.milenor.fashionfenke.manager;

import java.util.ArrayList;
import java.util.List;

// 登录成功通知管理
public class LoginSuccessManager {

	private List<LoginSuccessListener> mLoginSuccessListener = new ArrayList<LoginSuccessListener>();
	private static LoginSuccessManager mInstance ;
	
	public static LoginSuccessManager getInstance(){
		if(mInstance == null){
			mInstance = new LoginSuccessManager();
		}
		return mInstance;
	}

	/**
	 * Duplicate registrations are ignored, so a listener is called at most once per dispatch.
	 */
	public void addLoginChangeListener(LoginSuccessListener listener){
		synchronized(mLoginSuccessListener){
			if(!mLoginSuccessListener.contains(listener)){
				mLoginSuccessListener.add(listener);
			}
		}
	}
	
	public void removeLoginChangeListener(LoginSuccessListener listener){ 
		synchronized(mLoginSuccessListener){
			if(mLoginSuccessListener.contains(listener)){
				mLoginSuccessListener.remove(listener);
			}
		}
	}
	
	/**
	 * Runs listeners synchronously under the list lock; registering or removing one from within
	 * onLoginSuccess would alter the list mid-iteration and throw ConcurrentModificationException.
	 */
	public void dispatchLoginChanage(){
		synchronized(mLoginSuccessListener){
			for(LoginSuccessListener listener : mLoginSuccessListener){
				listener.onLoginSuccess();
			}
		}
	}
	
	public interface LoginSuccessListener{
		
		public void onLoginSuccess();
	}
}
