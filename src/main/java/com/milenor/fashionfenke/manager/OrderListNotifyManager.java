/*
 * Lazily created singleton that tells every registered listener the order list changed; the event
 * carries no data.
 */
package com.milenor.fashionfenke.manager;

import java.util.ArrayList;
import java.util.List;

// 订单管理信息状态管理
public class OrderListNotifyManager {

	private List<OrderListNotifyListener> mOrderListNotifyListener = new ArrayList<OrderListNotifyListener>();
	private static OrderListNotifyManager mInstance ;
	
	public static OrderListNotifyManager getInstance(){
		if(mInstance == null){
			mInstance = new OrderListNotifyManager();
		}
		return mInstance;
	}

	/**
	 * Adding an already registered listener is ignored; removing an unknown one does nothing.
	 */
	public void addOrderStatusChangeListener(OrderListNotifyListener listener){
		synchronized(mOrderListNotifyListener){
			if(!mOrderListNotifyListener.contains(listener)){
				mOrderListNotifyListener.add(listener);
			}
		}
	}
	
	public void removeOrderStatusChangeListener(OrderListNotifyListener listener){ 
		synchronized(mOrderListNotifyListener){
			if(mOrderListNotifyListener.contains(listener)){
				mOrderListNotifyListener.remove(listener);
			}
		}
	}
	
	/**
	 * Despite its name, this fires onOrderNotify on each listener, synchronously and under the
	 * list lock.
	 */
	public void dispatchGoodsStatusChanage(){
		synchronized(mOrderListNotifyListener){
			for(OrderListNotifyListener listener : mOrderListNotifyListener){
				listener.onOrderNotify();
			}
		}
	}
	
	public interface OrderListNotifyListener{
		
		public void onOrderNotify();
	}
}
