/*
 * Bottom-anchored order-confirmation panel showing the chosen delivery address, shipping method
 * and amount payable, with a commit button. setSettleData fills the rows from the server's
 * settlement data. Tapping a row hides the main buttons and reveals a child panel: the address
 * list, the shipping types or the price detail. Those panels and the address form report back
 * through global EventDispatcher actions, which onEvent turns into state changes and callbacks to
 * the listener set with setCallBack. Listeners are registered at construction and removed only in
 * release, so release must be called when the panel is discarded.
 */
package com.milenor.fashionfenke.ui.view.layout.consult;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.AddressBean;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.manager.EventDispatcher;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.util.CommonUtils;

public class PopPayView extends BaseView implements View.OnClickListener, EventDispatcher.EventListener {

	/**
	 * Request codes passed to the OnItemActionListener callback.
	 */
	public static final int REQUEST_COMMIT = 96;
	public static final int REQUEST_SHIP_METHOD = 101;
	public static final int REQUEST_ADDRESS = 102;

	private SettleOrderBean.SettleOrderData.PricesBean prices;
	private SettleOrderBean.SettleOrderData settleData;

	private TextView payText;
	private TextView sendTypeText;
	private TextView addressText;

	private View sendTypeLayout;
	private View addressLayout;
	private View payLayout;

	private Button commitButton;

	/**
	 * Starts as the first delivery address in the settlement data; it is replaced when an address
	 * event arrives.
	 */
	private SettleOrderBean.SettleOrderData.AddressBean selectedAddress;
	/**
	 * Once set, it is kept across later setSettleData calls.
	 */
	private SettleOrderBean.SettleOrderData.ShipMethosBean selectedShipMethod;

	private ReceiverAddressListView addressListView;
	private SendTypeView sendTypeView;
	private PriceDetailView priceDetailView;
	private OnItemActionListener mOnItemClickListener;
	private View orderHideLayout;

	/**
	 * Set by the private onItemAction whenever an address or shipping choice is forwarded;
	 * commitOrder does not set it.
	 */
	private boolean bHasSubmit;


	public boolean isSubmitted() {
		return bHasSubmit;
	}
	public void setCallBack(OnItemActionListener click) {
		mOnItemClickListener = click;
	}

	public String getAddressId() {
		// Returns null until an address has been chosen or loaded.
		return selectedAddress == null ? null : String.valueOf(selectedAddress.getAddress_id());
	}

	public String getShipMethodsId() {
		return selectedShipMethod == null ? null : String.valueOf(selectedShipMethod.getShipping_id());
	}

	public PopPayView(Context context) {
		this(context, null);
	}
	
	public PopPayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PopPayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(
				R.layout.layout_pop_pay, this);
		bindViews();
		
		// Full width, wrapping height and pinned to the bottom of a FrameLayout parent. The panel
		// starts hidden until showWithAnimation.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		setLayoutParams(params);

		setVisibility(View.GONE);
	}

	private void bindViews() {
		payText = (TextView) findViewById(R.id.infact_pay);
		sendTypeText = (TextView) findViewById(R.id.send_type);
		addressText = (TextView) findViewById(R.id.addressInfo);

		addressListView = (ReceiverAddressListView) findViewById(R.id.layout_address_view);
		sendTypeView = (SendTypeView) findViewById(R.id.layout_sendType_view);
		priceDetailView = (PriceDetailView) findViewById(R.id.layout_price_view);
		
		// 收件地址
		addressLayout = findViewById(R.id.layout_address);
		addressLayout.setOnClickListener(this);
		// 运送方式
		sendTypeLayout = findViewById(R.id.layout_send_type);
		sendTypeLayout.setOnClickListener(this);
		// 实付款
		payLayout = findViewById(R.id.layout_infact_pay);
		payLayout.setOnClickListener(this);
		// 提交订单
		commitButton = (Button) findViewById(R.id.btn_commit);
		commitButton.setOnClickListener(this);
		orderHideLayout = findViewById(R.id.layout_order_hide);
		
		// Registration happens once per construction; each registered action has a matching
		// removal in release.
		registerEvents();
	}
	

	/**
	 * 注册事件监听
	 */
	private void registerEvents() {
		EventDispatcher.getInstance().addListener("action_hide_price", this);
		EventDispatcher.getInstance().addListener("action_commit_consult_order", this);
		EventDispatcher.getInstance().addListener("action_create_address", this);
		EventDispatcher.getInstance().addListener("action_selected_address", this);
		EventDispatcher.getInstance().addListener("action_hide_address", this);
		EventDispatcher.getInstance().addListener("action_hide_ship_methods", this);
		EventDispatcher.getInstance().addListener("action_selected_ship_methods", this);
	}
	
	@Override
	public void release() {
		super.release();
		
		EventDispatcher.getInstance().removeListener("action_hide_price", this);
		EventDispatcher.getInstance().removeListener("action_commit_consult_order", this);
		EventDispatcher.getInstance().removeListener("action_create_address", this);
		EventDispatcher.getInstance().removeListener("action_selected_address", this);
		EventDispatcher.getInstance().removeListener("action_hide_address", this);
		EventDispatcher.getInstance().removeListener("action_hide_ship_methods", this);
		EventDispatcher.getInstance().removeListener("action_selected_ship_methods", this);
	}

	/**
	 * 显示选择地址区域
	 */
	public void showAddressArea() {
		// 隐藏事件按钮
		setButtonsVisible(false);

		// 更新地址列表
		if (selectedAddress == null) {
			// With no current address, the list gets null data; otherwise it is refitted and
			// refreshed through onPageShow.
			addressListView.setAddressList(null);
		} else {
			addressListView.fitLayoutToParent();
			addressListView.onPageShow();
		}
		
		// 显示地址列表块
		addressListView.setVisibility(VISIBLE);
	}

	/**
	 * 隐藏选择地址区域
	 */
	public void hideAddressArea() {
		// 显示事件按钮
		setButtonsVisible(true);

		// 隐藏地址列表块
		addressListView.setVisibility(GONE);
	}

	/**
	 * 展示价格详情
	 */
	public void showPriceDetail() {
		// Does nothing until setSettleData has supplied prices, and the buttons stay visible.
		if (prices != null) {
			// 隐藏事件按钮
			setButtonsVisible(false);

			// 显示价格详情块
			priceDetailView.setVisibility(VISIBLE);
			priceDetailView.setPriceData(prices);
		}
	}

	/**
	 * 隐藏价格详情
	 */
	public void hidePriceDetail() {
		// 显示事件按钮
		setButtonsVisible(true);

		// 隐藏价格详情块
		priceDetailView.setVisibility(GONE);
	}

	/**
	 * 显示运输方式
	 */
	public void showShipMethods() {
		// STEP: 验证数据
		if (settleData == null) {
			// The panel opens only when there is at least one shipping method; otherwise the
			// buttons stay visible.
			return;
		}
		if (settleData.getShipping_method() == null) {
			return;
		}
		if (settleData.getShipping_method().isEmpty()) {
			return;
		}

		// STEP: 隐藏事件按钮
		setButtonsVisible(false);

		// STEP: 显示运输方式块
		sendTypeView.setVisibility(VISIBLE);
		sendTypeView.setShipMethodData(settleData.getShipping_method());
	}

	/**
	 * 隐藏运输方式
	 */
	public void hideShipMethods() {
		// 显示事件按钮
		setButtonsVisible(true);

		// STEP: 隐藏运输方式块
		sendTypeView.setVisibility(GONE);
	}

	/**
	 * 设置按钮显示状态
	 * 
	 * @param visible
	 *            true:显示，false:隐藏
	 */
	private void setButtonsVisible(boolean visible) {
		// The commit button, the three summary rows and the order-hide layout are shown or hidden
		// together, so exactly one of them or a child panel is on screen.
		commitButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		addressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		sendTypeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		payLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		orderHideLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_address:
			showAddressArea();
			break;
			
		case R.id.layout_send_type:
			showShipMethods();
			break;
			
		case R.id.layout_infact_pay:
			showPriceDetail();
			break;

		case R.id.btn_commit:
			commitOrder();
			break;
		}
	}

	/**
	 * 提交订单
	 */
	private void commitOrder() {
		// Commit is only forwarded; the listener with REQUEST_COMMIT performs the order
		// submission.
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemAction(REQUEST_COMMIT, null);
		}
	}

	/**
	 * 显示该视图
	 */
	public void showWithAnimation(Animation.AnimationListener listener) {
		// Does nothing if already visible, so repeated calls do not restart the slide-in.
		if (getVisibility() != VISIBLE) {
			Animation bottomInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.popshow_anim);
			bottomInAnim.setAnimationListener(listener);
			startAnimation(bottomInAnim);
			setVisibility(VISIBLE);
		}
	}

	/**
	 * 隐藏该视图
	 */
	public void hideWithAnimation(Animation.AnimationListener listener) {
		// The view stays VISIBLE; setFillAfter keeps the ending transform of the slide-out, and
		// the listener is left to react when it ends.
		if (getVisibility() == VISIBLE) {
			Animation bottomOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.pophidden_anim);
			bottomOutAnim.setFillAfter(true);
			startAnimation(bottomOutAnim);
			bottomOutAnim.setAnimationListener(listener);
		}
	}
	
	@Override
	public void onEvent(String action, Object data) {
		// STEP: 处理创建地址事件
		if (TextUtils.equals(action, "action_create_address")
				|| TextUtils.equals(action, "action_selected_address")) {
			if (data != null) {
				// Both the address-form and address-list actions carry an AddressBean delivery
				// address, which is converted to the settlement form before display.
				AddressBean.AddressData.DeliveryAddressesBean newAddress = (AddressBean.AddressData.DeliveryAddressesBean) data;

				selectedAddress = toSettleAddress(newAddress);
				showSelectedAddress();
				hideAddressArea();
				
				// 通知地址设置事件
				onItemAction(REQUEST_ADDRESS, newAddress.getAddress_id());
			}
		}
		// STEP: 处理隐藏地址选择界面事件
		else if (TextUtils.equals(action, "action_hide_address")) {
			hideAddressArea();
		}
		// STEP: 处理隐藏金额详情界面事件
		else if (TextUtils.equals(action, "action_hide_price")) {
			hidePriceDetail();
		}
		// STEP: 处理提交订单事件
		else if (TextUtils.equals(action, "action_commit_consult_order")) {
			// A commit from the price-detail panel forwards the commit, then closes that panel.
			commitOrder();
			hidePriceDetail();
		}
		// STEP: 处理隐藏运输方式事件
		else if (TextUtils.equals(action, "action_hide_ship_methods")) {
			hideShipMethods();
		}
		// STEP: 处理选中运输方式事件
		else if (TextUtils.equals(action, "action_selected_ship_methods")) {
			if (data != null) {
				selectedShipMethod = (SettleOrderBean.SettleOrderData.ShipMethosBean) data;
				// The shipping id is forwarded so the owner can recalculate, then the shipping
				// panel is closed.
				onItemAction(REQUEST_SHIP_METHOD, selectedShipMethod.getShipping_id());
				hideShipMethods();
			}
		}
	}

	/**
	 * 通知事件监听者
	 */
	private void onItemAction(int requestCode, Object data) {
		// Marks that a selection has been passed on, even when no listener is set.
		bHasSubmit = true;
		
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemAction(requestCode, data);
		}
	}

	/**
	 * 转换成AddressBean对象
	 */
	private AddressBean.AddressData.DeliveryAddressesBean toAddressBean(SettleOrderBean.SettleOrderData.AddressBean addressBean) {
		AddressBean.AddressData.DeliveryAddressesBean newAddress = null;
		if (addressBean != null) {
			newAddress = new AddressBean.AddressData.DeliveryAddressesBean();
			newAddress.setConsignee_phone(addressBean.getConsignee_phone());
			newAddress.setDefault(addressBean.is_default());
			newAddress.setConsignee_name(addressBean.getConsignee_name());
			newAddress.setAddress(addressBean.getAddress());
			newAddress.setAddress_id(addressBean.getAddress_id());
			newAddress.setUid(addressBean.getUid());
		}
		return newAddress;
	}
	
	/**
	 * 转换成结算页面使用的Address对象
	 */
	private SettleOrderBean.SettleOrderData.AddressBean toSettleAddress(AddressBean.AddressData.DeliveryAddressesBean address) {
		// Copies only phone, default flag, name, address, id and uid; a null input gives null.
		SettleOrderBean.SettleOrderData.AddressBean addressBean = null;
		if (address != null) {
			addressBean = new SettleOrderBean.SettleOrderData.AddressBean();
			addressBean.setConsignee_phone(address.getConsignee_phone());
			addressBean.setIs_default(address.is_default());
			addressBean.setConsignee_name(address.getConsignee_name());
			addressBean.setAddress(address.getAddress());
			addressBean.setAddress_id(address.getAddress_id());
			addressBean.setUid(address.getUid());
		}
		return addressBean;
	}

	private void applySettleData() {
		if (settleData == null) {
			return;
		}
		
		// Order matters only for display: the address row, then the shipping title, then the
		// prices, each read from the same settleData.
		updateAddress();
		updateShipMethod();
		updatePrices();
	}

	private void updatePrices() {
		if (settleData == null || settleData.getPrices() == null) {
			return;
		}

		prices = settleData.getPrices();
		// Shows the payable amount followed by the delivery fee in parentheses. For payable 1234 and
		// fee 20 the text is "¥" + grouped 1234 + "(含运费¥" + grouped 20 + ")".
		payText.setText("¥" + CommonUtils.formatGrouped(prices.getAmoutPayable())
				+ "(含运费¥" + CommonUtils.formatGrouped(prices.getDeliveryFee()) + ")");
	}

	private void updateShipMethod() {
		if (settleData == null) {
			return;
		}
		
		if (selectedShipMethod == null) {
			// Falls back to the server's default only when the user has not chosen a method yet.
			selectedShipMethod = getSelectedMethod();
		}
		
		sendTypeText.setText(selectedShipMethod.getShipping_title());
	}

	/**
	 * 获取默认选中的方式
	 */
	private SettleOrderBean.SettleOrderData.ShipMethosBean getSelectedMethod() {
		// Returns the first method whose selected flag is the string "1", or null when none is
		// flagged or the list is missing.
		if (settleData.getShipping_method() != null) {
			for (int i = 0; i < settleData.getShipping_method().size(); i++) {
				// 默认选中
				if (TextUtils.equals(settleData.getShipping_method().get(i).getSelected(), "1")) {
					return settleData.getShipping_method().get(i);
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 从结算页面中更新默认选中地址值
	 */
	private void updateAddress() {
		// STEP: 验证数据
		if (settleData == null
				|| settleData.getDelivery_addresses() == null
				|| settleData.getDelivery_addresses().isEmpty()) {
			// 未设置地址
			showNewAddressHint();
			
			return;
		} 

		// STEP: 直接采用第一个默认值
		selectedAddress = settleData.getDelivery_addresses().get(0);
		if (selectedAddress != null) {
			showSelectedAddress();
		} else {
			showNewAddressHint();
		}
	}

	/**
	 * 显示新增地址提示信息
	 */
	private void showNewAddressHint() {
		addressText.setText("新增地址");
	}
	
	/**
	 * 显示选取地址
	 */
	private void showSelectedAddress() {
		if (selectedAddress != null) {
			addressText.setText(selectedAddress.getAddress());
		}
	}
	
	public void setSettleData(SettleOrderBean.SettleOrderData settleData) {
		this.settleData = settleData;
		// Each call replaces the data and refreshes every row; a null argument leaves the rows
		// unchanged.
		applySettleData();
	}

}
