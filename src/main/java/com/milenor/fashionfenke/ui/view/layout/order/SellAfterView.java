/*
 * Hosts two after-sales pages in one FrameLayout and switches between them with a radio-button tab
 * group. The list page is visible by default and is shown on the first onPageShow. Each tab change
 * hides the other child, makes the chosen one visible and calls its onPageShow. release is passed
 * on to each child.
 */
package com.milenor.fashionfenke.ui.view.layout.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.milenor.fashionfenke.R;
import com.brinetor.app.base.BaseView;

/**
 * 售后
 */
public class SellAfterView extends BaseView {
	private FrameLayout container;
	private BackOrderListView backOrderListView;
	private BackOrderQueryView backOrderQueryView;
	private boolean firstShow = true;
	public SellAfterView(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.layout_sell_after,this);
		initViews();
		bindTabListener();
	}
	
	public SellAfterView(Context context) {
		this(context,null);
	}
	
	public SellAfterView(Context context,AttributeSet attrs) {
		this(context,attrs,0);
	}

	private void initViews() {
		container = (FrameLayout) findViewById(R.id.order_viewPager);
		backOrderListView = new BackOrderListView(getContext());
		backOrderQueryView = new BackOrderQueryView(getContext());
		// The order of adding fixes the indexes the tab listener uses: the query view is child 0
		// and the list view is child 1.
		container.addView(backOrderQueryView);
		container.addView(backOrderListView);
		//默认
		backOrderListView.setVisibility(View.VISIBLE);
		backOrderQueryView.setVisibility(View.GONE);
	}
	
	@Override
	public void onPageShow() {
		super.onPageShow();
		// Only the first show triggers the list page; later shows come from tab changes.
		if(firstShow){
			backOrderListView.onPageShow();
			firstShow = false;
		}
	}

	@Override
	public void release() {
		super.release();
		// Casts every child to BaseView and releases each one.
		for(int i=0; i<container.getChildCount(); i++){
			((BaseView) container.getChildAt(i)).release();
		}
	}

	private void bindTabListener() {
		((RadioGroup)findViewById(R.id.layout_tabs)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				BaseView baseView = null;
				switch(checkedId){
					// The apply tab shows child 1, the list view; the record tab shows child 0,
					// the query view.
					case R.id.apply_sell_after:
						baseView = (BaseView) container.getChildAt(1);
						container.getChildAt(0).setVisibility(GONE);
						break;
					case R.id.apply_sell_after_recorder:
						baseView = (BaseView) container.getChildAt(0);
						container.getChildAt(1).setVisibility(GONE);
						break;
				}
				baseView.setVisibility(VISIBLE);
				baseView.onPageShow();
			}
		});
	}
	
}
