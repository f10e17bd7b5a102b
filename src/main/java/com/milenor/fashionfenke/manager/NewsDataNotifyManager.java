/*
 * Lazily created singleton that passes news data changes, tagged with a page code and a
 * JavaScriptBean payload, to every registered listener in registration order.
 */
package com.milenor.fashionfenke.manager;

import com.milenor.fashionfenke.ui.activitys.webview.JavaScriptBean;

import java.util.ArrayList;
import java.util.List;

public class NewsDataNotifyManager {
	
	/**
	 * The only page code declared here; dispatchNewsDataChanage accepts any int, so listeners
	 * compare against this value to recognise it.
	 */
	public static final int PAGE_NEWS_FAVIRATE = 20; 
	
	private List<NewsDataNotifyListener> mNewsDataNotifyListener = new ArrayList<NewsDataNotifyListener>();
	private static NewsDataNotifyManager mInstance ;
	
	public static NewsDataNotifyManager getInstance(){
		if(mInstance == null){
			mInstance = new NewsDataNotifyManager();
		}
		return mInstance;
	}

	public void addNewsDataChangeListener(NewsDataNotifyListener listener){
		synchronized(mNewsDataNotifyListener){
			if(!mNewsDataNotifyListener.contains(listener)){
				mNewsDataNotifyListener.add(listener);
			}
		}
	}
	
	public void removeNewsDataChangeListener(NewsDataNotifyListener listener){ 
		synchronized(mNewsDataNotifyListener){
			if(mNewsDataNotifyListener.contains(listener)){
				mNewsDataNotifyListener.remove(listener);
			}
		}
	}
	
	/**
	 * Listeners run on the calling thread while the list lock is held.
	 */
	public void dispatchNewsDataChanage(int page ,JavaScriptBean data){
		synchronized(mNewsDataNotifyListener){
			for(NewsDataNotifyListener listener : mNewsDataNotifyListener){
				listener.onNewsNotify(page ,data);
			}
		}
	}
	
	public interface NewsDataNotifyListener{
		
		public void onNewsNotify(int page ,JavaScriptBean data);
	}
}
