/*
 * Hosts a single NewBrandFragment. onCreate inflates a layout holding an R.id.content container
 * and puts a new fragment into it with one committed transaction, and start opens the screen with
 * no extras.
 */
package com.milenor.fashionfenke.ui.activitys.newbrand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.fragments.newbrand.NewBrandFragment;
import com.brinetor.app.base.BaseFragmentActivity;

/**
 * 全部品牌
 *
 */
public class NewAllBrandListlActivity extends BaseFragmentActivity{

	private NewBrandFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_productdetail);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		fragment = new NewBrandFragment();
		// replace, not add, so after the commit the container holds only this fragment.
		transaction.replace(R.id.content, fragment);
		transaction.commit();
	}

	public static void start(Context ctx) {
		Intent intent = new Intent(ctx, NewAllBrandListlActivity.class);
		ctx.startActivity(intent);
	}
	
}
