/*
 * Shows an outfit image and overlays tappable markers whose positions come from server
 * coordinates. setCollocationInfo loads the image and posts a task that, once the container has a
 * size, adds a pulsing RippleView with a text tag beside it for each positioned product, plus one
 * invisible hit area for the outfit description. Tapping a tag records analytics and opens the
 * product's detail screen; tapping the description area shows a StyleTipsPopup centred on the
 * window. Every marker converts coordinates with the same mapping, from the design size to the
 * container's current pixel size.
 */
package com.milenor.fashionfenke.ui.view.layout.discovery.collocation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.CollocationBean.CollocationData.CollocationInfo;
import com.milenor.fashionfenke.entity.CollocationBean.CollocationData.CollocationInfo.AttachProducts;
import com.milenor.fashionfenke.entity.CollocationBean.CollocationData.CollocationInfo.CollocationDescLocation;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.view.popup.StyleTipsPopup;
import com.milenor.fashionfenke.ui.view.widget.lightingpoint.RippleView;
import com.brinetor.app.base.BaseView;

import java.util.HashMap;
import java.util.Map;

public class CollocationSubView extends BaseView{
	private StyleTipsPopup descPopup;
	private LayoutInflater inflater = LayoutInflater.from(getContext());
	private static final int MIN_RIPPLE_RADIUS = 7;
	/**
	 * The ripple view's radius is half of this, 25, and the same value offsets the ripple so its
	 * centre sits on the product point.
	 */
	private static final int RIPPLE_DIAMETER = 50;
	private static final int RIPPLE_DURATION = 100;

	// Server coordinates refer to an image of this design size
	private static final float DESIGN_WIDTH = 690.0f;
	private static final float DESIGN_HEIGHT = 940.0f;
	
	private RelativeLayout container;
	private SimpleDraweeView collocationImage;
	
	public CollocationSubView(Context context) {
		this(context, null);
	}

	public CollocationSubView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CollocationSubView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		
		inflater.inflate(R.layout.layout_collocationsubview, this);
		
		container = (RelativeLayout) findViewById(R.id.layout_root);
		collocationImage = (SimpleDraweeView) findViewById(R.id.collocationImage);
	}

	public void setCollocationInfo(final CollocationInfo info){
		if (info != null) {
			collocationImage.setImageURI(info.getCollocation_image());
			// Positions depend on the laid-out size, so wait for layout
			post(new Runnable() {
				public void run() {
					addProductTags(info);
					addDescriptionMarker(info);
				}
			});
		}
	}
	
	private void addDescriptionMarker(final CollocationInfo info) {

		CollocationDescLocation collocation_desc_location = info
				.getCollocation_desc_location();
		if (collocation_desc_location != null) {
			int imgWidth = container.getWidth();
			int imgheight = container.getHeight();

			float x = collocation_desc_location.getX_point();
			float y = collocation_desc_location.getY_point();
			float lengthx = collocation_desc_location.getX_length();
			float lengthy = collocation_desc_location.getY_length();

			ImageView view = new ImageView(getContext());
			// Size and margins scale by width over 690 and height over 940, truncated to int; e.g.
			// a 1080-pixel-wide container and x_length 138 give 138*1080/690 = 216 pixels.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					(int) (imgWidth * lengthx / DESIGN_WIDTH),
					(int) (lengthy * imgheight / DESIGN_HEIGHT));

			params.topMargin = (int) (y * imgheight / DESIGN_HEIGHT);
			params.leftMargin = (int) (x * imgWidth / DESIGN_WIDTH);

			// The ImageView has no image, so it acts only as a transparent tap target over the
			// described area.
			container.addView(view, params);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup is built on the first tap and reused on later taps of this view.
					if (descPopup == null) {
						descPopup = new StyleTipsPopup(getContext(), info.getCollocation_desc(), MyApplication.screenMinSide, MyApplication.screenMaxSide);
					}
					// Requires the view's context to be an Activity; any other context throws
					// ClassCastException here.
					descPopup.showAtLocation(((Activity)getContext()).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
				}
			});
		}
	}

	private void addProductTags(final CollocationInfo info) {

		int imgWidth = container.getWidth();
		int imgheight = container.getHeight();
		if (info.getProducts() != null&&!info.getProducts().isEmpty()) {
			for (int i = 0;i < info.getProducts().size();i++) {
				final AttachProducts product = info.getProducts().get(i);

				// This event is recorded for every product as the tags are built, before the -1
				// check, so products without a position are still counted.
				Map<String,String> params = new HashMap<String, String>();
				params.put("colID", String.valueOf(product.getProduct_id()));
				params.put("colName", product.getProduct_content());
				EventTracker.getInstance().recordEventWithParams(getContext(),
						"discovery_col", params);
				float m_x = product.getX_point();
				float m_y = product.getY_point();
				// A coordinate of -1 marks a product with no position; it gets no ripple or tag.
				if (m_x == -1 || m_y == -1)
					continue;
				RippleView ripple = new RippleView(getContext());
				int radius = RIPPLE_DIAMETER / 2;
				ripple.setRippleRadius(radius);
				ripple.setRippleMinRadius(MIN_RIPPLE_RADIUS);
				RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

				// E.g. a width of 1080, a height of 1410 and the point (345, 470) map to 540, 705;
				// the ripple then gets margins 515, 680 and the tag's left margin is 565.
				int margin_left = (int) (m_x * imgWidth / DESIGN_WIDTH);
				int margin_top = (int) (m_y * imgheight / DESIGN_HEIGHT);

				params0.leftMargin = margin_left - radius;
				params0.topMargin = margin_top - radius;
				params0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				// With the centre at (25, 25) inside the ripple view, subtracting the radius from
				// both margins places that centre on the mapped point.
				ripple.setCenterPoint(radius, radius);
				container.addView(ripple, params0);

				ripple.initAnimation(MIN_RIPPLE_RADIUS, radius,
						RIPPLE_DURATION);
				ripple.startRipple();
				TextView tag = new TextView(getContext());
				tag.setTextColor(Color.WHITE);
				tag.setTextSize(12);
				tag.setSingleLine();
				tag.setGravity(Gravity.CENTER);
				tag.setBackgroundResource(R.drawable.icon_image_tag_bg);
				tag.setText(product.getProduct_content());
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				tag.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_7), 0, getResources().getDimensionPixelOffset(R.dimen.dp_7), 0);
				
				params1.leftMargin = margin_left + radius;
				// Raises the tag by half the background drawable's natural height, so a tag of
				// that height is vertically centred on the point.
				params1.topMargin = margin_top - getResources().getDrawable(R.drawable.icon_image_tag_bg).getIntrinsicHeight() / 2;
				container.addView(tag, params1);
				tag.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Map<String,String> params = new HashMap<String, String>();
						params.put("productID", String.valueOf(product.getProduct_id()));
						params.put("productName", product.getProduct_content());
						
						EventTracker.getInstance().recordEventWithParams(getContext(),
								"discovery_col_product", params);
						
						// The same params map is sent under two event names before the detail
						// screen is launched with the product id as a string.
						EventTracker.getInstance().recordEventWithParams(getContext(),
								"product_detail_enter", params);
						
						ProductDetailActivity.launch(getContext(), String.valueOf(product.getProduct_id()));
					}
				});

			}
		}

	}
}
