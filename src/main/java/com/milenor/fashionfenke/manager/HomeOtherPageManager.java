/*
 * Lazily created singleton that drives switching among home sub-pages: each of the three dispatch
 * methods fans out to the matching listener method, showOtherPage, showContentPage or hide, for
 * every registered listener. The page and module numbers pass through untouched, so their meaning
 * is set by the callers and listeners.
 */
package com.milenor.fashionfenke.manager;

import java.util.ArrayList;
import java.util.List;

// 热门品牌，预售，全部，女装，一线品牌，甄选 等数据更新
public class HomeOtherPageManager {

	/**
	 * Synchronized on itself in every method; duplicates are refused on add, and removing an
	 * absent listener does nothing.
	 */
	private List<HomeOtherPageListener> mHomeOtherPageListener = new ArrayList<HomeOtherPageListener>();
	private static HomeOtherPageManager mInstance ;
	
	public static HomeOtherPageManager getInstance(){
		if(mInstance == null){
			mInstance = new HomeOtherPageManager();
		}
		return mInstance;
	}

	public void addHomeOtherPageListener(HomeOtherPageListener listener){
		synchronized(mHomeOtherPageListener){
			if(!mHomeOtherPageListener.contains(listener)){
				mHomeOtherPageListener.add(listener);
			}
		}
	}
	
	public void removeHomeOtherPageListener(HomeOtherPageListener listener){ 
		synchronized(mHomeOtherPageListener){
			if(mHomeOtherPageListener.contains(listener)){
				mHomeOtherPageListener.remove(listener);
			}
		}
	}
	
	//显示module
	public void dispatchShowHomeOtherPageChanage(int whichPage, int whichModule){
		synchronized(mHomeOtherPageListener){
			for(HomeOtherPageListener listener : mHomeOtherPageListener){
				listener.showOtherPage(whichPage ,whichModule);
			}
		}
	}
	
	//隐藏module
	public void dispatchHideHomeOtherPageChanage(){
		// Unlike the show dispatches, hide carries no page or module, so listeners cannot tell
		// which page triggered it.
		synchronized(mHomeOtherPageListener){
			for(HomeOtherPageListener listener : mHomeOtherPageListener){
				listener.hide();
			}
		}
	}
	
	//显示默认页面
	public void dispatchShowHomeContentPageChanage(int whichPage, int whichModule){
		synchronized(mHomeOtherPageListener){
			for(HomeOtherPageListener listener : mHomeOtherPageListener){
				listener.showContentPage(whichPage ,whichModule);
			}
		}
	}
	
	public interface HomeOtherPageListener{
		
		//显示其它页面
		public void showOtherPage(int whichPage ,int whichModule);
		
		//显示默认模块
		public void showContentPage(int whichPage ,int whichModule);
		
		//退出
		public void hide();
	}
}
