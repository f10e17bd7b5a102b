/*
 * Shows one article card. The constructor inflates the card layout and looks up its title and
 * cover views once; setmArticles fills them and makes a click anywhere on the card open the
 * article's news URL in WebviewActivity.
 */
package com.milenor.fashionfenke.ui.view.layout.newhome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.brinetor.app.base.BaseView;

import java.util.List;

public class HomeArticalView extends BaseView {

	private List<HomeInfo.HomeInfoData.Blogger.BloggerData.Articles> articles;
	int position;
	private SimpleDraweeView coverView;
	private LinearLayout articleLayout;
	private TextView titleView;


	public HomeArticalView(Context context) {
		this(context, null);
	}

	public HomeArticalView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeArticalView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.item_home_actical, this);

		articleLayout = (LinearLayout) findViewById(R.id.layout_acticle);
		titleView = (TextView) findViewById(R.id.aticleTitle);
		coverView = (SimpleDraweeView) findViewById(R.id.acticleCover);

	}

	/**
	 * article must be non-null, since its getters are called at once. Each call installs a new
	 * click listener that captures this call's article, replacing the earlier one, so the card
	 * opens the URL of the article bound most recently.
	 */
	public void setmArticles(final HomeInfo.HomeInfoData.Blogger.BloggerData.Articles article) {


		titleView.setText(article.getNews_title());
		coverView.setImageURI(article.getNews_cover());
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				WebviewActivity.startWithTopBarFlag(getContext(), "", article.getNews_url(), 0,1);

			}
		});
	}
}
