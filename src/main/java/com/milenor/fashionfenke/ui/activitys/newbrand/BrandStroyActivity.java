/*
 * Shows a titled screen for one brand. start packs a title and a brand string into the launching
 * intent, and onCreate sets the layout, reads both extras back, then builds the views. readExtras
 * must run before initViews, because initViews puts the title it read into the title bar.
 */
package com.milenor.fashionfenke.ui.activitys.newbrand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.util.CommonUtils;

/**
 *  品牌故事
 *
 */
public class BrandStroyActivity extends BaseActivity implements OnClickListener{

	private TextView tvStroy;
	private String  title;
	private int  newBrandId;

	private static final String KEY_NEW_BRAND = "key_newbrand";
	private static final String KEY_TITLE = "key_title";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_brandstroy);
		readExtras();
		initViews();
	}

	private void initViews()
	{
		setMessage(title);
		tvStroy = (TextView) findViewById(R.id.tv_stroy);
		bindListeners();
	}

	private void bindListeners()
	{
		tvStroy.setOnClickListener(this);
	}

	/**
	 * Callers pass the brand as a string. It travels under KEY_NEW_BRAND and becomes the numeric
	 * newBrandId when the screen reads its extras.
	 */
	public static void start(Context context,String title, String brandName)
	{
		Intent intent = new Intent(context, BrandStroyActivity.class);
		intent.putExtra(KEY_NEW_BRAND, brandName);
		intent.putExtra(KEY_TITLE, title);
		context.startActivity(intent);
	}
	private void readExtras()
	{
		String newBrandExtra = getIntent().getStringExtra(KEY_NEW_BRAND);
		// A missing, empty or non-numeric extra gives 0.
		newBrandId = CommonUtils.parseInt(newBrandExtra);
		title = getIntent().getStringExtra(KEY_TITLE);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		}
	}
}
