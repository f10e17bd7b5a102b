/*
 * Lazily created singleton that tells every registered listener the cart has changed; the event
 * carries no data.
 */
package com.milenor.fashionfenke.manager;

import java.util.ArrayList;
import java.util.List;

// 购物车数据更新
public class CartNotifyManager {

	private List<CartNotifyListener> mCartNotifyListener = new ArrayList<CartNotifyListener>();
	private static CartNotifyManager mInstance ;
	
	public static CartNotifyManager getInstance(){
		if(mInstance == null){
			mInstance = new CartNotifyManager();
		}
		return mInstance;
	}

	public void addCartChangeListener(CartNotifyListener listener){
		synchronized(mCartNotifyListener){
			if(!mCartNotifyListener.contains(listener)){
				mCartNotifyListener.add(listener);
			}
		}
	}
	
	public void removeCartChangeListener(CartNotifyListener listener){ 
		synchronized(mCartNotifyListener){
			if(mCartNotifyListener.contains(listener)){
				mCartNotifyListener.remove(listener);
			}
		}
	}
	
	/**
	 * Calls each listener on the caller's thread while holding the lock, so a listener that
	 * registers or unregisters during onCartNotify would change the list mid-iteration and throw
	 * ConcurrentModificationException.
	 */
	public void dispatchCartStatusChanage(){
		synchronized(mCartNotifyListener){
			for(CartNotifyListener listener : mCartNotifyListener){
				listener.onCartNotify();
			}
		}
	}
	
	public interface CartNotifyListener{
		
		public void onCartNotify();
	}
}
