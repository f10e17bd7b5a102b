/*
 * Lazily created singleton that broadcasts product status changes to registered listeners; each
 * event carries the originating page code, an isAdd flag and a collection id.
 */
package com.milenor.fashionfenke.manager;

import java.util.ArrayList;
import java.util.List;

// 商品信息状态管理
public class GoodsNotifyManager {

	/**
	 * Page codes 0 through 7, passed as the page argument so a listener can tell which list raised
	 * the event.
	 */
	public final static int PAGE_PRESELL = 0x0;
	public final static int PAGE_HOT = 0x1;
	public final static int PAGE_CHOICE = 0x2;
	public final static int PAGE_BRAND = 0x3;
	public final static int PAGE_ALL = 0x4;
	public final static int PAGE_WEMEN= 0x5;
	public final static int PAGE_MAN = 0x6;
	public final static int PAGE_SEARCH_BY_KEY = 0x07;
	
	private List<GoodsNotifyListener> mGoodsNotifyListener = new ArrayList<GoodsNotifyListener>();
	private static GoodsNotifyManager mInstance ;
	
	public static GoodsNotifyManager getInstance(){
		if(mInstance == null){
			mInstance = new GoodsNotifyManager();
		}
		return mInstance;
	}

	/**
	 * A listener already present is not added again, so each gets at most one callback per
	 * dispatch.
	 */
	public void addGoodsStatusChangeListener(GoodsNotifyListener listener){
		synchronized(mGoodsNotifyListener){
			if(!mGoodsNotifyListener.contains(listener)){
				mGoodsNotifyListener.add(listener);
			}
		}
	}
	
	public void removeGoodsStatusChangeListener(GoodsNotifyListener listener){ 
		synchronized(mGoodsNotifyListener){
			if(mGoodsNotifyListener.contains(listener)){
				mGoodsNotifyListener.remove(listener);
			}
		}
	}
	
	/**
	 * The arguments reach every listener unchanged, in registration order, on the calling thread
	 * while the list lock is held.
	 */
	public void dispatchGoodsStatusChanage(int page ,boolean isAdd ,String collectionId){
		synchronized(mGoodsNotifyListener){
			for(GoodsNotifyListener listener : mGoodsNotifyListener){
				listener.onGoodsNotify(page ,isAdd ,collectionId);
			}
		}
	}
	
	public interface GoodsNotifyListener{
		
		public void onGoodsNotify(int page ,boolean isAdd ,String collectionId);
	}
}
