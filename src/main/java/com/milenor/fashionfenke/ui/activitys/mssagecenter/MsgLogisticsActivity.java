package com.milenor.fashionfenke.ui.activitys.mssagecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.mesgcenter.MsgLogisticsBean;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.msgcenter.MsgLogisticsAdapter;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.recyclerview.LinearDividerDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsgLogisticsActivity extends BaseActivity {

	private final static int msgLogisticsRequestCode = 99006;

	private RecyclerView recyclerView;
	private MsgLogisticsAdapter adapter;

	private List<MsgLogisticsBean.MsgLogisticsData.MsgLogistics> logistics = new ArrayList<>();

	public static void start(Context context) {
		context.startActivity(new Intent(context, MsgLogisticsActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagecontent);
		setMessageRes(R.string.msglogisticsbar);
		setIconRes(R.drawable.icon_black_arrow_left);

		loadLogisticsMessages();
		initViews();
	}

	private void loadLogisticsMessages() {
		Map<String, String> params = NetApi.newParams();

		params.put("access_token", UserManager.getInstance(this).getAccessToken());
		startRequestDeferred(msgLogisticsRequestCode, NetApi.get("message/getDeliveryMsg", params, MsgLogisticsBean.class));
	}

	private void initViews() {
		recyclerView = (RecyclerView) findViewById(R.id.recycle_message);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new LinearDividerDecoration(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.color_e5)));
		adapter = new MsgLogisticsAdapter(this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void handleResponse(int requestCode, Response response) {
		super.handleResponse(requestCode, response);
		stopTracking();
		hideLoading();
		switch (requestCode) {
			case msgLogisticsRequestCode:

				if (InvalidTokenHandler.handleInvalidToken(this, response)) {
					showError(requestCode, response);
				} else if (response.isSuccess()) {
					MsgLogisticsBean data = (MsgLogisticsBean) response;

					if (data.getData() != null && data.getData().getDeliveries() != null && !data.getData().getDeliveries().isEmpty()) {
						appendLogistics(data.getData().getDeliveries());
					} else {
						setLoadingText("您暂时还没有物流信息");
					}
				} else {
					if (logistics != null && !logistics.isEmpty()) {
						showToast( response.getErrorMessage());
					} else {
						showError(requestCode, response);
					}
				}
				break;
		}
	}

	private void appendLogistics(final List<MsgLogisticsBean.MsgLogisticsData.MsgLogistics> appended) {
		stopTracking();
		try {
			if (appended != null && appended.size() > 0) {
				this.logistics.addAll(appended);
			}
			if (adapter != null) {
				adapter.setItems(logistics);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showError(final int requestCode, final Response response) {
		showConfirmDialog(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadLogisticsMessages();
			}
		}, response.isNetWorkError());
	}
}
