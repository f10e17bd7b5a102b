/*
 * Shows one refund record and the actions its status allows. The id that start stores under
 * KEY_ORDER_NO becomes refundId and is used by the detail request, the cancel request and the copy
 * button. A detail reply goes through showRefundDetail into bindRefundDetail. That method fills
 * the text rows and picks the bottom button's label and target from refund_status. refundDetail
 * keeps the reply so the button handlers and the cancel reply can find the original order number.
 * A successful cancel opens that order's detail screen and closes this one.
 */
package com.milenor.fashionfenke.ui.activitys.orders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.OrderListBean.OrderListData.OrdersBean.ProductInfo;
import com.milenor.fashionfenke.entity.ReturnOrderDetailBean;
import com.milenor.fashionfenke.entity.ReturnOrderDetailBean.ReturnOrderDetailData.RefundDetailBean;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.util.ViewEnableTimer;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.DateUtils;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.DeviceUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 退款单详情
 * 
 * 
 */
public class BackOrderDetailActivity extends BaseActivity implements OnClickListener
{
	private static final int REQ_DETAIL = 1;
	private static final int REQ_CANCEL = 2;

	private static final String KEY_ORDER_NO = "key_orderno";
	private ScrollView scrollView;
	private TextView orderNoView;
	private TextView moneyView;
	private TextView statusView;
	/**
	 * The value under KEY_ORDER_NO. Every request sends it as refund_id, and the copy button
	 * copies it.
	 */
	private String refundId;
	private TextView applyTimeView;
	private TextView illustrationView;
	private TextView extraTipsView;
	private TextView explainView;
	/**
	 * Null until the first detail reply. The button handlers and the cancel branch check it for
	 * null first.
	 */
	private ReturnOrderDetailBean.ReturnOrderDetailData.RefundDetailBean refundDetail;

	public static void start(Context ctx, String orderNo) {
		Intent intent = new Intent(ctx, BackOrderDetailActivity.class);
		intent.putExtra(KEY_ORDER_NO, orderNo);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_backorderdetail);
		readIntentExtras();
		initViews();
		requestDetail(true);
	}

	/**
	 * A logged-out user is sent to login and no request is made. true goes through
	 * startRequestDeferred and false through startRequest.
	 */
	private void requestDetail(boolean modeNotifier) {
		if (!UserManager.getInstance(this).isLogin()) {
			LoginNavigator.navigateToLogin(this);
			return;
		}
		Map<String, String> params = NetApi.newParams();
		params.put("refund_id", refundId);
		params.put("uid", UserManager.getInstance(this).getUid());

		if (modeNotifier)
			startRequestDeferred(REQ_DETAIL,
					NetApi.get("order/getRefundOrderDetail", params, ReturnOrderDetailBean.class));
		else
			startRequest(REQ_DETAIL,
					NetApi.get("order/getRefundOrderDetail", params, ReturnOrderDetailBean.class));
	}

	private void readIntentExtras() {
		refundId = getIntent().getStringExtra(KEY_ORDER_NO);
	}

	private void initViews() {
		initTitleBar();
		scrollView = (ScrollView) findViewById(R.id.layout_scroll);
		orderNoView = (TextView) findViewById(R.id.orderNo);

		applyTimeView = (TextView) findViewById(R.id.applyTime);
		moneyView = (TextView) findViewById(R.id.back_money);
		illustrationView = (TextView) findViewById(R.id.back_order_tips1);
		extraTipsView = (TextView) findViewById(R.id.back_order_tips2);
		explainView = (TextView) findViewById(R.id.tv_explain2);
		statusView = (TextView) findViewById(R.id.order_status);
	}

	private void initTitleBar() {
		setIconRes(R.drawable.icon_black_arrow_left);
		setMessageRes(R.string.title_back_order_detail);
	}

	@Override
	public void handleResponse(int action, Response response) {
		super.handleResponse(action, response);
		// Tracking stops and the loading state hides for both request codes before the switch.
		stopTracking();
		hideLoading();
		switch (action) {
			case REQ_DETAIL:
				if (!InvalidTokenHandler.handleInvalidToken(this, response)) {
					if (response.isSuccess()) {
						ReturnOrderDetailBean orderDetailBean = (ReturnOrderDetailBean) response;
						// A success without refund_detail shows a fixed loading message instead of
						// the detail.
						if (orderDetailBean.data == null || orderDetailBean.data.refund_detail == null) {
							setLoadingText("客官，暂无退款订单哦！感谢支持O(∩_∩)O");
						} else {
							showRefundDetail(orderDetailBean.data.refund_detail);
						}
					} else {
						showError(response);
					}
				} else {
					showError(response);
				}
				break;
			case REQ_CANCEL:
				if (!InvalidTokenHandler.handleInvalidToken(this, response)) {
					if (response.isSuccess()) {
						// A successful cancel navigates only once a detail reply with an order
						// number has arrived. Otherwise the screen stays open.
						if (refundDetail != null && !TextUtils.isEmpty(refundDetail.order_no)) {
							OrderDetailActivity.start(this, refundDetail.order_no);
							finish();
						}
					} else {
						showToast(response.getErrorMessage());
					}
				}
				break;
		}
	}

	private void showRefundDetail(ReturnOrderDetailBean.ReturnOrderDetailData.RefundDetailBean extra) {
		refundDetail = extra;

		bindRefundDetail(extra);

		// Posted so the scroll runs after the new texts have been laid out.
		scrollView.post(new Runnable() {

			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});
	}

	private void bindRefundDetail(RefundDetailBean extra) {
		moneyView.setText("¥" + CommonUtils.formatInteger(extra.amount_applied));
		statusView.setText(extra.refund_text);
		explainView.setText(extra.refund_status_tip);
		if (!TextUtils.isEmpty(extra.refund_illustration_extra)) {
			extraTipsView.setText(extra.refund_illustration_extra);
			extraTipsView.setVisibility(View.VISIBLE);
		} else
			extraTipsView.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(extra.refund_illustration)) {
			illustrationView.setText(extra.refund_illustration);
			illustrationView.setVisibility(View.VISIBLE);
		} else
			illustrationView.setVisibility(View.GONE);

		// The whole tips block hides only when both tip rows are hidden.
		if (extraTipsView.getVisibility() != View.VISIBLE && illustrationView.getVisibility() != View.VISIBLE)
			findViewById(R.id.layout_tips).setVisibility(View.GONE);

		orderNoView.setText(extra.refund_id);
		// The 1000l literal makes the multiplication run in long, so a seconds value such as 1000
		// becomes 1,000,000 ms for Date without int overflow.
		applyTimeView.setText(DateUtils.formatDate(new Date(extra.apply_time * 1000l)));

		// The cancel button is hidden first and shown again only for status "0", so a rebind with
		// another status leaves it hidden.
		findViewById(R.id.btn_cancle_back).setVisibility(View.GONE);
		TextView buttonLayout = (TextView) findViewById(R.id.btn_function);
		// Status "0" shows cancel, with the bottom button opening the order detail. Status "1"
		// makes the bottom button reopen ApplyBackOrderActivity for the same order. Statuses "2",
		// "3" and "4" open the order detail. Any other value keeps the label and listener the
		// button already had.
		if (TextUtils.equals(extra.refund_status, "0")) {
			findViewById(R.id.btn_cancle_back).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_cancle_back).setOnClickListener(this);
			buttonLayout.setText(getString(R.string.look_orderdetail));
			buttonLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (refundDetail != null &&
							!TextUtils.isEmpty(refundDetail.order_no))
						OrderDetailActivity.start(BackOrderDetailActivity.this, refundDetail.order_no);
				}

			});
		} else if (TextUtils.equals(extra.refund_status, "1")) {
			buttonLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (refundDetail != null && !TextUtils.isEmpty(refundDetail.order_no))
						ApplyBackOrderActivity.start(BackOrderDetailActivity.this, refundDetail.order_no);
				}
			});
			buttonLayout.setText(getString(R.string.alter_back_apply));
		} else if (TextUtils.equals(extra.refund_status, "2") ||
				TextUtils.equals(extra.refund_status, "3") ||
				TextUtils.equals(extra.refund_status, "4")) {
			buttonLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (refundDetail != null && !TextUtils.isEmpty(refundDetail.order_no))
						OrderDetailActivity.start(BackOrderDetailActivity.this, refundDetail.order_no);
				}
			});
			buttonLayout.setText(getString(R.string.look_orderdetail));
		}

		findViewById(R.id.copyOrderNo).setOnClickListener(this);
	}

	private void showError(Response response) {
		showConfirmDialog(
				response.isNetWorkError()
						? R.drawable.ic_nowifi
						: R.drawable.base_ic_empty, response.getErrorMessage(),
				getString(R.string.try_again), new OnClickListener() {

					@Override
					public void onClick(View v) {
						requestDetail(true);
					}
				}, response.isNetWorkError());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_client:
				ViewEnableTimer.startEnablePulse(v, 2000);
				contactService();
				break;
			case R.id.btn_cancle_back:
				cancelRefund();
				break;
			case R.id.copyOrderNo:
				ViewEnableTimer.startEnablePulse(v, 1000);
				// Copies refundId from the intent, not a value from the reply.
				DeviceUtils.copyToClipboard(this, refundId);
				showToast("订单编号已复制到粘贴板");
				break;
		}
	}

	/**
	 * 取消退款单
	 */
	private void cancelRefund() {
		// Sends the access token and refundId. The reply reaches handleResponse under REQ_CANCEL.
		Map<String, String> params = NetApi.newParams();
		params.put("access_token", UserManager.getInstance(this).getAccessToken());
		params.put("refund_id", refundId);
		startRequest(REQ_CANCEL, NetApi.get("order/cancelRefundOrder", params, OkResponse.class));
	}

	private void contactService() {

	}

	@SuppressWarnings("unused")
	private String joinProductNames() {
		List<ProductInfo> products = refundDetail.products;
		// Joins the product names with commas and then cuts the trailing comma, e.g. names A and B
		// return "A,B".
		String result = "";
		if (products != null) {
			String temp = "";
			for (int i = 0; i < products.size(); i++) {
				ProductInfo product = products.get(i);
				temp += product.getProduct_name() + ",";
			}
			result = temp.substring(0, temp.length() - 1);
		}

		return result;
	}
}
