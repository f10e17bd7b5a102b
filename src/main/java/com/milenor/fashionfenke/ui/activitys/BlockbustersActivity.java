/*
 * Shows the blockbuster list in a pull-to-refresh list view. loadData requests the blockbusters
 * endpoint with no_products set to 1, and handleResponse then fills the adapter, shows an
 * empty-data message or offers a retry dialog. Pulling down from the top reloads the whole list,
 * while load-more requests never fetch another page.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.BlockbustersBean;
import com.milenor.fashionfenke.ui.adapter.BlockbusterAdapter2;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BlockbustersActivity extends BaseActivity implements PageListView.ListPageListener {
	private static final int REQUEST_LIST = 1;
	private BlockbusterAdapter2 adapter;
	private List<BlockbustersBean.BlockbustersData.BlockbustersInfo> blockbusters = new ArrayList<>();
	private PageListView pageList;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blockbusters);
		initViews();

		loadData();
	}

	private void loadData() {
		Map<String, String> params = NetApi.newParams();
		params.put("no_products", "1");
		startRequestDeferred(REQUEST_LIST, NetApi.get("blockbusters", params, BlockbustersBean.class));
	}

	private void initViews() {
		initTitleBar();

		pageList = (PageListView) findViewById(R.id.refreshList);
		// Only pull-from-start is enabled, and the list stays scrollable while a refresh runs.
		pageList.setScrollingWhileRefreshingEnabled(true);
		pageList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = pageList.getRefreshableView();
		pageList.setPageListListener(this);

		adapter = new BlockbusterAdapter2(this);
		listView.setAdapter(adapter);
	}

	private void initTitleBar() {
		setIconTextRes(R.string.fenkeshengshi, getResources().getColor(R.color.white));
		setLayoutRes(R.color.default_app_title_color);
		dismissDialog();
	}

	@Override
	public void onReload() {
		loadData();
	}

	@Override
	public void onLoadMore() {
		// Answers every load-more with a fixed footer state and sends no request, so the list
		// stays a single page.
		pageList.setFootState(true, false, false, null);
	}

	@Override
	public void handleResponse(int requestId, Response response) {
		super.handleResponse(requestId, response);
		stopTracking();
		hideLoading();
		// The refresh indicator is cleared before the result is examined, so it stops on success,
		// on empty data and on failure alike.
		pageList.onRefreshComplete();

		switch (requestId) {
			case REQUEST_LIST:
				if (response.isSuccess()) {
					BlockbustersBean bean = (BlockbustersBean) response;
					// Null data, a null list and an empty list all fall through to the empty-data
					// message.
					if (bean.getData() != null && bean.getData().getBlockbusters() != null && !bean.getData().getBlockbusters().isEmpty()) {
						showBlockbusters(bean.getData().getBlockbusters());
					} else {
						setLoadingText(getString(R.string.has_no_blockbusters_data));
					}
				} else {
					showError(response);
				}
				break;
		}
	}

	private void showBlockbusters(List<BlockbustersBean.BlockbustersData.BlockbustersInfo> blockbusterInfos) {
		// Clearing first makes a reload replace the rows instead of appending them.
		blockbusters.clear();
		blockbusters.addAll(blockbusterInfos);
		adapter.setItems(blockbusters);
	}

	/**
	 * The dialog's retry button repeats loadData, and the network-error flag picks the icon and is
	 * also passed as the last argument.
	 */
	private void showError(Response response) {
		// Network errors show the no-wifi icon.
		showConfirmDialog(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		}, response.isNetWorkError());
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, BlockbustersActivity.class);
		context.startActivity(intent);
	}
}
