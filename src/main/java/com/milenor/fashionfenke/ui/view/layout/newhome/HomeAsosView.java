/*
 * Shows one promotional banner image with an optional tag text. setData stores the item, shows its
 * title and asks ImageLoader for the image. Once the final image arrives, its listener resizes the
 * image view to the content width, keeping the image's own aspect ratio. A click on the image
 * records the asos event and opens the stored item's URL in WebviewActivity, but only when a URL
 * is present.
 */
package com.milenor.fashionfenke.ui.view.layout.newhome;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.home.NewHomeInfo;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.util.ImageLoader;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.util.Logger;
import com.brinetor.app.util.ViewUtils;

public class HomeAsosView extends BaseView implements View.OnClickListener {


	private LayoutInflater inflater;
	private SimpleDraweeView imageView;
	private TextView tagView;
	private NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo dataInfo;

	public HomeAsosView(Context context) {
		this(context, null);
	}

	public HomeAsosView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomeAsosView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_asos, this);

		initViews();
	}

	private void initViews() {
		imageView = (SimpleDraweeView) findViewById(R.id.img_asos);
		tagView = (TextView) findViewById(R.id.tv_tag);
		bindListeners();
	}

	private void bindListeners() {
		imageView.setOnClickListener(this);
	}

	/**
	 * A null item clears dataInfo, so later clicks do nothing, but the previous title and image
	 * stay on screen; an empty title likewise keeps the old tag text.
	 */
	public void setData(NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo data) {
		this.dataInfo = data;
		if (dataInfo != null) {

			if(!TextUtils.isEmpty(data.getTitle())){
				tagView.setText(data.getTitle());
			}

			if (!TextUtils.isEmpty(dataInfo.getImage_url())) {

				//设置宽度适配
				ImageLoader.loadImage(imageView, dataInfo.getImage_url() + "?x-oss-process=image/format,jpg/quality,q_70", new ControllerListener() {
					@Override
					public void onSubmit(String s, Object o) {

					}

					@Override
					public void onFinalImageSet(String s, Object o, Animatable animatable) {
						ImageInfo info = (ImageInfo)o;
						// The cast makes this call resolve to the ImageInfo overload below instead
						// of calling this method again.
						onFinalImageSet(s, info, animatable);
					}

					@Override
					public void onIntermediateImageSet(String s, Object o) {
						ImageInfo info = (ImageInfo)o;
						onIntermediateImageSet(s, info);
					}

					@Override
					public void onIntermediateImageFailed(String s, Throwable throwable) {

					}

					@Override
					public void onFailure(String s, Throwable throwable) {

					}

					@Override
					public void onRelease(String s) {

					}

					public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
						// Height-to-width ratio computed in floats; the view height becomes this
						// ratio times the content width.
						float hpercent = (float)imageInfo.getHeight() / (float) imageInfo.getWidth();

						// Content width is the screen's shorter side minus 15dp on each side.
						// Example: a 1080px side with dp_15 at 45px gives 990px, and a 750x1000
						// image gives a ratio of 1.333 and a height of (int)(1.3333*990) = 1320px.
						int realWidth = MyApplication.screenMinSide - 2 * getContext().getResources().getDimensionPixelOffset(R.dimen.dp_15);
						Logger.d("lsj", "imageInfo.getWidth()==" + imageInfo.getWidth() + ">>imageInfo.getHeight()==" + imageInfo.getHeight());
						ViewUtils.setViewSize(imageView, realWidth, (int)(hpercent*realWidth));

					}

					public void onIntermediateImageSet(String string, ImageInfo imageInfo) {
					}

				});
			}
		}
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.img_asos:
				// Needed because setData may have received null or an item without a URL.
				if (dataInfo != null && !TextUtils.isEmpty(dataInfo.getUrl())) {
					EventTracker.getInstance().recordSimpleEvent(getContext(), "asos");
					WebviewActivity.start(getContext(), "", dataInfo.getUrl());
				}
				break;
		}
	}
}
