/*
 * Abstract base for a page tied to an Activity whose root view is built once at construction; the
 * data and visibility hooks default to doing nothing.
 */
package com.milenor.fashionfenke.base;

import android.app.Activity;
import android.view.View;

/**
 * 基类
 *
 */
public abstract class BasePager {
	
	
	public Activity mActivity;
	public View mRootView;//布局view

	/**
	 * 构造方法
	 * @param activity
	 */
	public BasePager(Activity activity){
		this.mActivity = activity;
		// initViews runs inside the superclass constructor, so subclass field initializers have
		// not executed yet when it is called.
		mRootView = initViews();
	}
	
	//获取页面容器
	public abstract View getContaner();
	
	//初始化布局
	public abstract View initViews();
	//初始化数据
	public void initData(){
		
	}
	//页面可见
	public void onResume(){
		
	}
	//页面不可见
	public void onPause(){
		
	}
}
