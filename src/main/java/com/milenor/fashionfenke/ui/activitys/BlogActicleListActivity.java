package com.milenor.fashionfenke.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.fragments.BlogArticleFragment;
import com.brinetor.app.base.BaseFragmentActivity;
import com.brinetor.app.util.CommonUtils;

/**
 * 博客文章列表
 */
public class BlogActicleListActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_common);

		dismissDialog();
		setPositiveButton(R.drawable.icon_white_arrow_left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setIconText(getIntent().getStringExtra("title_key"), getResources().getColor(R.color.white));
		setLayoutRes(R.drawable.bg_title_default);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The user id comes as an int from startBlogActicle, as a string from an H5 page (ActivityJumpUtil); a missing
		// "userid_key" extra falls back to 0, so the fragment is still built, for user id 0, instead of failing.
		String pageUserId = getIntent().getStringExtra("userid_key");
		fragmentTransaction.replace(R.id.content, BlogArticleFragment.newInstance(pageUserId != null
				? CommonUtils.parseInt(pageUserId) : getIntent().getIntExtra("userid_key", 0)));
		fragmentTransaction.commitAllowingStateLoss();

	}

	/**
	 * The extra keys written here must match the ones onCreate reads, or the title and user id
	 * arrive empty.
	 */
	public static void startBlogActicle(Context context, int userId, String title) {

		Intent intent = new Intent(context, BlogActicleListActivity.class);
		intent.putExtra("userid_key", userId);
		intent.putExtra("title_key", title);
		context.startActivity(intent);

	}

}
