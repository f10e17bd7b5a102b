/*
 * Shows the user's orders for one order type as a paged, pull-to-refresh list, and lets each row
 * cancel, pay, confirm receipt, reorder into the cart, request a return or chat with the seller.
 * Row actions arrive through onItemAction, and most of them send a request tagged with a TYPE_ id.
 * onResponse switches on that id to refresh the list, start payment or show an error. pageIndex,
 * hasMore and orders are shared by loadOrders and updateOrderList. The view registers with the
 * mode and lifecycle notifiers when it is built, and release unregisters it.
 */
package com.milenor.fashionfenke.ui.view.layout.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.milenor.fashionfenke.AppConstants;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.OrderDetailBean;
import com.milenor.fashionfenke.entity.OrderListBean;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.jmessage.bean.ProductInfo;
import com.milenor.fashionfenke.jmessage.bean.SimpleMessageEntity;
import com.milenor.fashionfenke.jmessage.chatting.login.JMessageLoginHelper;
import com.milenor.fashionfenke.jmessage.chatting.styles.ChatLauncher;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.ModeNotifier;
import com.milenor.fashionfenke.manager.OrderNotifier;
import com.milenor.fashionfenke.manager.PayManager;
import com.milenor.fashionfenke.manager.ReloadNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.analytics.EventKeys;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.adapter.OrderListAdapter;
import com.milenor.fashionfenke.ui.activitys.CartActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.PayResultActivity;
import com.milenor.fashionfenke.ui.activitys.orders.ApplyBackOrderActivity;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialogs;
import com.milenor.fashionfenke.ui.view.popup.PayMethodDialog3;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.ObjectStore;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.google.gson.Gson;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.ErrorResponse;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表页面, 根据类型，显示所有订单(-1),待付款(0),待发货(1),待收货(2);
 *  1. 显示不同状态的订单列表
 *  2. 根据交互操作订单
 */
public class OrderListView extends BaseView implements LifecycleNotifier.LifecycleListener, ModeNotifier.ModeListener,OnItemActionListener, PageListView.ListPageListener {
	private PageListView pageListView;
	private ListView listView;
	private OrderListAdapter adapter;
	/**
	 * Set by updateOrderList when the last page came back full; onLoadMore only sends a request
	 * while it is true.
	 */
	private boolean hasMore;
	//表示那种类型的订单
	private int orderType;

	/**
	 * Request ids passed to sendRequest and sent back to onResponse; each case there is selected
	 * by one of these values.
	 */
	private static final int TYPE_REFRESH = 1;
	private static final int TYPE_LOAD_MORE = 2;
	private static final int TYPE_CANCEL_ORDER = 99909;
	/**
	 * Equals 1 + 2 = 3, so it stays distinct from the refresh and load-more ids.
	 */
	private static final int TYPE_CONFIRM_RECEIPT = TYPE_REFRESH + TYPE_LOAD_MORE;
	/**
	 * Equals 2 * 2 = 4.
	 */
	private static final int TYPE_ADD_TO_CART = TYPE_LOAD_MORE*2;
	/**
	 * Equals 2 * 2 + 1 = 5.
	 */
	private static final int TYPE_PAY = TYPE_LOAD_MORE*2+TYPE_REFRESH;
	
	/**
	 * SKU ids from the most recent reorder; a successful cart/addBatch response reads them to open
	 * the cart with those items.
	 */
	private List<String> cartSkuIds;
	/**
	 * Order chosen for payment by saveCurrentOrder. It is also saved under "key_current_orderdata"
	 * so the pay callback can restore it when this field is null.
	 */
	private OrderListBean.OrderListData.OrdersBean currentOrder;
	
	/**
	 * 提示
	 */
	private TextView waitSendTips;
	private int pageSize = 20;
	/**
	 * One-based page number. loadOrders resets it to 1 on refresh, and updateOrderList advances it
	 * after each page whose list is non-null.
	 */
	private int pageIndex = 1;
	private List<OrderListBean.OrderListData.OrdersBean> orders = new ArrayList<>();
	/**
	 * Makes onPageShow load only the first time; later loads come from pull-to-refresh, mode
	 * events, lifecycle events or row actions.
	 */
	private boolean firstLoad = true;
	private PayManager payRequester;
	private PayManager.PayCallback payResultCallback = new PayManager.PayCallback() {
		@Override
		public void onPayStatus(String status) {
			// Event parameters are filled only when the order had to be restored from ObjectStore;
			// otherwise the event is recorded with an empty map.
			Map eventMaps = new HashMap<>();
			if (currentOrder == null) {
				currentOrder = (OrderListBean.OrderListData.OrdersBean) ObjectStore.getObject(OrderListView.this.getContext(),
						"key_current_orderdata");
				eventMaps.put("userid", UserManager.getInstance(getContext())
						.getUid());
				eventMaps.put("orderid", currentOrder.getOrder_no());
				eventMaps.put("item", currentOrder.getProducts().get(0).getProduct_name());
				eventMaps.put("amount", currentOrder.getAmount_payable());
			}
			EventTracker.getInstance().recordEventWithParams(OrderListView.this.getContext(),EventKeys.finishPaymentAction,eventMaps);
			// Mode 1 makes every ModeNotifier listener, including this view through onMode, reload
			// its list from page 1.
			ModeNotifier.getInstance().notifyMode(1);
			OrderNotifier.getInstance().notifyOrderEvent("action_unpay_order", null);
			// Clears the order number and amount that showPayMethods stored for this payment.
			PreferenceHelper.setOrderListPayMoney(getContext(),0.0F);
			PreferenceHelper.setOrderListOrderNo(getContext(),"");
		}

		@Override
		public void onPayStatusDetail(String status, String subStatus, String msg) {
			// Failure path: opens the result page with the stored order number and amount, then
			// clears both values.
			PayResultActivity.launch(getContext(),PreferenceHelper.getOrderListOrderNo(getContext()),"FAIL",status,PreferenceHelper.getOrderListPayMoney(getContext()),2);
			PreferenceHelper.setOrderListPayMoney(getContext(),0.0F);
			PreferenceHelper.setOrderListOrderNo(getContext(),"");
		}
	};
	
	/**
	 * initViews must run after the layout is inflated because it looks up views from that layout.
	 * The listeners added here are removed in release.
	 */
	public OrderListView(Context context,AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater.from(context).inflate(R.layout.fragment_orderlist,this);
		initViews();
		payRequester = new PayManager(context,payResultCallback);
		ModeNotifier.getInstance().addListener(this);
		LifecycleNotifier.getInstance().addListener(this);
	}
	
	/**
	 * Returns this so calls can be chained. Only type 1 shows the tip; other types leave it GONE
	 * as initViews set it. Call this before the first onPageShow, because loadOrders sends
	 * orderType with each request.
	 */
	public OrderListView setOrderType(int type) {
		this.orderType = type;
		if (type == 1) {
			waitSendTips.setVisibility(View.VISIBLE);
		}
		return this;
	}
	
	public OrderListView(Context context) {
		this(context,null);
	}
	
	/**
	 * The request id tells onResponse whether to replace the list (TYPE_REFRESH) or append to it
	 * (TYPE_LOAD_MORE). The second flag only chooses between BaseView's sendBackgroundRequest and
	 * sendRequest.
	 */
	private void loadOrders(boolean isRefresh,boolean fourceShowError) {
		Map<String, String> params = NetApi.newParams();
		params.put("access_token", UserManager.getInstance(getContext())
				.getAccessToken());
		params.put("uid", UserManager.getInstance(getContext()).getUid());
		params.put("page_size", String.valueOf(pageSize));
		// A load-more request sends the current pageIndex, which updateOrderList has already
		// advanced past the last page it received.
		if (isRefresh) {
			pageIndex = 1;
		}
		params.put("page_index", String.valueOf(pageIndex));
		params.put("order_type", String.valueOf(orderType));
		if(fourceShowError){
			sendBackgroundRequest(isRefresh ? TYPE_REFRESH : TYPE_LOAD_MORE, NetApi.get(
					"order/getOrderByStatus", params, OrderListBean.class));
		}else{
			sendRequest(isRefresh ? TYPE_REFRESH : TYPE_LOAD_MORE, NetApi.get("order/getOrderByStatus", params, OrderListBean.class));
		}
	}
	
	/**
	 * Sends the cancel request only when logged in; the result is handled under TYPE_CANCEL_ORDER.
	 */
	private void cancelUnpaidOrder(OrderListBean.OrderListData.OrdersBean order) {
		if (order == null) {
			return;
		}
		if (!UserManager.getInstance(getContext()).isLogin()) {
			LoginNavigator.toLogin(getContext());
		} else {
			Map<String, String> params = NetApi.newParams();
			params.put("access_token", UserManager.getInstance(getContext())
					.getAccessToken());
			params.put("order_no", order.getOrder_no());
			sendRequest(TYPE_CANCEL_ORDER, NetApi.get(
					"order/cancelUnpaidOrder", params, OkResponse.class));
		}
	}
	
	@Override
	public void onPageShow() {
		super.onPageShow();
		if(firstLoad){
			loadOrders(true, true);
			firstLoad = false;
		}
	}
	
	private void initViews() {
		//提示
		waitSendTips = (TextView) findViewById(R.id.wait_send_tips);
		waitSendTips.setVisibility(View.GONE);
		pageListView = (PageListView) findViewById(R.id.orderList);
		// Starts with pull-from-start only; updateOrderList switches the mode after each page.
		pageListView.setScrollingWhileRefreshingEnabled(true);
		pageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView = pageListView.getRefreshableView();
		listView.setDivider(null);
		pageListView.setPageListListener(this);
		adapter = new OrderListAdapter(getContext());
		adapter.setActionListener(this);
		listView.setAdapter(adapter);
		// When a row view is moved to the scrap heap, its holder's countdown is cancelled before
		// the view is rebound to another order.
		listView.setRecyclerListener(new AbsListView.RecyclerListener() {

			@Override
			public void onMovedToScrapHeap(View view) {
				if (view != null) {
					OrderListAdapter.OrderListViewHolder tag = (OrderListAdapter.OrderListViewHolder) view.getTag();
					if (tag != null) {
						tag.cancelCountDown();
					}
				}
			}
		});
	}

	@Override
	public void onReload() {
		loadOrders(true,false);
	}

	/**
	 * With no more pages, this only ends the refresh indicator and sends no request.
	 */
	@Override
	public void onLoadMore() {
		if (hasMore) {
			loadOrders(false,false);
		} else {
			pageListView.onRefreshComplete();
		}
	}

	/**
	 * Every response first stops loading, hides the empty page and ends the refresh indicator,
	 * then is handled according to its request id.
	 */
	@Override
	public void onResponse(int requestId, Response response) {
		super.onResponse(requestId, response);
		stopLoading();
		hideEmpty();
		pageListView.onRefreshComplete();
		switch (requestId) {
		case TYPE_REFRESH:
		case TYPE_LOAD_MORE:
			// An invalid token is checked first. List requests then show the error page, while the
			// other requests simply stop.
			if(InvalidTokenHandler.handleInvalidToken(getContext(),response)){
				showErrorState(requestId, response);
				break;
			}
			if (response.isSuccess()) {
				OrderListBean orderListBeans = (OrderListBean) response;
				if(orderListBeans.getData() != null){
					// A load-more response is appended; a refresh response replaces the list.
					OrderListView.this.updateOrderList(orderListBeans.getData().getOrders(),requestId == TYPE_LOAD_MORE);
				}
			} else {
				// A failure with nothing on screen shows the full error page with retry; if orders
				// are already shown, they stay and a toast appears.
				if (orders ==null || orders.isEmpty()) {
					showErrorState(requestId, response);
				} else {
					showLongToast(response.getErrorMessage());
				}
			}
			break;
		case TYPE_CONFIRM_RECEIPT:
			if(InvalidTokenHandler.handleInvalidToken(getContext(),response)){
				break;
			}
			if (response.isSuccess()) {
				loadOrders(true, false);
			} else {
				showLongToast(response.getErrorMessage());
			}
			break;
		case TYPE_PAY:
			if(InvalidTokenHandler.handleInvalidToken(getContext(),response)){
				break;
			}
			// order/check succeeded. If any pay method has id 3, payment starts directly with
			// method "3"; otherwise the method dialog is shown.
			if (response.isSuccess()) {
				if (currentOrder != null) {
					int payType = findPayType(currentOrder.getPay_methods());
					if (payType == 1) {
						showPayMethods(currentOrder.getPay_methods(),currentOrder.getAmount_payable(),currentOrder.getOrder_no());
					} else if(payType == 2){
						payRequester.setAmount(currentOrder.getAmount_payable());
						payRequester.requestPayInfo("3",currentOrder.getOrder_no(), true);
					}
				}
			} else { // 这里将状态改变，则提示订单状态变更
				if(response instanceof OkResponse){
					if( TextUtils.isEmpty(((OkResponse)response).status)){
						showLongToast(response.getErrorMessage());
					}else{
						try {
							CommonDialogs.showAlert(getContext(), response.getErrorMessage(),getString(R.string.i_know), null, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,int which) {
									loadOrders(true, false);
								}
							}, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else{
					if( TextUtils.isEmpty(((ErrorResponse)response).status)){
						showLongToast(response.getErrorMessage());
					}else{
						try {
							CommonDialogs.showAlert(getContext(), response.getErrorMessage(),getString(R.string.i_know), null, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,int which) {
									loadOrders(true, false);
								}
							}, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
			}
			break;
		case TYPE_ADD_TO_CART:
			if(InvalidTokenHandler.handleInvalidToken(getContext(),response)){
				break;
			}
			if (response.isSuccess()) {
				// 跳转到购物车
				if (cartSkuIds != null && !cartSkuIds.isEmpty()) {
					CartActivity.start(getContext(),new Gson().toJson(cartSkuIds));
				}
			} else {
				showLongToast(response.getErrorMessage());
			}
			
			break;
		case TYPE_CANCEL_ORDER:
			if(InvalidTokenHandler.handleInvalidToken(getContext(),response)){
				break;
			}
			// On success, reloads from page 1 and tells ReloadNotifier listeners.
			if (response.isSuccess()) {
				loadOrders(true, false);
				ReloadNotifier.getInstance().notifyListeners();
			} else {
				showLongToast(response.getErrorMessage());
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The icon depends on whether it was a network error. Retry keeps the request kind: a refresh
	 * retry restarts at page 1, and a load-more retry asks for the current pageIndex.
	 */
	private void showErrorState(final int requestType, Response response) {
		showEmptyWithNetFlag(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderListView.this.loadOrders(requestType == TYPE_REFRESH, true);
			}
		}, response.isNetWorkError());
	}

	/**
	 * With pageSize 20, a page of 20 sets hasMore and moves pageIndex from 1 to 2; a page of 7
	 * clears hasMore. An empty list also advances pageIndex, while a null list does not.
	 */
	private void updateOrderList(List<OrderListBean.OrderListData.OrdersBean> modelList,boolean append) {
		hideLoading();
		stopLoading();
		pageListView.onRefreshComplete();
		try {
			if (!append) {
				orders.clear();
			}
			if (modelList != null) {
				int size = modelList.size();
				if(size > 0) {
					orders.addAll(modelList);
					hasMore = size == pageSize;
				}else {
					hasMore = false;
				}
				pageIndex++;
			} else {
				hasMore = false;
			}
			if(adapter!=null){
				adapter.setOrders(orders);
			}
			// Shows the empty page when the adapter has no rows after the update.
			if(adapter.getCount() < 1){
				showEmptyState();
			}else{
				hideEmpty();
			}
			pageListView.setFootState(true,hasMore,false,null);
			// More pages leave only pull-from-start; the last page switches to BOTH.
			if(hasMore) {
				pageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}else{
				pageListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showEmptyState() {
		// For order type 0, the text reads "您暂时还没有(待付款)订单！"; the button opens MainActivity with
		// "0".
		showEmptyWithNetFlag(R.drawable.img_data_empty, "您暂时还没有"+getCurrentOrderText()+"订单！", getString(R.string.go_to_shop),new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.start(getContext(),"0");
			}
		}, false);
	}

	/**
	 *  所有订单(-1),待付款(0),待发货(1),待收货(2);
	 */
	private String getCurrentOrderText() {
		// Type -1 and any unlisted type give an empty string, so no status is shown in the empty
		// text.
		String tip = "";
		switch (orderType){
			case -1:
				break;
			case 0:
				tip = "(待付款)";
				break;
			case 1:
				tip = "(待发货)";
				break;
			case 2:
				tip="(待收货)";
				break;
		}
		return tip;
	}

	@Override
	public void release() {
		super.release();
		// Releases the pay manager and unregisters from both notifiers that the constructor
		// joined.
		if(payRequester != null){
			payRequester.release();
		}
		ModeNotifier.getInstance().removeListener(this);
		LifecycleNotifier.getInstance().removeListener(this);
	}
	
	@Override
	public void onMode(int mode) {
		switch(mode){
		// Mode 1 is sent by the pay callback and reloads the list from page 1.
		case 1:
			loadOrders(true, false);
			break;
		case 2:
			// Mode 2 closes the hosting activity only from the all-orders list (type -1); this
			// assumes the context is an Activity.
			if(orderType == -1){
				((Activity)getContext()).finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onLifecycleStart() {
		// Reloads from page 1 when UserManager reports the user is not the same.
		if(!UserManager.getInstance(getContext()).isSameUser()){
			loadOrders(true, true);
		}
	}
	
	@Override
	public void onLifecycleStop() {
		
	}

	@Override
	public void onItemAction(int action, Object obj) {
		// Action codes from the adapter: 1 reloads, 135 chats, 246 reorders, 357 confirms receipt,
		// 468 requests a return, 579 pays, and 99908 cancels. obj is expected to be an order bean.
		switch (action) {
		case 1:
			loadOrders(true, false);
			break;
		case 135:
			contactSeller(obj);
			break;
		case 246:
			addToCart(obj);
			break;
		case 357:
			confirmReceipt(obj);
			break;
		case 468:
			applyBackOrder(obj);
			break;
		case 579:
			saveCurrentOrder(obj);
			break;
		case 99908:
			if (obj != null) {
				cancelUnpaidOrder((OrderListBean.OrderListData.OrdersBean)obj);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps and persists the order for the pay callback, sets the session time from expire_time in
	 * milliseconds divided by 1000 (for example 1800000 becomes 1800), then checks whether the
	 * order can still be paid.
	 */
	private void saveCurrentOrder(Object orderObj) {
		if (orderObj != null) {
			currentOrder = (OrderListBean.OrderListData.OrdersBean)orderObj;
			ObjectStore.saveObject(getContext(),currentOrder, "key_current_orderdata");
			MyApplication.getInstance().setSessionTime(currentOrder.getExpire_time()/1000L);
			// 检查订单状态
			checkOrder(currentOrder.getOrder_no());
		}
	}

	private void checkOrder(String orderNo){
		if (!UserManager.getInstance(getContext()).isLogin()) {
			LoginNavigator.toLogin(getContext());
		} else {
			Map<String, String> params = NetApi.newParams();
			params.put("access_token", UserManager.getInstance(getContext())
					.getAccessToken());
			params.put("order_no", orderNo);
			// The check's result is handled under TYPE_PAY in onResponse.
			sendBackgroundRequest(TYPE_PAY, NetApi.get("order/check", params,
					OkResponse.class));
		}
	}
	
	/**
	 * Stores the order number and amount so onPayStatusDetail can report a failure. Returns early
	 * when there are no methods.
	 */
	private void showPayMethods(List<SettleOrderBean.SettleOrderData.PayMethodsBean> payMethods, final double amount, final String orderNo) {
		if (payMethods == null || payMethods.isEmpty()) {
			return;
		}
		payRequester.setAmount(amount);
		int payType = findPayType(payMethods);
		
		PreferenceHelper.setOrderListOrderNo(getContext(),orderNo);
		PreferenceHelper.setOrderListPayMoney(getContext(),(float)amount);
		if (payType == 1) {
			// The dialog is 70% of the shorter screen side; for example, 1080 gives 756 pixels.
			int showWidth = (int) (MyApplication.screenMinSide * 0.7);
			PayMethodDialog3 dialog = new PayMethodDialog3(
					getContext(), payMethods, amount, showWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.setSelectListener(new PayMethodDialog3.PayMethodSelectListener() {

				@Override
				public void onPayMethodSelected(
						SettleOrderBean.SettleOrderData.PayMethodsBean payMethodsBean) {
					if (payMethodsBean == null) {
						Toast.makeText(getContext(), "请选择支付方式!", Toast.LENGTH_SHORT).show();
					} else {
						payRequester.requestPayInfo(String.valueOf(payMethodsBean.getPay_method_id()),orderNo, true);
					}
				}
			});

			dialog.show(((Activity) (getContext())).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

		} else if(payType == 2){
			payRequester.requestPayInfo("3",orderNo, true);
		}

	}
	
	/**
	 * Returns 2 when any method's id, read as a string, equals "3"; otherwise it returns 1. An
	 * empty list also returns 1.
	 */
	private int findPayType(List<SettleOrderBean.SettleOrderData.PayMethodsBean> payMethods) {
		int payType = 1;
		for (int i = 0; i < payMethods.size(); i++) {
			if (TextUtils.equals(String.valueOf(payMethods.get(i).getPay_method_id()), "3")) {
				payType = 2;
				break;
			}
		}
		return payType;
	}


	/**
	 * Opens the return request screen for the order's number.
	 */
	private void applyBackOrder(Object orderObj) {
		if (orderObj != null) {
			OrderListBean.OrderListData.OrdersBean order = (OrderListBean.OrderListData.OrdersBean)orderObj;
			ApplyBackOrderActivity.start(getContext(),order.getOrder_no());
		}
	}

	private void confirmReceipt(Object orderObj) {
		if (orderObj != null) {
			OrderListBean.OrderListData.OrdersBean order = (OrderListBean.OrderListData.OrdersBean)orderObj;
			receiveOrder(order.getOrder_no());
		}
	}

	/**
	 * Requires login; the result is handled under TYPE_CONFIRM_RECEIPT, which reloads the list on
	 * success.
	 */
	private void receiveOrder(String orderNo) {
		if (!UserManager.getInstance(getContext()).isLogin()) {
			LoginNavigator.toLogin(getContext());
		} else {
			Map<String, String> params = NetApi.newParams();
			params.put("access_token", UserManager.getInstance(getContext())
					.getAccessToken());
			params.put("order_no", orderNo);
			params.put("uid", UserManager.getInstance(getContext()).getUid());
			sendBackgroundRequest(TYPE_CONFIRM_RECEIPT, NetApi.get(
					"order/receivedOrder", params, OrderDetailBean.class));

		}
	}

	/**
	 * Logs in to chat first. On success, it opens chat type 4 with an order card containing the
	 * products, order number, order id and the order details URL. A failed login shows a busy
	 * toast.
	 */
	private void contactSeller(Object orderObj) {
		if (orderObj != null) {
			final OrderListBean.OrderListData.OrdersBean order = (OrderListBean.OrderListData.OrdersBean)orderObj;
			JMessageLoginHelper.getInstance().loginWithListener(getContext(), new JMessageLoginHelper.LoginListener() {
				@Override
				public void onResult(boolean success) {
					if (success){
						SimpleMessageEntity simpleMessageEntity = null;
						int type = 1;
						if(order != null) {
							simpleMessageEntity = new SimpleMessageEntity();
							simpleMessageEntity.products = toProductInfos(order);
							simpleMessageEntity.order_no = order.getOrder_no();
							simpleMessageEntity.order_id = order.getOrder_id();
							simpleMessageEntity.link_url = AppConstants.URL_SERVICE_ORDER_DETAILS + order.getOrder_no();
							type = 4;
						}
						ChatLauncher.launch(getContext(),type,simpleMessageEntity);
					}else {
						showLongToast(getString(R.string.client_busy_now));
					}
				}
			});
		}
	}

	/**
	 * Copies each product into the chat's ProductInfo, turning numeric ids and quantity into
	 * strings. Returns null, not an empty list, when the order has no products.
	 */
	private List<ProductInfo> toProductInfos(OrderListBean.OrderListData.OrdersBean order) {
		List<ProductInfo> productInfos = null;
		if (order != null) {
			if (order.getProducts() != null && !order.getProducts().isEmpty()) {
				productInfos = new ArrayList<>();
				for (int i = 0; i < order.getProducts().size(); i++) {
					OrderListBean.OrderListData.OrdersBean.ProductInfo info = order.getProducts().get(i);
					ProductInfo product = new ProductInfo();
					product.setSize(info.getSize());
					product.setCurrency_logo(info.getCurrency_logo());
					product.setShow_price(info.getShow_price());
					product.setProduct_sku_id(""+info.getProduct_sku_id());
					product.setProduct_qty(""+info.getProduct_qty());
					product.setCover(info.getCover());
					product.setDesigner_name(info.getDesigner_name());
					product.setProduct_name(info.getProduct_name());
					product.setProduct_id(""+info.getProduct_id());
					productInfos.add(product);
				}
				
			}
		}
		return productInfos;
	}

	/**
	 * Builds a JSON array such as [{"product_sku_id":"101","product_qty":"2"}] and records the SKU
	 * ids for opening the cart. Each call replaces cartSkuIds. A null product list sends nothing.
	 */
	private void addToCart(Object orderObj) {
		if (orderObj != null) {
			OrderListBean.OrderListData.OrdersBean order = (OrderListBean.OrderListData.OrdersBean)orderObj;
			List<OrderListBean.OrderListData.OrdersBean.ProductInfo> products = order.getProducts();
			if (products != null) {
				Map<String, String> params = NetApi.newParams();
				JSONObject sku = null;
				JSONArray array = new JSONArray();
				cartSkuIds = new ArrayList<>();
				for (int i = 0; i < products.size(); i++) {
					sku = new JSONObject();
					OrderListBean.OrderListData.OrdersBean.ProductInfo product = products.get(i);
					try {
						cartSkuIds.add(String.valueOf(product.getProduct_sku_id()));
						sku.put("product_sku_id", String.valueOf(product.getProduct_sku_id()));
						sku.put("product_qty", String.valueOf(product.getProduct_qty()));
						array.put(sku);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
				params.put("product_sku_ids", array.toString());
				sendRequest(TYPE_ADD_TO_CART,NetApi.get("cart/addBatch",params, OkResponse.class));
			}
		}
	}
}
