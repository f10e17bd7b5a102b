/*
 * Shows one product list for a page kind chosen by a numeric string under PAGE_KEY; the three
 * start helpers differ only in also passing a gender or a news time. onCreate reads those extras,
 * sets the title bar text from the page number, and adds a ShopPreSellView configured with page,
 * gender and news time to the frame container. That view calls onItemAction with a count, which
 * fills the count label and fades out the result banner. A guide popup is shown while the "news"
 * preference is false, and choosing an option in it stores true.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.layout.ShopPreSellView;
import com.milenor.fashionfenke.ui.view.popup.OptionPopup;
import com.milenor.fashionfenke.util.AnimationUtil;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.base.BaseActivity;

public class ShopActivity extends BaseActivity implements OnItemActionListener,
		OptionPopup.OnOptionSelectedListener {

	private static final String GENDER_KEY = "key_gender";
	private static final String NEWS_TIME_KEY = "key_newstime";
	public static final String PAGE_KEY = "key_to_page";
	/**
	 * Page number 0 to 3 selects the title; the same number is handed to ShopPreSellView.
	 */
	private int page = 0;
	private int gender = 0;
	private long newsTime;
	private String title;
	private FrameLayout container;
	private View resultView;
	private TextView countView;

	/**
	 * 按页面类型跳转到此界面
	 * 
	 * @param context
	 * @param page
	 */
	public static void startByPage(Context context, String page) {
		Intent intent = new Intent(context, ShopActivity.class);
		intent.putExtra(PAGE_KEY, page);
		context.startActivity(intent);
	}

	/**
	 * 按页面类型和新闻时间跳转到此界面
	 * 
	 * @param context
	 * @param newsTime
	 * @param page
	 */
	public static void startByNewsTime(Context context, long newsTime,
			String page) {
		Intent intent = new Intent(context, ShopActivity.class);
		intent.putExtra(PAGE_KEY, page);
		intent.putExtra(NEWS_TIME_KEY, newsTime);
		context.startActivity(intent);
	}

	/**
	 * 按页面类型和性别跳转到此界面
	 * 
	 * @param context
	 * @param page
	 * @param gender
	 */
	public static void startByGender(Context context, String page, int gender) {
		Intent intent = new Intent(context, ShopActivity.class);
		intent.putExtra(PAGE_KEY, page);
		intent.putExtra(GENDER_KEY, gender);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_shop);
		readIntentExtras();
		initViews();
	}

	private void readIntentExtras() {
		String sPage = getIntent().getStringExtra(PAGE_KEY);
		// A missing or empty extra means page 0, while a non-numeric string makes Integer.parseInt
		// throw during onCreate.
		page = TextUtils.isEmpty(sPage) ? 0 : Integer.parseInt(sPage);
		gender = getIntent().getIntExtra(GENDER_KEY, 0);
		// Missing gender and news time extras both become 0.
		newsTime = getIntent().getLongExtra(NEWS_TIME_KEY, 0);
	}

	private void initViews() {
		title = "";
		// Any page other than 0 to 3 leaves the title empty, which also blanks the title inside
		// the count text.
		switch (page) {
		case 0:
			title = "预售";
			break;
		case 1:
			title = "人气单品";
			break;
		case 2:
			title = "一周精选";
			break;
		case 3:
			title = "新品";
			break;
		}
		setIconText(title, getResources().getColor(R.color.white));
		setIconRes(R.drawable.icon_black_arrow_left);
		setLayoutRes(R.drawable.bg_title_default);
		ImageButton btnRight = (ImageButton) findViewById(R.id.button_right);
		// The right title button from the shared layout is not used on this screen.
		btnRight.setVisibility(View.GONE);

		countView = (TextView) findViewById(R.id.tv_count);
		resultView = findViewById(R.id.layout_result_show);
		initPreSellView();
	}

	private void initPreSellView() {
		container = (FrameLayout) findViewById(R.id.shop_viewPager);
		ShopPreSellView preSellView = new ShopPreSellView(this, page);
		preSellView.setGender(gender);
		preSellView.setNewsTime(newsTime);
		preSellView.setCallBack(this);
		container.addView(preSellView);
		// No pager drives this view, so its page-show hook is called here directly once it is in
		// the container.
		preSellView.onPageShow();
	}

	private void showGuide() {
		boolean news = PreferenceHelper.getNewsBoolean(this, "news", false);
		// Only a false or missing "news" flag shows the guide; onOptionSelected sets the flag, so
		// later calls skip the popup.
		if (news == false) {
			int[] imgRes = new int[] { R.drawable.img_guide_zx };
			OptionPopup popup = new OptionPopup(ShopActivity.this, imgRes,
					MyApplication.screenMinSide, MyApplication.screenMaxSide);
			popup.setListener(this);
			popup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

	@Override
	public void onOptionSelected(View anchorView, int btnId, Object resultData) {
		PreferenceHelper.putNewsBoolean(ShopActivity.this, "news", true);
	}

	@Override
	public void onItemAction(int requestCode, Object data) {
		// The page title and the value passed by the list view fill the two format arguments, in
		// that order.
		countView.setText(getString(R.string.search_total_goods, title, data));
		AnimationUtil.fadeOut(resultView, new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Setting GONE at the end keeps the banner hidden once the fade has finished.
				resultView.setVisibility(View.GONE);
			}
		});
	}
}
