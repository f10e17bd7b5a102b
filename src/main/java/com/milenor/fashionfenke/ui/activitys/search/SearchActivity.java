/*
 * Hosts a search screen with a text box and three swipeable pages under a scrolling tab strip.
 * onCreate must build the page views (initData) before wiring the pager (initViewPager), because
 * the adapter and the page-change callback read pages from mContentViews by position. A search
 * starts either from the tv_search button or from the keyboard's search action, and both go
 * through toSearch. When the user switches pages, the previous page is told it is hidden and the
 * new one that it is shown.
 */
package com.milenor.fashionfenke.ui.activitys.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.shopbaseimpl.DesignerSeachView;
import com.milenor.fashionfenke.ui.shopbaseimpl.GoodsCategoryView;
import com.brinetor.app.util.DeviceUtils;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;
import com.brinetor.app.view.viewpagerindicator.indicator.ScrollIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.slidebar.DrawableBar;
import com.brinetor.app.view.viewpagerindicator.indicator.slidebar.ScrollBar;
import com.brinetor.app.view.viewpagerindicator.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索Activity
 * 
 */

public class SearchActivity extends BaseActivity implements IndicatorViewPager.OnIndicatorPageChangeListener {

	private ViewPager mSearchViewPager;
	private ScrollIndicatorView mSearchIndicator;
	private IndicatorViewPager mIndicatorViewPager;

	private String[] titles;
	private List<BaseView> mContentViews = new ArrayList<BaseView>();
	private EditText mEtSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);
		setMessage("搜索");
		dismissDialog();
		setIconRes(R.drawable.icon_white_arrow_left);

		mEtSearch = (EditText) findViewById(R.id.et_search);
		// Page views must exist before the adapter asks for them.
		initData();
		initViewPager();
		// Page 0 is the initial item, so it is told it is visible here; later switches are handled
		// by onIndicatorPageChange.
		mContentViews.get(0).onPageShow();
		setListener();
	}

	/**
	 * Activity跳转方法
	 * 
	 * @param mActivity
	 */
	public static void startSearchActivity(Context mActivity) {

		mActivity.startActivity(new Intent(mActivity, SearchActivity.class));

	}

	/**
	 * Blank input only shows a prompt and opens nothing. Otherwise the same text is passed twice,
	 * and the keyboard is hidden after the result screen is launched.
	 */
	private void toSearch() {

		if (TextUtils.isEmpty(mEtSearch.getText().toString())) {

			showMessage(getString(R.string.please_input_goodsName));

		} else {

			SearchResultActivity.start(SearchActivity.this, mEtSearch.getText().toString(), mEtSearch.getText().toString(), "");
			DeviceUtils.hideKeyboard(SearchActivity.this);
		}
	}

	private void setListener() {

		findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				toSearch();

			}
		});

		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Returning true consumes the search key; any other action returns false and gets
				// the editor's default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					toSearch();

					return true;
				}

				return false;
			}
		});

	}

	/**
	 * List order fixes page order: indexes 0 and 1 are GoodsCategoryView pages and index 2 is
	 * DesignerSeachView. The titles array must not be longer than this list, or get(position)
	 * throws IndexOutOfBoundsException.
	 */
	private void initData() {

		mContentViews.add(new GoodsCategoryView(this,1));
		mContentViews.add(new GoodsCategoryView(this,2));
		mContentViews.add(new DesignerSeachView(this));
	}

	private void initViewPager() {

		mSearchIndicator = (ScrollIndicatorView) findViewById(R.id.seach_indicator);
		mSearchViewPager = (ViewPager) findViewById(R.id.search_viewPager);
		
        // With three pages, a limit of 4 keeps every page attached once created, so getViewForPage
        // builds each page only once.
        mSearchViewPager.setOffscreenPageLimit(4);

		mSearchIndicator.setOnTransitionListener( new OnTransitionTextListener().setColor(
				getResources().getColor(R.color.black),
				getResources().getColor(R.color.black)));
		titles = getResources().getStringArray(
				R.array.shop_tabs_search_titles);

		mSearchIndicator.setSplitAuto(true);

		mIndicatorViewPager = new IndicatorViewPager(mSearchIndicator, mSearchViewPager);

		mIndicatorViewPager
				.setIndicatorScrollBar(new DrawableBar(
						getApplicationContext(),
						R.drawable.icon_double_line,
						ScrollBar.Gravity.CENTENT));
		// Selects page 0 without animation, which matches the manual onPageShow call in onCreate.
		mIndicatorViewPager.setCurrentItem(0, false);

		mIndicatorViewPager.setAdapter(new SearchAdapter());
		mIndicatorViewPager.setOnIndicatorPageChangeListener(this);
	}

	@Override
	public void onIndicatorPageChange(int preItem, int currentItem) {
		
		// Both indexes come from the pager and match positions in mContentViews; the null checks
		// only skip null entries.
		BaseView prePager = mContentViews.get(preItem);
		if(prePager != null) {
			prePager.onPageHide();
		}
		
		BaseView currentPager = mContentViews.get(currentItem);
		if(currentPager != null) {
			currentPager.onPageShow();
		}
	}

	/**
	 * Supplies one text tab per title and, for each page, the matching prebuilt view from
	 * mContentViews.
	 */
	class SearchAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {

		private LayoutInflater mInflate;

		public SearchAdapter() {

			mInflate = LayoutInflater.from(SearchActivity.this);
		}

		@Override
		public int getCount() {

			// Page count follows the titles array, and is 0 until initViewPager has loaded it.
			return titles != null ? titles.length : 0;
		}

		@Override
		public View getViewForTab(int position, View convertView,
				ViewGroup container) {

			if (convertView == null) {

				convertView = mInflate.inflate(R.layout.layout_simple_tab, container,
						false);
			}
			// The cast requires the root of layout_simple_tab to be a TextView.
			TextView textView = (TextView) convertView;
			textView.setText(titles[position]);
			// Adds 10dp of padding on each side, converted to pixels for the current screen.
			int padding = DimenUtils.dp2px(SearchActivity.this, 10);
			textView.setPadding(padding , 0, padding, 0);
			return convertView;
		}

		@Override
		public View getViewForPage(int position, View convertView,
				ViewGroup container) {

			if (convertView == null) {

				// The same prebuilt view instance is added to the container and returned, rather
				// than a new view being inflated.
				BaseView basePager = mContentViews.get(position);
				convertView = basePager;
				container.addView(convertView);
			}
			return convertView;
		}

	}


}
