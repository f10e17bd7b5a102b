/*
 * Shows a reward list filtered by status, loaded page by page inside an external PageScrollView.
 * onPageShow starts the first page-1 load, and onReload and onLoadMore come in through
 * ListPageListener. Each request goes to the wallet reward endpoint tagged TYPE_REFRESH or
 * TYPE_LOAD_MORE. onResponse sends successful lists to bindAwards, which replaces or extends the
 * shared awards list, advances pageIndex and sets hasMore; failures show an EmptyView with a retry
 * button. setStatus and setScrollView should be called before the view is shown, because loadData
 * reads status and every response and load-more uses scrollView.
 */
package com.milenor.fashionfenke.ui.view.layout.alliance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.AwardListBean;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.ui.adapter.alliance.AwardListAdapter;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.EmptyView;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.PageScrollView;
import com.brinetor.app.view.noscroll.NoScrollListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AwardListView extends BaseView implements PageListView.ListPageListener {
	private NoScrollListView awardListView;
	private PageScrollView scrollView;
	private AwardListAdapter adapter;
	/**
	 * Makes onPageShow load only once, even if the view is shown again.
	 */
	private boolean firstLoad = true;
	/**
	 * Set by bindAwards when the last page came back full; onLoadMore only requests another page
	 * while it is true.
	 */
	private boolean hasMore;
	private int pageSize = 10;
	/**
	 * Next page to request; loadData resets it to 1 on refresh, and bindAwards advances it after
	 * each non-null page.
	 */
	private int pageIndex = 1;
	/**
	 * Raw status index given through setStatus; getStatus turns it into the request's status
	 * value.
	 */
	private int status;
	private static final int TYPE_REFRESH = 1,
			TYPE_LOAD_MORE = 2;
	private EmptyView emptyView;
	/**
	 * Rewards gathered across pages; the adapter is handed this same list on each bind.
	 */
	private List<AwardListBean.AwardListWrap.AwardItemData> awards = new ArrayList<>();

	public AwardListView(Context context) {
		this(context, null);
	}

	public AwardListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AwardListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.layout_awardlistview, this);
		initView();
	}

	private void initView() {
		awardListView = (NoScrollListView) findViewById(R.id.awardList);
		awardListView.setDivider(null);
		awardListView.setFocusable(false);
		adapter = new AwardListAdapter(getContext());
		awardListView.setAdapter(adapter);
	}


	@Override
	public void onPageShow() {
		super.onPageShow();
		if (firstLoad) {
			// Only this first page-1 load uses sendBackgroundRequest. Later pulls use
			// sendRequest.
			loadData(true, true);
			firstLoad = false;
		}
	}

	private void loadData(boolean isRefresh, boolean fromCache) {
		Map<String, String> params = NetApi.newParams();
		params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
		// A refresh always restarts at page 1; a load-more keeps the page number that bindAwards
		// advanced.
		pageIndex = isRefresh ? 1 : pageIndex;
		params.put("page_index", String.valueOf(pageIndex));
		params.put("page_size", String.valueOf(pageSize));
		params.put("status", getStatus());
		if (fromCache) {
			sendBackgroundRequest(!isRefresh ? TYPE_LOAD_MORE : TYPE_REFRESH, NetApi.get("api/v1/blogger/wallet/reward", params, AwardListBean.class));
		} else {
			sendRequest(!isRefresh ? TYPE_LOAD_MORE : TYPE_REFRESH, NetApi.get("api/v1/blogger/wallet/reward", params, AwardListBean.class));
		}
	}

	/**
	 * Maps the index to the server value: 0 gives "0", 1 gives "1", 2 gives "-1", and any other
	 * index falls back to "0".
	 */
	private String getStatus() {
		switch (status) {
			case 0:
				return "0";
			case 1:
				return "1";
			case 2:
				return "-1";
		}
		return "0";
	}

	@Override
	public void onReload() {
		loadData(true, false);
	}

	@Override
	public void onLoadMore() {
		// When the last page was short there is nothing more to fetch, so the scroll view's
		// loading state is ended directly.
		if (hasMore) {
			loadData(false, false);
		} else {
			scrollView.finishLoading();
		}
	}

	/**
	 * Also pushes the status to the adapter; the new value only reaches the server on the next
	 * loadData call.
	 */
	public AwardListView setStatus(int status) {
		this.status = status;
		if (adapter != null) {
			adapter.setStatus(this.status);
		}
		return this;
	}

	public AwardListView setScrollView(PageScrollView scrollView) {
		this.scrollView = scrollView;
		return this;
	}

	@Override
	public void onResponse(int type, Response response) {
		super.onResponse(type, response);
		// Loading indicators and any earlier empty view are cleared for every response before its
		// type is handled.
		stopLoading();
		hideEmptyView();
		scrollView.onRefreshComplete();
		switch (type) {
			case TYPE_REFRESH:
			case TYPE_LOAD_MORE:
				if (response.isSuccess()) {
					AwardListBean ret = (AwardListBean) response;
					// A success with null data or null rewards leaves the current list as it was.
					if (ret.getData() != null) {
						if (ret.getData().getRewards() != null) {
							bindAwards(ret.getData().getRewards(), type == TYPE_LOAD_MORE);
						}
					}
				} else {
					// The retry button reloads page 1 through the background request path, as the
					// first load does.
					showEmptyView(R.drawable.base_ic_empty, response.getErrorMessage(), null, getString(R.string.try_again), new OnClickListener() {
						@Override
						public void onClick(View v) {
							loadData(true, true);
						}
					}, response.isNetWorkError());
				}
				break;
		}
	}

	/**
	 * Inflates the ViewStub on first use and caches the EmptyView in the field for later calls;
	 * hideEmptyView works only on that cached instance.
	 */
	private EmptyView getEmptyView() {
		if (emptyView == null) {
			View view = findViewById(R.id.empty_custom);
			if (view != null && view instanceof ViewStub) {
				emptyView = (EmptyView) ((ViewStub) view).inflate();
			}
		}
		return emptyView;
	}

	public void showEmptyView(int icon, String msg, String subMsg, String btnMsg, OnClickListener listener, boolean isNetWorkError) {
		getEmptyView().setOnClickListener(null);
		getEmptyView().setVisibility(View.VISIBLE);
		getEmptyView().setMessage(msg);
		getEmptyView().setSubMsg(subMsg);
		getEmptyView().setIcon(icon);
		getEmptyView().setNetVisibility(!isNetWorkError ? View.GONE : View.VISIBLE);
		if (listener == null) {
			getEmptyView().setButtonVisibility(View.GONE);
		} else {
			getEmptyView().setButtonClickListener(listener);
			getEmptyView().setButtonText(btnMsg);
		}
	}

	/**
	 * The second argument is true for load-more, which keeps existing rewards; otherwise the list
	 * is cleared first. With pageSize 10, a page of 10 rewards sets hasMore true and moves
	 * pageIndex from 1 to 2, and a page of 4 sets hasMore false. An empty page also clears hasMore
	 * but still increments pageIndex, while a null list leaves pageIndex unchanged.
	 */
	private void bindAwards(List<AwardListBean.AwardListWrap.AwardItemData> awardItemDatas, boolean json) {
		stopLoading();
		hideLoading();
		scrollView.onRefreshComplete();
		try {
			if (!json) {
				awards.clear();
			}
			if ((awardItemDatas != null)) {
				int size = awardItemDatas.size();
				if (size > 0) {
					awards.addAll(awardItemDatas);
					hasMore = size == pageSize;
				} else {
					hasMore = false;
				}
				pageIndex++;
			} else {
				hasMore = false;
			}
			if (adapter != null) {
				adapter.setStatus(status);
				adapter.setAwards(awards);
			}
			// The empty message appears only when no reward is loaded across all pages.
			if (adapter.getCount() < 1) {
				showEmptyView(R.drawable.base_ic_empty, "暂无奖励，邀请粉丝获得奖励", null, null, null, false);
			} else {
				hideEmptyView();
			}
			scrollView.finishLoading();
			if (hasMore) {
				scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				scrollView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideEmptyView() {
		if (emptyView == null) {
			return;
		}
		emptyView.setVisibility(View.GONE);
		emptyView.setOnClickListener(null);
	}
}
