/*
 * Shows a compact article tile with only its cover image and title, and opens the article URL in
 * WebviewActivity when the tile is tapped. The constructor chain ends by inflating the tile
 * layout, which setArticle then fills by looking up its two children.
 */
package com.milenor.fashionfenke.ui.view.layout.discovery.bloger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.brinetor.app.base.BaseView;

public class HomeBlogerArticalView extends BaseView {
	public HomeBlogerArticalView(Context context) {
		this(context, null);
	}

	public HomeBlogerArticalView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeBlogerArticalView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.layout_homeblogerarticalview,
				this);
	}

	public void setArticle(final HomeInfo.HomeInfoData.Blogger.BloggerData.Articles news) {

		// Null input skips all updates, so the tile keeps whatever an earlier call showed.
		if (news != null) {

			SimpleDraweeView acticleCover = (SimpleDraweeView) findViewById(R.id.acticleCover);
			TextView aticleTitle = (TextView) findViewById(R.id.aticleTitle);

			acticleCover.setImageURI(news.getNews_cover());
			aticleTitle.setText(news.getNews_title());

			// Replaces any earlier listener; the URL is read from the captured article at tap
			// time.
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					WebviewActivity.startWithTopBarFlag(getContext(), "",
							news.getNews_url(), 0, 1);
				}
			});

		}
	}
}
