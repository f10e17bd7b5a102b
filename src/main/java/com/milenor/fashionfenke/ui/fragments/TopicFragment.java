package com.milenor.fashionfenke.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.AweekNewsBean;
import com.milenor.fashionfenke.entity.TopicBean;
import com.milenor.fashionfenke.manager.CartCountNotifier;
import com.milenor.fashionfenke.manager.CartManager;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.FiltterActivity;
import com.milenor.fashionfenke.ui.activitys.webview.JavaScriptBean;
import com.milenor.fashionfenke.ui.adapter.BaseViewPagerAdapter2;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.layout.WithRedPoint;
import com.milenor.fashionfenke.ui.view.layout.topic.TopicPageView;
import com.brinetor.app.base.BaseFragment;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.orientedviewpager.OrientedViewPager;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;
import com.brinetor.app.view.pulltorefresh.PullToRefreshViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Vertical pager of theme posts. Pulling down refreshes and pulling up loads the next page of
 * pageSize items.
 */
public class TopicFragment extends BaseFragment implements
		CartCountNotifier.CartCountListener, OnItemActionListener {
	/**
	 * TYPE_ONE marks an appending load and TYPE_TWO a refresh. handleResponse appends only for
	 * TYPE_ONE.
	 */
	private static final int TYPE_ONE = 1;
	private static final int TYPE_TWO = 2;

	private PullToRefreshViewPager refreshViewPager;

	private OrientedViewPager viewPager;
	private BaseViewPagerAdapter2 adapter;
	private ImageButton searchButton;
	private WithRedPoint cartView;


	private int pageSize = 10;
	/**
	 * 1-based index of the next page to request. It resets on refresh and advances only after a
	 * non-empty response, so a failed load-more asks for the same page again.
	 */
	private int pageIndex = 1;

	private boolean hasMore;

	private List<AweekNewsBean.AweekNewsData.NewsBean> newsList = new ArrayList<>();
	private List<BaseView> pageViews = new ArrayList<>();

	@Override
	public int getLayoutRes() {
		return R.layout.fragment_topic;
	}

	@Override
	public void onViewCreated(View rootView, Bundle savedInstanceState) {
		super.onViewCreated(rootView, savedInstanceState);
		refreshViewPager = (PullToRefreshViewPager) findViewByRes(R.id.topic_viewpager);
		viewPager = refreshViewPager.getRefreshableView();
		refreshViewPager.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new BaseViewPagerAdapter2(getActivity());
		viewPager.setAdapter(adapter);
		refreshViewPager
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<OrientedViewPager>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<com.brinetor.app.view.orientedviewpager.OrientedViewPager> refreshView) {
						loadNews(true, false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<com.brinetor.app.view.orientedviewpager.OrientedViewPager> refreshView) {
						// Without more data the pull is closed at once, so the footer does not
						// stay in the loading state.
						if (hasMore) {
							loadNews(false, false);
						} else {
							refreshViewPager.onRefreshComplete();
						}
					}
				});


		searchButton = (ImageButton) findViewByRes(R.id.img_search);
		cartView = (WithRedPoint) findViewByRes(R.id.button_cart);

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FiltterActivity.start(getActivity(), "2");
			}
		});
		// Seeds the badge from CartManager.cartCount. Later changes arrive through
		// onCartCountChanged.
		cartView.setCartCount(CartManager.cartCount);

		CartCountNotifier.getInstance().addListener(this);

		loadNews(true, true);
	}

	/**
	 * 加载主题贴
	 *
	 * @param isRefresh
	 * @param isFirstLoad
	 */
	private void loadNews(boolean isRefresh, boolean isFirstLoad) {
		Map<String, String> params = NetApi.newParams();
		int page;
		if (isRefresh) {
			pageIndex = 1;
			page = 1;
		} else {
			page = pageIndex;
		}
		params.put("page_index", String.valueOf(page));
		params.put("page_size", String.valueOf(pageSize));
		params.put("uid", UserManager.getInstance(getContext()).getUid());

		// First loads and error retries go through startRequestDeferred; user pulls use
		// startRequest.
		if (isFirstLoad) {
			startRequestDeferred(isRefresh ? TYPE_TWO : TYPE_ONE, NetApi.get(
					"news/getThemes", params, TopicBean.class));
		} else {
			startRequest(isRefresh ? TYPE_TWO : TYPE_ONE, NetApi.get(
					"news/getThemes", params, TopicBean.class));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CartCountNotifier.getInstance().removeListener(this);
	}

	@Override
	public void handleResponse(int type, Response response) {
		super.handleResponse(type, response);
		stopTracking();
		// Closed on every response, success or failure, so the pull indicator always resets.
		refreshViewPager.onRefreshComplete();
		switch (type) {
		case TYPE_ONE:
		case TYPE_TWO:
			if (response.isSuccess()) {
				TopicBean topicBean = (TopicBean) response;
				// A successful response with null data leaves the list and pages unchanged.
				if (topicBean.data != null) {
					renderNews(topicBean.data.news, type == TYPE_ONE);
				}
			} else {
				showErrorView(type, response.getErrorMessage());
			}

			break;
		}
	}

	/**
	 * 处理返回的主题新闻数据
	 *
	 * @param newsList
	 * @param isAppend
	 */
	private void renderNews(
			List<AweekNewsBean.AweekNewsData.NewsBean> newsList,
			boolean isAppend) {
		dismissAll();

		try {
			// The parameter newsList shadows the field. TopicFragment.this.newsList is the
			// accumulated list.
			if (!isAppend) {
				TopicFragment.this.newsList.clear();
			}

			if (newsList != null) {
				int size = newsList.size();
				if (size > 0) {
					TopicFragment.this.newsList.addAll(newsList);
					// A full page means more may follow: 10 items sets hasMore and 7 clears it.
					// With exactly 20 items in all, hasMore is cleared only when the third request
					// returns 0.
					hasMore = size == pageSize ? true : false;
					pageIndex++;
				} else {
					hasMore = false;
				}
			} else {
				hasMore = false;
			}

			if (adapter != null) {
				buildPageViews();
			}

			if (adapter.getCount() < 1) {
				setLoadingText("客官，很抱歉，暂无主题数据");
			} else {
				hideLoading();
			}

			// 还有更多数据时才允许上拉加载
			if (!hasMore) {
				refreshViewPager.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				refreshViewPager.setMode(PullToRefreshBase.Mode.BOTH);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 构建pageview
	 */
	private void buildPageViews() {
		if (newsList == null || newsList.isEmpty()) {
			return;
		}
		// Every page view is rebuilt from the whole list on each load, appends included. Tags
		// start at 100, so item 0 gets tag 100.
		pageViews.clear();
		int size = newsList.size();
		for (int i = 0; i < size; i++) {
			AweekNewsBean.AweekNewsData.NewsBean bean = newsList.get(i);
			if (bean != null) {
				TopicPageView pageView = new TopicPageView(getActivity());
				pageView.setCallBack(this);
				pageView.setTopic(bean);
				pageView.setPageTags(i + 100);
				pageViews.add(pageView);
			}
		}

		refreshViewPager.getRefreshableView().removeAllViews();
		adapter.setItems(pageViews);
	}

	/**
	 * 显示错误提示view
	 *
	 * @param type
	 * @param msg
	 */
	private void showErrorView(final int type, String msg) {
		showConfirmDialogDefault(R.drawable.base_ic_empty, msg,
				getString(R.string.try_again), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The retry repeats the failed kind of load (refresh or append) but always
						// as a background request.
						loadNews(type == TYPE_TWO, true);
					}
				});
	}

	@Override
	public void onCartCountChanged(int cartCount, boolean isPlus) {
		cartView.setCartCount(cartCount);
	}

	@Override
	public void onItemAction(int actionId, Object data) {
		switch (actionId) {
		case 100:// 主题点赞
			if (data != null) {
				if (newsList != null && !newsList.isEmpty()) {
					JavaScriptBean bean = (JavaScriptBean) data;
					for (int i = 0; i < newsList.size(); i++) {
						AweekNewsBean.AweekNewsData.NewsBean newsBean = newsList.get(i);
						// Matches by news id compared as a string and stops at the first match.
						// When zamNum is not empty it must parse as a decimal int.
						if (String.valueOf(newsBean.getNews_id()).equals(
								bean.newsId)) {

							newsBean.setZambia_id(bean.zamId);
							if (!TextUtils.isEmpty(bean.zamNum)) {
								newsBean.setZambias(Integer
										.parseInt(bean.zamNum));
							}

							TopicPageView pageView = (TopicPageView) pageViews
									.get(i);
							pageView.setTopic(newsBean);
							break;
						}
					}
				}
			}
			break;
		}
	}

	private boolean checkPraiseState(JavaScriptBean bean) {
		return false;
	}

}
