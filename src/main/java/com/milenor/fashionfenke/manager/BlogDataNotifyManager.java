/*
 * Lazily created singleton that forwards blog data changes, tagged with a page code and a
 * JavaScriptBean payload, to every registered listener, calling them synchronously in registration
 * order.
 */
package com.milenor.fashionfenke.manager;

import com.milenor.fashionfenke.ui.activitys.webview.JavaScriptBean;

import java.util.ArrayList;
import java.util.List;

public class BlogDataNotifyManager {
	
	public static final int PAGE_BLOG_HOT = 1; 
	public static final int PAGE_BLOG_HEADER = 2; 
	public static final int PAGE_BLOG_ARTICLE = 3; 
	public static final int PAGE_BLOG_ARTICLE_DIANZAN = 4; 
	
	
	
	
	/**
	 * Guarded by synchronizing on the list itself; a listener must not add or remove listeners
	 * from inside onBlogNotify, since the same thread already holds the lock and changing the
	 * ArrayList mid-iteration throws ConcurrentModificationException.
	 */
	private List<BlogDataNotifyListener> mBlogDataNotifyListener = new ArrayList<BlogDataNotifyListener>();
	private static BlogDataNotifyManager mInstance ;
	
	public static BlogDataNotifyManager getInstance(){
		if(mInstance == null){
			mInstance = new BlogDataNotifyManager();
		}
		return mInstance;
	}

	/**
	 * Registering the same listener twice has no effect.
	 */
	public void addBlogDataChangeListener(BlogDataNotifyListener listener){
		synchronized(mBlogDataNotifyListener){
			if(!mBlogDataNotifyListener.contains(listener)){
				mBlogDataNotifyListener.add(listener);
			}
		}
	}
	
	public void removeBlogDataChangeListener(BlogDataNotifyListener listener){ 
		synchronized(mBlogDataNotifyListener){
			if(mBlogDataNotifyListener.contains(listener)){
				mBlogDataNotifyListener.remove(listener);
			}
		}
	}
	
	public void dispatchBlogDataChanage(int page ,JavaScriptBean data){
		synchronized(mBlogDataNotifyListener){
			for(BlogDataNotifyListener listener : mBlogDataNotifyListener){
				listener.onBlogNotify(page ,data);
			}
		}
	}
	
	public interface BlogDataNotifyListener{
		
		public void onBlogNotify(int page ,JavaScriptBean data);
	}
}
