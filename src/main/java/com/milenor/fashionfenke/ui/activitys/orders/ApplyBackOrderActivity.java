/*
 * Lets the user pick products from one order for a refund and submit the request. onCreate reads
 * the order number, wires the views and asks the server for the refund figures. Each tap on a
 * product row flips its check mark, rebuilds the JSON list of picked products in orderProductIds
 * and asks for the figures again, so the totals follow the selection. Replies to both requests
 * arrive in handleResponse, told apart by the REQ_ codes. The commit button sends the picked
 * products with the order number from the last reply; on success it notifies listeners and closes
 * the screen.
 */
package com.milenor.fashionfenke.ui.activitys.orders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.AppConstants;
import com.milenor.fashionfenke.entity.OrderDetailBean;
import com.milenor.fashionfenke.entity.OrderListBean;
import com.milenor.fashionfenke.entity.OrderListBean.OrderListData.OrdersBean;
import com.milenor.fashionfenke.entity.OrderListBean.OrderListData.OrdersBean.ProductInfo;
import com.milenor.fashionfenke.entity.ReturnOrderDetailBean.ReturnOrderDetailData;
import com.milenor.fashionfenke.entity.ReturnOrderDetailBean.ReturnOrderDetailData.RefundDetailBean;
import com.milenor.fashionfenke.entity.ReturnOrderDetailInfoBean;
import com.milenor.fashionfenke.manager.ModeNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.adapter.OrderProductAdapter2;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.ViewEnableTimer;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写申请退款订单
 * 
 */
public class ApplyBackOrderActivity extends BaseActivity implements OnClickListener,
		OnItemChildClickListener {

	/**
	 * Request codes come back as the action argument of handleResponse, so each request needs its
	 * own value.
	 */
	private static final int REQ_SUBMIT_REFUND = 2;

	private static final String KEY_ORDER_NO = "key_orderno";
	private static final int REQ_APPLY_INFO = 4;

	private List<OrdersBean.ProductInfo> products = new ArrayList<OrderListBean.OrderListData.OrdersBean.ProductInfo>();
	/**
	 * The ticked products, in tap order. The list is kept in step with each row's check flag, and
	 * it feeds both the totals request and the submit request.
	 */
	private List<OrdersBean.ProductInfo> selectedProducts = new ArrayList<OrderListBean.OrderListData.OrdersBean.ProductInfo>();

	private ListView goodsList;
	private ScrollView scrollView;
	private TextView totalMoneyView;
	private TextView tariffView;
	private TextView freightView;
	private TextView taxView;
	private TextView couponMoneyView;
	private TextView deductionView;
	private TextView subtotalView;
	private TextView backTipsView;
	private LinearLayout bottomLayout;

	private String orderNo;
	/**
	 * The last successful refund-info reply. submitRefund takes the order number from it and
	 * refuses to submit while it is null.
	 */
	private RefundDetailBean refundDetail;
	private OrderProductAdapter2 adapter;
	/**
	 * JSON array string of the selected products, sent with every refund-info request. It is null
	 * until the first tap.
	 */
	private String orderProductIds;

	/**
	 * The row tapped last. Its check flag is flipped right away in onItemChildClick.
	 */
	private int selectedPosition;

	public static void start(Context ctx, String orderNo) {
		Intent intent = new Intent(ctx, ApplyBackOrderActivity.class);
		intent.putExtra(KEY_ORDER_NO, orderNo);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applybackorder);
		readIntentExtras();
		initViews();
		requestApplyInfo(true);

		// Posted so the scroll to the top runs after the layout pass. Called directly in onCreate,
		// it would run before the views were measured.
		scrollView.post(new Runnable() {

			@Override
			public void run() {

				scrollView.scrollTo(0, 0);
			}
		});
	}

	/**
	 * true goes through startRequestDeferred, used for the first load and the retry. false goes
	 * through startRequest, used for the refresh after a tap. Both send the same endpoint and
	 * parameters.
	 */
	private void requestApplyInfo(boolean modeNotifier) {
		Map<String, String> params = NetApi.newParams();
		params.put("access_token", UserManager.getInstance(this).getAccessToken());
		params.put("order_no", orderNo);
		// Before any tap orderProductIds is null, so the server gets an empty string instead.
		params.put("order_product_ids", TextUtils.isEmpty(orderProductIds) ? "" : orderProductIds);
		if (modeNotifier) {
			startRequestDeferred(REQ_APPLY_INFO,
					NetApi.get("order/getApplyForRefund", params, ReturnOrderDetailInfoBean.class));
		} else
			startRequest(REQ_APPLY_INFO,
					NetApi.get("order/getApplyForRefund", params, ReturnOrderDetailInfoBean.class));
	}

	private void readIntentExtras() {
		orderNo = getIntent().getStringExtra(KEY_ORDER_NO);
	}

	private void initViews() {
		initTitleBar();
		bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
		goodsList = (ListView) findViewById(R.id.goodsList);
		scrollView = (ScrollView) findViewById(R.id.layout_scroll);

		totalMoneyView = (TextView) findViewById(R.id.totalMoney);
		subtotalView = (TextView) findViewById(R.id.heji);
		freightView = (TextView) findViewById(R.id.freightMoney);
		taxView = (TextView) findViewById(R.id.saxMoney);
		deductionView = (TextView) findViewById(R.id.fenbi_deduction);
		tariffView = (TextView) findViewById(R.id.tariff_money);
		couponMoneyView = (TextView) findViewById(R.id.couponMoney);
		backTipsView = (TextView) findViewById(R.id.back_tips);

		adapter = new OrderProductAdapter2(this);
		adapter.setListener(this);
		goodsList.setAdapter(adapter);

		findViewById(R.id.btn_client).setOnClickListener(this);

		findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	private void initTitleBar() {
		setIconRes(R.drawable.icon_black_arrow_left);
		setMessageRes(R.string.apply_back_money);
		setPositiveButtonRes(R.string.return_money_tips, new OnClickListener() {

			@Override
			public void onClick(View v) {
				WebviewActivity.startAlternately(ApplyBackOrderActivity.this,
						ApplyBackOrderActivity.this.getString(R.string.return_money_tips),
						AppConstants.URL_REFUND_INSTRUCTIONS, 1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_client:
				ViewEnableTimer.startEnablePulse(v, 2000);
				contactService();
				break;

			case R.id.btn_commit:
				// A submit with nothing ticked stops here with a toast, so the server never
				// receives an empty product list.
				if (selectedProducts == null || selectedProducts.isEmpty()) {
					showToast("请选择要退款的商品");
					return;
				}
				submitRefund();
				break;
		}
	}

	private void contactService() {

	}

	// 获取拼接的name
	@SuppressWarnings("unused")
	private String joinProductNames() {
		List<ProductInfo> products = refundDetail.products;
		// Joins the product names with commas and then cuts the trailing comma, e.g. names A and B
		// build "A,B," and return "A,B".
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

	/**
	 * 申请退款
	 */
	private void submitRefund() {
		// Without a refund-info reply there is no order number to send, so the user gets a message
		// instead. A logged-out user is sent to login and no request is made.
		if (refundDetail == null) {
			showToast(getString(R.string.this_order_not_exsit));
			return;
		}
		if (!UserManager.getInstance(this).isLogin()) {
			LoginNavigator.navigateToLogin(this);
			return;
		}

		Map<String, String> params = NetApi.newParams();
		params.put("access_token", UserManager.getInstance(this).getAccessToken());
		params.put("order_no", refundDetail.order_no);
		params.put("reason", "");

		// Each selected product becomes one element with both values as strings. Id 15 with
		// quantity 2 gives an element with order_product_id "15" and product_qty "2". This is the
		// same shape buildProductIdsJson builds.
		JSONArray array = new JSONArray();
		for (ProductInfo product : selectedProducts) {
			JSONObject json = new JSONObject();
			try {
				json.put("order_product_id", String.valueOf(product.getOrder_product_id()));
				json.put("product_qty", String.valueOf(product.getProduct_qty()));
				array.put(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		params.put("order_product_ids", array.toString());
		params.put("uid", UserManager.getInstance(this).getUid());
		startRequestDeferred(REQ_SUBMIT_REFUND, NetApi.get("order/torefund", params, OrderDetailBean.class));
	}

	/**
	 * isCheck still holds the state from before this tap. The flag is flipped here together with
	 * the change to selectedProducts.
	 */
	@Override
	public void onItemChildClick(View v, View v2, int position) {
		selectedPosition = position;

		ProductInfo product = (ProductInfo) adapter.getItem(position);
		if (product.isCheck()) {
			selectedProducts.remove(product);
		} else {
			selectedProducts.add(product);
		}
		product.setIsCheck(!product.isCheck());
		adapter.notifyDataSetChanged();

		// Rebuilt from the whole selection on every tap, so unticking the only product leaves
		// "[]".
		orderProductIds = buildProductIdsJson();

		// Refreshes the totals for the new selection without the deferred start.
		requestApplyInfo(false);
	}

	/**
	 * Turns selectedProducts, in tap order, into the same per-product shape that submitRefund
	 * sends. An empty selection gives "[]".
	 */
	private String buildProductIdsJson() {
		JSONArray array = new JSONArray();
		for (int i = 0; i < selectedProducts.size(); i++) {
			ProductInfo product = selectedProducts.get(i);
			try {
				JSONObject json = new JSONObject();
				json.put("order_product_id", String.valueOf(product.getOrder_product_id()));
				json.put("product_qty", String.valueOf(product.getProduct_qty()));
				array.put(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array.toString();
	}

	@Override
	public void handleResponse(int action, Response response) {
		super.handleResponse(action, response);
		// Base handling and stopTracking run for every reply before the switch on the request
		// code.
		stopTracking();

		switch (action) {
			case REQ_SUBMIT_REFUND:
				// When handleInvalidToken returns true the token case was dealt with there, so
				// neither the toast nor the finish runs.
				if (!InvalidTokenHandler.handleInvalidToken(this, response)) {
					if (response.isSuccess()) {
						// On success, mode 2 goes out through ModeNotifier and the screen closes
						// after 400 ms. The toast shows right away, before the delay ends.
						ModeNotifier.getInstance().notifyMode(2);
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								ApplyBackOrderActivity.this.finish();
							}
						}, 400);
						showToast("退款申请成功");
					} else {
						showToast(response.getErrorMessage());
					}
				}
				break;

			case REQ_APPLY_INFO:
				// Only the refund-info branch hides the loading state. A submit reply leaves it as
				// it is.
				hideLoading();
				if (!InvalidTokenHandler.handleInvalidToken(this, response)) {
					if (response.isSuccess()) {
						ReturnOrderDetailInfoBean infoBean = (ReturnOrderDetailInfoBean) response;
						// A successful reply with no data or no products keeps the loading state
						// and shows the server message as the loading text.
						if (infoBean.data == null || infoBean.data.products == null) {
							setLoadingText(response.getErrorMessage());
						} else {
							showRefundDetail(infoBean.data);
						}
					} else {
						// A failed reply opens the retry dialog built in showError.
						showError(response);
					}
				}
				break;
		}
	}

	/**
	 * Stores the reply for submitRefund, then fills the price rows. When refund_price is null
	 * nothing else changes, not even the adapter. Each amount goes through
	 * CommonUtils.formatInteger behind a yuan sign, and the coupon and deduction amounts get a
	 * leading minus.
	 */
	private void showRefundDetail(ReturnOrderDetailData.RefundDetailBean refunDetailbean) {
		refundDetail = refunDetailbean;
		if (refundDetail.refund_price != null) {
			subtotalView.setText("¥" + CommonUtils.formatInteger(refunDetailbean.refund_price.productAmount));
			totalMoneyView.setText("¥" + CommonUtils.formatInteger(refunDetailbean.refund_price.refundAmount));
			couponMoneyView.setText("-¥" + CommonUtils.formatInteger(refunDetailbean.refund_price.couponAmount));
			freightView.setText("¥" + CommonUtils.formatInteger(refunDetailbean.refund_price.freight));
			taxView.setText("¥" + CommonUtils.formatInteger(refunDetailbean.refund_price.tax));
			deductionView.setText("-¥" + CommonUtils.formatInteger(refunDetailbean.refund_price.codeAmount));
			tariffView.setText("¥" + CommonUtils.formatInteger(refunDetailbean.refund_price.tariffProtection));
			// The tips row shows only with non-empty text and is hidden otherwise, so a later
			// reply without tips clears earlier ones.
			if (!TextUtils.isEmpty(refunDetailbean.refund_price.tips)) {
				backTipsView.setText(refunDetailbean.refund_price.tips);
				backTipsView.setVisibility(View.VISIBLE);
			} else
				backTipsView.setVisibility(View.GONE);

			// The first reply fills the adapter. Later replies keep the existing rows, whose
			// check marks were already flipped when tapped.
			if (adapter.getCount() == 0)
				adapter.setItems(refunDetailbean.products);
			else if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * isNetWorkError chooses both the icon and the last argument.
	 */
	private void showError(Response response) {
		// The retry button calls requestApplyInfo(true), which sends the current orderProductIds
		// again.
		showConfirmDialog(
				response.isNetWorkError()
						? R.drawable.ic_nowifi
						: R.drawable.base_ic_empty, response.getErrorMessage(),
				getResources().getString(R.string.try_again), new OnClickListener() {

					@Override
					public void onClick(View v) {
						requestApplyInfo(true);
					}
				}, response.isNetWorkError());
	}
}
