package com.milenor.fashionfenke.ui.activitys.mssagecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.mesgcenter.MsgSaleBean;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.msgcenter.MsgSaleAdapter;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.recyclerview.LinearDividerDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SaleActivity extends BaseActivity {

	private final static int saleRequestCode = 99007;

	private RecyclerView recyclerView;
	private MsgSaleAdapter adapter;

	private List<MsgSaleBean.MsgSaleData.MsgGlobal> sales = new ArrayList<>();

	public static void start(Context context) {
		context.startActivity(new Intent(context, SaleActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagecontent);
		setMessageRes(R.string.msgcontentbar);
		setIconRes(R.drawable.icon_black_arrow_left);

		loadSaleMessages();
		initViews();
	}

	private void loadSaleMessages() {
		Map<String, String> params = NetApi.newParams();
		startRequestDeferred(saleRequestCode, NetApi.get("message/getGlobalNotifyMsg", params, MsgSaleBean.class));
	}

	private void initViews() {
		recyclerView = (RecyclerView) findViewById(R.id.recycle_message);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new LinearDividerDecoration(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.color_e5)));
		adapter = new MsgSaleAdapter(this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void handleResponse(int requestCode, Response response) {
		super.handleResponse(requestCode, response);
		stopTracking();
		hideLoading();
		switch (requestCode) {
			case saleRequestCode:
				if (response.isSuccess()) {
					MsgSaleBean data = (MsgSaleBean) response;

					if (data.getData() != null && data.getData().getGlobal_msg() != null && !data.getData().getGlobal_msg().isEmpty()) {
						appendSales(data.getData().getGlobal_msg());
						PreferenceHelper.setMsgSaleTimestamp(this, response.getTimestamp());
					} else {
						setLoadingText("暂无优惠促销活动哟!");
					}
				} else {
					if (sales != null && !sales.isEmpty()) {
						showToast( response.getErrorMessage());
					} else {
						showError(requestCode, response);
					}
				}
				break;
		}
	}

	private void appendSales(final List<MsgSaleBean.MsgSaleData.MsgGlobal> appended) {
		stopTracking();
		try {
			if (appended != null && appended.size() > 0) {
				this.sales.addAll(appended);
			}
			if (adapter != null) {
				adapter.setItems(sales);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showError(final int requestCode, final Response response) {
		showConfirmDialog(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadSaleMessages();
			}
		}, response.isNetWorkError());
	}
}
