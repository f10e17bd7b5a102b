/*
 * Runs a search screen whose edit box drives a search on one of the paged result views, with a
 * default hint fetched from the server. onCreate reads the starting tab from the intent, fires the
 * hot-word request, then builds the pages and the indicator. The search box reports its events
 * through onItemAction, which dispatches on currentTab to the matching page. handleResponse stores
 * the returned hot word, so an empty submit on the product tab can open that word's search
 * instead. currentTab is shared state: it is set at start and updated on each indicator page
 * change.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.Search.HotSearchBean;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.layout.FiltterNewsAndTopicView;
import com.milenor.fashionfenke.ui.view.layout.FiltterProductView;
import com.milenor.fashionfenke.ui.view.layout.FiltterSearshEditView;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;
import com.brinetor.app.view.viewpagerindicator.indicator.ScrollIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.slidebar.ColorBar;
import com.brinetor.app.view.viewpagerindicator.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

public class FiltterActivity extends BaseActivity implements View.OnClickListener, OnItemActionListener, IndicatorViewPager.OnIndicatorPageChangeListener {
	/**
	 * Intent extra holding the starting tab as a decimal string; readTabIndex parses it, so a
	 * non-numeric value makes Integer.parseInt throw.
	 */
	public static final String EXTRA_KEY_INDEX = "key_index";
	private static int TAB_PRODUCT = 1, TAB_NEWS = 2, TAB_TOPIC = 3;
	private IndicatorViewPager indicatorHelper;
	private ScrollIndicatorView indicatorView;
	private ViewPager viewPager;
	private String tabTitle;
	private int currentTab;
	private List<BaseView> pages = new ArrayList<>();
	private FiltterSearshEditView searchEditView;
	private HotSearchBean.HotSearchData.HotSearchWord hotSearchWord;
	/**
	 * Request code matched in handleResponse to pick out the hot-word reply.
	 */
	private static final int REQUEST_HOT_SEARCH = 99005;

	public static void start(Context context, String index) {
		Intent intent = new Intent(context, FiltterActivity.class);
		intent.putExtra(EXTRA_KEY_INDEX, index);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filtter);
		readTabIndex();
		loadHotSearchWords();
		initViews();
	}

	private void loadHotSearchWords() {
		startRequest(REQUEST_HOT_SEARCH, NetApi.get("getDefaultSearchWordWithGender", NetApi.newParams(), HotSearchBean.class));
	}

	private void readTabIndex() {
		String index = getIntent().getStringExtra(EXTRA_KEY_INDEX);
		// A missing or empty extra selects tab 0, the product page; "1" selects the news/topic
		// page.
		this.currentTab = TextUtils.isEmpty(index) ? 0 : Integer.parseInt(index);
	}

	private void initViews() {
		searchEditView = (FiltterSearshEditView) findViewById(R.id.filtter_key);
		ImageButton btnBack = (ImageButton) findViewById(R.id.button_back);
		initPages();
		initIndicator();

		bindListeners();
	}

	/**
	 * The list order fixes the tab positions that the switches rely on: 0 is the product view and
	 * 1 the news/topic view.
	 */
	private void initPages() {
		pages.add(new FiltterProductView(this));
		pages.add(new FiltterNewsAndTopicView(this, TAB_NEWS));
	}

	private void initIndicator() {
		indicatorView = (ScrollIndicatorView) findViewById(R.id.fitter_indicator);
		viewPager = (ViewPager) findViewById(R.id.filtter_viewPager);
		viewPager.setOffscreenPageLimit(3);
		// Text colour and size change with selection; the two sizes given are 1.3 × 12 = 15.6 and
		// 12.
		indicatorView
				.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.black), getResources().getColor(R.color.color_6))
						.setSize(1.3f * 12, 12));
		indicatorView.setScrollBar(new ColorBar(this, getResources()
				.getColor(R.color.color_231915), 6));

		// Must be set before setAdapter below, since the adapter's getCount returns 0 while
		// tabTitle is null.
		tabTitle = getResources().getString(R.string.filtter_tabs_product);
		indicatorView.setSplitAuto(true);
		indicatorHelper = new IndicatorViewPager(indicatorView, viewPager);
		indicatorHelper.setAdapter(new FiltterTabAdapter());
		indicatorHelper.setOnIndicatorPageChangeListener(this);
		indicatorHelper.setCurrentItem(currentTab, false);
		// The starting page is told it is visible here; later switches notify the new page in
		// onIndicatorPageChange.
		pages.get(currentTab).onPageShow();
		// The tab strip is built but hidden, so only the search box and the pager show.
		indicatorView.setVisibility(View.GONE);
	}

	private void bindListeners() {
		findViewById(R.id.button_back).setOnClickListener(this);
		searchEditView.setCallBack(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_back:
				finish();
				break;
		}
	}

	@Override
	public void onIndicatorPageChange(int prevIndex, int index) {
		currentTab = index;
		pages.get(currentTab).onPageShow();
		int currentIndex = currentTab;
	}

	/**
	 * Actions 0 and 1 run a search of the current tab; action 2 carries suggestion text and only
	 * matters on the product tab.
	 */
	@Override
	public void onItemAction(int action, Object extra) {
		switch (action) {
			case 0:
			case 1:
				searchCurrentTab();
				break;
			case 2:
				if (currentTab == 0 && extra != null) {
					String suggestion = (String) extra;
					int length = suggestion.length();
					FiltterProductView page = (FiltterProductView) pages.get(currentTab);
					// Keys shorter than two characters clear the filter: "a" sets "", while "ab"
					// sets "ab".
					if (length >= 2) {
						page.setFiltterKey(suggestion);
					} else {
						page.setFiltterKey("");
					}
				}
				break;
		}
	}

	@Override
	public void handleResponse(int type, Response response) {
		super.handleResponse(type, response);
		switch (type) {
			case REQUEST_HOT_SEARCH:
				if (response.isSuccess()) {
					HotSearchBean search = (HotSearchBean) response;
					// The word is kept only when both data and word are present; a failed or empty
					// reply falls back to the generic product hint.
					if (search.getData() != null && search.getData().getWord() != null) {
						hotSearchWord = search.getData().getWord();
						searchEditView.setHintText(search.getData().getWord().getName());
					} else {
						searchEditView.setHintText(getString(R.string.input_interesting_product_key));
					}
				} else {
					searchEditView.setHintText(getString(R.string.input_interesting_product_key));
				}
				break;
		}
	}

	private void searchCurrentTab() {
		switch (currentTab) {
			case 0:
				FiltterProductView page = (FiltterProductView) pages.get(currentTab);
				String key = searchEditView.getKey();
				if (hotSearchWord != null) {
					// With a hot word loaded and the box empty, the hot word's search opens. It
					// uses the word's search content when there is no jump page, and otherwise
					// passes the empty key along with the jump page.
					if (TextUtils.isEmpty(key)) {
						page.openSearch(hotSearchWord.getJump_page() == null ? hotSearchWord.getSearch_content() : key, hotSearchWord.getJump_page(), false);
					} else {
						page.search(key);
					}
				} else {
					page.search(key);
				}
				break;
			case 1:
				( (FiltterNewsAndTopicView) pages.get(currentTab)).search(searchEditView.getKey());
				break;
			case 2: ((FiltterNewsAndTopicView) pages.get(currentTab)).search(searchEditView.getKey());
				break;
		}
	}

	class FiltterTabAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {
		private LayoutInflater inflater;

		public FiltterTabAdapter() {
			inflater = LayoutInflater.from(FiltterActivity.this);
		}

		@Override
		public int getCount() {
			// One tab at most, titled with the product string.
			return tabTitle != null ? 1 : 0;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_simple_tab, container, false);
			}
			TextView text = (TextView) convertView;
			text.setText(tabTitle);
			return convertView;
		}

		@Override
		public View getViewForPage(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				// Every page slot shows the product view, which is added to the container only
				// when no view is being reused.
				convertView = pages.get(0);
				container.addView(convertView);
			}
			return convertView;
		}
	}

}
