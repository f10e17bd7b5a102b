/*
 * Shows one blogger article as a card and opens its URL in WebviewActivity when tapped.
 * Construction inflates the card layout, after which setArticle fills the avatar, cover, title and
 * author name. Unlike ArticalSubView, the avatar comes from getAuthor_icon and a tap records no
 * analytics event.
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
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.util.ImageUtils;
import com.brinetor.app.base.BaseView;

public class ArticalSubView2 extends BaseView {

	public ArticalSubView2(Context context) {
		this(context, null);
	}

	public ArticalSubView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArticalSubView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(
				R.layout.layout_articalsubview2, this);
	}

	/**
	 * Applies padding to the inflated root child rather than to this view, leaving the clickable
	 * area unchanged.
	 */
	public void setInnerPadding(int paddingLeft, int paddingTop,
			int paddingRight, int paddingBottom) {
		findViewById(R.id.layout_root).setPadding(paddingLeft, paddingTop,
				paddingRight, paddingBottom);
	}

	public void setArticle(final HomeInfo.HomeInfoData.Blogger.BloggerData.Articles article) {
		// With a null article nothing is updated, and any listener set by an earlier call stays
		// active.
		if (article != null) {
			SimpleDraweeView bogerImage = (SimpleDraweeView) findViewById(R.id.blogerImage);
			SimpleDraweeView articalCover = (SimpleDraweeView) findViewById(R.id.articalCover);
			TextView articalTitle = (TextView) findViewById(R.id.articalTitle);
			TextView bogerName = (TextView) findViewById(R.id.blogerName);

			ImageUtils.setRoundedCornerRadius(bogerImage, 15);

			bogerImage.setImageURI(article.getAuthor_icon());
			articalCover.setImageURI(article.getNews_cover());
			articalTitle.setText(article.getNews_title());
			bogerName.setText(article.getAuthor_name());

			// The URL is read from the captured article when the card is tapped, not when the
			// listener is set.
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					WebviewActivity.startWithTopBarFlag(getContext(), "",
							article.getNews_url(), 0, 1);
				}
			});

		}

	}
}
