/*
 * One titled row with optional text and image, inflated from layout_buy_know. The title can come
 * from the BuyKnowItem XML attribute, and each setter shows its view when given a non-empty value
 * and hides it otherwise.
 */
package com.milenor.fashionfenke.ui.view.layout.product;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.util.ImageLoader;
import com.milenor.fashionfenke.util.image.ImageResizeListener;

/**
 * 购买须知集合
 */

public class BuyKnowItem extends LinearLayout {
	private TextView titleView, contentView;
	private SimpleDraweeView imageView;

	public BuyKnowItem(Context context) {
		this(context, null);
	}

	public BuyKnowItem(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BuyKnowItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr ) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.layout_buy_know, this);
		titleView = (TextView) findViewById(R.id.title);
		contentView = (TextView) findViewById(R.id.content);
		imageView = (SimpleDraweeView) findViewById(R.id.image);
		// Views built from code pass null attributes, so the XML title is read only when the view
		// is inflated from a layout.
		if (attrs != null) {
			setCustomAttributes(attrs);
		}
	}

	/**
	 * Reads the first attribute in the BuyKnowItem styleable as the title; a missing or empty
	 * value keeps the layout's own title text.
	 */
	private void setCustomAttributes(AttributeSet attrs) {
		TypedArray customAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.BuyKnowItem);
		String text = customAttributes.getString(0);
		if (!TextUtils.isEmpty(text)) {
			titleView.setText(text);
		}
	}


	/**
	 * Null or empty content hides the text view instead of leaving a blank line; setTitle and
	 * setImage follow the same rule.
	 */
	public void setContent(String content) {
		if (TextUtils.isEmpty(content)) {
			contentView.setVisibility(GONE);
		} else {
			contentView.setText(content);
			contentView.setVisibility(VISIBLE);
		}
	}

	public void setTitle(String title) {
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(GONE);
		} else {
			titleView.setText(title);
			titleView.setVisibility(VISIBLE);
		}
	}

	public void setImage(String url) {
		if (TextUtils.isEmpty(url)) {
			imageView.setVisibility(GONE);
		} else {
			imageView.setVisibility(VISIBLE);
			ImageLoader.load(imageView, url, new ImageResizeListener(imageView));
		}
	}
}
