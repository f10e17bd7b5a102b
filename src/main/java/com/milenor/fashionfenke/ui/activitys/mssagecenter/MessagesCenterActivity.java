package com.milenor.fashionfenke.ui.activitys.mssagecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.content.CustomContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Conversation;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.mesgcenter.MsgCenterBean;
import com.milenor.fashionfenke.jmessage.JMessageHelper;
import com.milenor.fashionfenke.jmessage.chatting.constants.ChatConstants;
import com.milenor.fashionfenke.jmessage.chatting.login.JMessageLoginHelper;
import com.milenor.fashionfenke.jmessage.chatting.styles.ChatLauncher;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.OrderNotifier;
import com.milenor.fashionfenke.manager.ReadyNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.status.StatusManager;
import com.milenor.fashionfenke.ui.msgcenter.MsgCenterAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.recyclerview.LinearDividerDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessagesCenterActivity extends BaseActivity implements View.OnClickListener, ReadyNotifier.ReadyListener, LifecycleNotifier.LifecycleListener, OrderNotifier.OrderListener, OnItemChildClickListener {

	private final static int msgCenterRequestCode = 99005;

	private RecyclerView recyclerView;
	private MsgCenterAdapter adapter;
	private RelativeLayout serviceLayout;

	private TextView msgNumView, contentView;
	private String serviceContent;
	private int unreadCount;
	private cn.jpush.im.android.api.model.Message latestMessage;
	private View lineView;

	private List<MsgCenterBean.MsgCenterData.MsgData> messages = new ArrayList<>();
	private String lastTime;

	public static void start(Context context) {
		context.startActivity(new Intent(context, MessagesCenterActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		setMessageRes(R.string.msgcenter);
		setIconRes(R.drawable.icon_black_arrow_left);

		initViews();
		loadMessages();

		LifecycleNotifier.getInstance().addListener(this);
		OrderNotifier.getInstance().addListener(this);
	}

	private void initViews() {
		serviceLayout = (RelativeLayout) findViewById(R.id.rlyt_msg_service);
		lineView = findViewById(R.id.line);
		msgNumView = (TextView) findViewById(R.id.msgNum_service);
		contentView = (TextView) findViewById(R.id.tv_content_service);

		recyclerView = (RecyclerView) findViewById(R.id.recycle_message);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new LinearDividerDecoration(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.color_e5)));
		adapter = new MsgCenterAdapter(this);
		adapter.setItemClickListener(this);

		bindListeners();
	}

	private void bindListeners() {
		serviceLayout.setOnClickListener(this);
	}

	@Override
	public void onItemChildClick(View parent, View view, int position) {
		int id = parent.getId();
		switch (id) {
			case R.id.llyt_root:
				if (TextUtils.equals(adapter.getItems().get(position).getId(), "1")) {

					//优惠促销跳转
					SaleActivity.start(this);
					StatusManager.getInstance(). notifyStatus(1);
					adapter.getItems().get(position).setTotal(0);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else if (TextUtils.equals(adapter.getItems().get(position).getId(), "0")) {

					//消息物流跳转
					MsgLogisticsActivity.start(this);
					StatusManager.getInstance().notifyStatus(2);
					adapter.getItems().get(position).setTotal(0);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				break;
		}
	}

	private void loadMessages() {
		Map<String, String> params = NetApi.newParams();
		lastTime = PreferenceHelper.getMsgSaleTimestamp(this).trim();
		if (!TextUtils.isEmpty(UserManager.getInstance(this).getAccessToken())) {
			params.put("access_token", UserManager.getInstance(this).getAccessToken());
		}
		if (!TextUtils.isEmpty(lastTime)) {
			params.put("last_time", lastTime);
		}
		startRequestDeferred(msgCenterRequestCode, NetApi.get("message/getMsgCenter", params, MsgCenterBean.class));
	}

	@Override
	public void handleResponse(int requestCode, Response response) {
		super.handleResponse(requestCode, response);
		stopTracking();
		hideLoading();
		switch (requestCode) {
			case msgCenterRequestCode:

				if (response.isSuccess()) {
					MsgCenterBean data = (MsgCenterBean) response;
					if (data.getData() != null) {
						messages.clear();
						if (data.getData().getLast_delivery() != null) {
							data.getData().getLast_delivery().setId("0");
							messages.add(data.getData().getLast_delivery());
						}
						if (data.getData().getGlobal_msg() != null) {
							data.getData().getGlobal_msg().setId("1");
							messages.add(data.getData().getGlobal_msg());
						}
						if (adapter != null) {
							adapter.setItems(messages);
							recyclerView.setAdapter(adapter);
						}
					}

					//如果成功则显示
					checkChatAvailable();
					ReadyNotifier.getInstance().addListener(this);
				} else {
					if (messages != null && !messages.isEmpty()) {
						showToast( response.getErrorMessage());
					} else {
						showError(requestCode, response);
					}
				}
				break;
		}
	}

	private void showError(final int requestCode, final Response response) {
		showConfirmDialog(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadMessages();
			}
		}, response.isNetWorkError());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rlyt_msg_service:
				openChat();
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LifecycleNotifier.getInstance().removeListener(this);
		ReadyNotifier.getInstance().removeListener(this);
		OrderNotifier.getInstance().removeListener(this);
	}

	/**
	 * 打开聊天界面
	 */
	private void openChat() {
		JMessageLoginHelper.getInstance().loginWithListener(this, new JMessageLoginHelper.LoginListener() {
			@Override
			public void onResult(boolean result) {
				if (result) {
					ChatLauncher.start(MessagesCenterActivity.this);
				} else {
					showToast(getString(R.string.client_busy_now));
				}
			}
		});
	}

	/**
	 * 检查当前是否有聊天功能可用
	 */
	private void checkChatAvailable() {
		JMessageLoginHelper.getInstance().loginWithListener(com.milenor.fashionfenke.MyApplication.getInstance(), new JMessageLoginHelper.LoginListener() {
			@Override
			public void onResult(boolean result) {
				if (result) {
					serviceLayout.setVisibility(View.VISIBLE);
					lineView.setVisibility(View.VISIBLE);
					refreshUnread();
				} else {
					showToast(getString(R.string.client_busy_now));
				}
			}
		});
	}

	private void refreshUnread() {
		Conversation conversation = JMessageHelper.getInstance().getSingleConversation(ChatConstants.currentUser);
		if (conversation != null) {
			unreadCount = PreferenceHelper.getZxInt(getApplicationContext(), JMessageHelper.getInstance().getLocalUserName());
			if (unreadCount > 0) {
				msgNumView.setVisibility(View.VISIBLE);
				msgNumView.setText("" + unreadCount);
			} else {
				msgNumView.setVisibility(View.GONE);
			}

			if (conversation.getLatestMessage() != null) {
				latestMessage = conversation.getLatestMessage();
				if (latestMessage != null && latestMessage.getContent() != null) {
					ContentType type = latestMessage.getContentType();
					switch (type) {
						case custom:
							showCustomMessage(latestMessage);
							break;
					}
				} else {
					contentView.setVisibility(View.GONE);
				}
			}
		}
	}

	private void showCustomMessage(cn.jpush.im.android.api.model.Message message) {
		CustomContent extra = (CustomContent) message.getContent();
		int typeValue = 1;
		if (extra.getNumberValue("type") != null) {
			typeValue = extra.getNumberValue("type").intValue();
		} else {
			String type = extra.getStringValue("type");
			if (!TextUtils.isEmpty(type)) {
				typeValue = Integer.parseInt(type);
			}
		}

		//设置相关显示
		switch (typeValue) {
			case 1:
				if (extra != null) {
					try {
						serviceContent = extra.getStringValue("content");
						if (!TextUtils.isEmpty(serviceContent)) {
							contentView.setText(serviceContent);
						} else {
							contentView.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				contentView.setText("图片");
				break;
			case 3:
				contentView.setText("商品消息");
				break;
			case 4:
				contentView.setText("订单消息");
				break;
			case 5:
				contentView.setText("询价消息");
				break;
		}
	}

	@Override
	public void onLifecycleStart() {
		loadMessages();
	}

	@Override
	public void onLifecycleStop() {
	}

	@Override
	public void onReady() {
		handler.obtainMessage(999).sendToTarget();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 999:
					checkChatAvailable();
					break;
			}
		}
	};

	@Override
	public void onOrderEvent(String event, Object obj) {
		if (TextUtils.equals("action_wait_receive_order", event)) {
			loadMessages();
		}
	}
}
