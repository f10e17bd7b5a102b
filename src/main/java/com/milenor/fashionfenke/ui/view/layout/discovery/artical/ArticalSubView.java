/*
 * Shows one blogger article as a card: avatar, cover, title and author name come from the given
 * article, and tapping the card records a discovery_blog analytics event before opening the
 * article URL in WebviewActivity. The three constructors chain to the last, which inflates the
 * card layout into this view, so setArticle and setInnerPadding can find its children only after
 * construction.
 */
package com.milenor.fashionfenke.ui.view.layout.discovery.artical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.util.ImageUtils;
import com.brinetor.app.base.BaseView;

import java.util.HashMap;
import java.util.Map;

public class ArticalSubView extends BaseView {

	public ArticalSubView(Context context) {
		this(context, null);
	}

	public ArticalSubView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArticalSubView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(
				R.layout.layout_articalsubview, this);
	}

	/**
	 * Pads the inflated root child, not this view itself, so the card's own background and click
	 * area keep their size.
	 */
	public void setInnerPadding(int paddingLeft,int paddingTop,int paddingRight,int paddingBottom){
		findViewById(R.id.layout_root).setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}
	
	public void setArticle(final HomeInfo.HomeInfoData.Blogger.BloggerData.Articles article) {
		// A null article leaves every child and any earlier click listener as they were.
		if (article != null) {
			SimpleDraweeView bogerImage = (SimpleDraweeView) findViewById(R.id.blogerImage);
			SimpleDraweeView articalCover = (SimpleDraweeView) findViewById(R.id.articalCover);
			TextView articalTitle = (TextView) findViewById(R.id.articalTitle);
			TextView bogerName = (TextView) findViewById(R.id.blogerName);
			
			ImageUtils.setRoundedCornerRadius(bogerImage, 15);
			
			bogerImage.setImageURI(article.getFace_icon());
			articalCover.setImageURI(article.getNews_cover());
			articalTitle.setText(article.getNews_title());
			bogerName.setText(article.getAuthor_name());
			
			// Each call replaces the previous listener, so a tap always uses the article from the
			// latest non-null call.
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Map<String,String> params = new HashMap<String, String>();
					params.put("blogID", String.valueOf(article.getNews_id()));
					params.put("blogName", article.getAuthor_name());
					EventTracker.getInstance().recordEventWithParams(getContext(),
							"discovery_blog", params);
					WebviewActivity.startWithTopBarFlag(
							getContext(), "", article.getNews_url(),
							0, 1);
				}
			});
		}

	}
}
