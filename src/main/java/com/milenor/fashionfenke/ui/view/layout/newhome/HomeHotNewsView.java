/*
 * Wraps a ListView backed by an AweekNewsAdapter. The layout is inflated and the adapter attached
 * during construction, and setNews hands a list of news items to the adapter. The child-click
 * callback and the page show, hide and attach overrides add nothing beyond the base class.
 */
package com.milenor.fashionfenke.ui.view.layout.newhome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.AweekNewsBean.AweekNewsData.NewsBean;
import com.milenor.fashionfenke.ui.adapter.AweekNewsAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.brinetor.app.base.BaseView;

import java.util.List;

public class HomeHotNewsView extends BaseView implements


		OnItemChildClickListener {

	private ListView listView;

	private AweekNewsAdapter adapter;

	/**
	 * The last list given to setNews, kept by reference alongside the adapter's copy or view of
	 * it.
	 */
	private List<NewsBean> news;

	public HomeHotNewsView(Context context) {
		this(context, null);
	}

	/**
	 * Setup finishes inside the constructor, so setNews can be called right after construction;
	 * the one-argument form passes null attributes.
	 */
	public HomeHotNewsView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_home_hot_news, this);

		setupList();
	}

	private void setupList() {
		listView = (ListView) findViewById(R.id.layout_refresh);
		adapter = new AweekNewsAdapter(getContext());
		listView.setAdapter(adapter);
	}

	public void setNews(List<NewsBean> news) {
		this.news = news;
		adapter.setItems(news);
	}



	@Override
	public void onItemChildClick(View parent, View view, int position) {


	}

	@Override
	public void onPageShow() {
		super.onPageShow();

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	@Override
	public void onPageHide() {
		super.onPageHide();
	}

}
