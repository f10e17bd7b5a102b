/*
 * Builds the form that creates a delivery address or edits an existing one, and sends it to the
 * server. setEditAddress picks the mode: a null bean means create, otherwise the form is filled
 * from the bean. The country code picks the region input: for the default code, region comes from
 * a three-level area picker shown in a read-only text; for any other code, it is typed into a
 * free-text field. saveAddress checks the fields, posts them as a create or modify request, and
 * onResponse reports success through EventDispatcher actions, which differ when the form was
 * opened from checkout.
 */
package com.milenor.fashionfenke.ui.view.layout.consult;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.AddressBean;
import com.milenor.fashionfenke.entity.CountryModel;
import com.milenor.fashionfenke.entity.DeliveryAddAddressBean;
import com.milenor.fashionfenke.manager.EventDispatcher;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.widget.AreaPickerView;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.XmlCharUtils;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;

import java.util.Arrays;
import java.util.Map;

public class CreateAddressView extends BaseView implements View.OnClickListener, OnItemActionListener {

	/**
	 * Request ids let onResponse tell a create reply from a modify reply.
	 */
	private static final int REQUEST_CREATE = 1;
	private static final int REQUEST_MODIFY = 2;
	private static final String DEFAULT_COUNTRY_CODE = "+86";
	private boolean isNewAddress = true;
	private boolean fromCheckout;
	/**
	 * Null while creating; in edit mode it supplies the address_id sent with the modify request.
	 */
	private AddressBean.AddressData.DeliveryAddressesBean editingAddress;

	private EditText consigneeInput;
	private EditText phoneInput;
	private EditText regionInput;
	private EditText addressDetailInput;
	private TextView countryText; // 国家
	private CheckBox defaultCheck; // 默认地址
	private TextView regionText;
	/**
	 * Holds the selected country's code; every region-visibility and region-source decision
	 * compares it with DEFAULT_COUNTRY_CODE.
	 */
	private String countryCode = DEFAULT_COUNTRY_CODE; // 国家代码
	private AreaPickerView areaPicker;
	private SelectCountryView selectCountryView; // 选择国家
	private View regionPopLayout;

	public CreateAddressView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(
				R.layout.layout_createaddress,
				this);
		// The layout must be inflated first, or the findViewById calls in initViews find nothing.
		initViews();
	}
	
	public CreateAddressView(Context context) {
		this(context, null);
	}
	
	public CreateAddressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * When true, success and header clicks go back to the checkout panel instead of the address
	 * list.
	 */
	public void setFromCheckout(boolean fromCheckout) {
		this.fromCheckout = fromCheckout;
	}

	public void setEditAddress(AddressBean.AddressData.DeliveryAddressesBean bean) {
		editingAddress = bean;
		isNewAddress = editingAddress == null;
		// Calling this again with null clears the form back to create defaults.
		refreshForm();
	}

	private void refreshForm() {
		if (!isNewAddress) {
			consigneeInput.setText(editingAddress.getConsignee_name());
			countryText.setText(editingAddress.getAddress_country());
			countryCode = editingAddress.getCountry_code();
			phoneInput.setText(editingAddress.getConsignee_phone());
			// The stored address is the region and the detail joined by spaces, as saveAddress
			// builds it, so a limit of 4 keeps the street detail whole. For example, "P C D No 5
			// Road" splits into "P", "C", "D" and "No 5 Road": the region becomes "P C D" and the
			// detail becomes "No 5 Road".
			String[] addressArr = editingAddress.getAddress().split(" ", 4);
			String region = TextUtils.join(" ", Arrays.copyOf(addressArr, Math.min(addressArr.length, 3)));
			regionInput.setText(region);
			regionText.setText(region);
			defaultCheck.setChecked(editingAddress.is_default());
			// If there are three or fewer parts, there is no detail left, so the field is cleared
			// rather than keeping stale text.
			if (addressArr.length > 3) {
				addressDetailInput.setText(addressArr[3].trim());
			} else {
				addressDetailInput.setText("");
			}

		} else {
			consigneeInput.setText("");
			countryText.setText("中国");
			countryCode = DEFAULT_COUNTRY_CODE;
			phoneInput.setText("");
			regionInput.setText("");
			regionText.setText("");
			addressDetailInput.setText("");
			defaultCheck.setChecked(true);
		}
		// Runs in both modes so the region widgets match the code that was just set.
		updateRegionVisibility();
	}

	private void initViews() {
		consigneeInput = (EditText) findViewById(R.id.etConsignee);
		countryText = (TextView) findViewById(R.id.tvCountry);
		phoneInput = (EditText) findViewById(R.id.etPhoneNum);
		regionInput = (EditText) findViewById(R.id.etProCityCounty);
		regionText = (TextView) findViewById(R.id.tvProCityCounty);
		addressDetailInput = (EditText) findViewById(R.id.etAddressDetail);
		defaultCheck = (CheckBox) findViewById(R.id.cbSaveDefault);
		regionPopLayout = findViewById(R.id.layout_pop_proCityArea);
		// Called before any bean is set, so isNewAddress is still true and the form starts in
		// create state.
		refreshForm();

		// 手机前缀
		findViewById(R.id.popCountry).setOnClickListener(this);
		// 保存
		findViewById(R.id.btn_save).setOnClickListener(this);
		// The region row is not wired here; updateRegionVisibility attaches or removes its click
		// listener according to the country.
		findViewById(R.id.layout_head).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			saveAddress();
			break;
		case R.id.layout_head:
			// Tapping the header leaves the form. From checkout it asks the checkout panel to hide
			// the address area; otherwise it returns to the address list.
			if (fromCheckout) {
				EventDispatcher.getInstance().notifyListeners("action_hide_address", null);
			} else {
				EventDispatcher.getInstance().notifyListeners("action_show_address_list", null);
			}
			break;

		case R.id.layout_pop_proCityArea:
			showAreaPicker();
			break;

		case R.id.popCountry:
			showCountryPicker();
			break;
		}
	}

	private void showAreaPicker() {
		// The picker is created lazily once and reused, with this view as its selection listener.
		if (areaPicker == null) {
			areaPicker = new AreaPickerView(getContext());
			areaPicker.setListener(this);
		}
		
		areaPicker.show();
		String txt = regionInput.getText().toString();
		// Pre-selects the picker only when the stored region has exactly two or three
		// space-separated parts. For example, "P C D" sets all three levels, and "P C" sets the
		// first two.
		if (!TextUtils.isEmpty(regionInput.getText().toString())) {
			String[] address = txt.split(" ");
			if (address.length == 3) {
				areaPicker.setArea(address[0], address[1], address[2], null);
			} else if (address.length == 2) {
				areaPicker.setArea(address[0], address[1], null, null);
			}
		}
	}

	/**
	 * 切换国家
	 */
	private void showCountryPicker() {
		// The country selector is an embedded child view; its callback is installed only the first
		// time.
		if (selectCountryView == null) {
			selectCountryView = (SelectCountryView) findViewById(R.id.selectCountView);
			selectCountryView
					.setCallBack(new OnItemActionListener() {

						@Override
						public void onItemAction(int requestId, Object data) {
							switch (requestId) {
							// Request 111 first restores the content area, then deliberately falls
							// through to 110 to apply the chosen country.
							case 111:
								findViewById(R.id.layout_content).setVisibility(VISIBLE);
								// 恢复内容区后继续处理所选国家
							case 110:
								if (data != null) {
									CountryModel.CountryModelData.CountryCode countryCodeDto = (CountryModel.CountryModelData.CountryCode) data;
									// oldCode equals countryCode at this point, so the branch is
									// chosen by the previous country. Leaving the default country
									// clears the picker text; leaving another country clears the
									// typed region. Either way this happens only when the code
									// actually changes.
									String oldCode = countryCode;
									if (TextUtils.equals(countryCode, DEFAULT_COUNTRY_CODE)) {
										if (!TextUtils.equals(oldCode, countryCodeDto.getCode())) {
											regionText.setText("");
										}
									} else {
										if (!TextUtils.equals(oldCode, countryCodeDto.getCode())) {
											regionInput.setText("");
										}
									}
									countryCode = countryCodeDto.getCode();
									countryText.setText(countryCodeDto.getChinese_name());
									
									updateRegionVisibility();
								}
								break;
							}
						}
					});
		}
		// The form content is hidden while the selector is shown; it is restored by the 111
		// callback.
		findViewById(R.id.layout_content).setVisibility(GONE);
		selectCountryView.setPreCountryName(countryText.getText().toString().trim());
		selectCountryView.setVisibility(VISIBLE);
		selectCountryView.onPageShow();
	}


	private void updateRegionVisibility() {
		// The region row opens the area picker only for the default country; for other countries
		// the listener is removed, so taps do nothing.
		regionPopLayout.setOnClickListener(TextUtils.equals(countryCode, DEFAULT_COUNTRY_CODE) ? this : null);
		if (TextUtils.equals(countryCode, DEFAULT_COUNTRY_CODE)) {
			regionText.setVisibility(View.VISIBLE);
			regionInput.setVisibility(View.GONE);
		} else {
			regionText.setVisibility(View.GONE);
			regionInput.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 新增/修改收货地址信息
	 */
	private void saveAddress() {
		// STEP: 登录验证
		UserManager um = UserManager.getInstance(getContext());
		// Without a login the request is not built; the user is sent to the login screen instead.
		if (!um.isLogin()) {
			LoginNavigator.navigateToLogin(getContext());
			return;
		}

		// STEP: 表单输入验证

		// 联系人验证
		String consigneeName = consigneeInput.getText().toString().trim();
		// The checks run in a fixed order: receiver, region, phone, detail. The first empty field
		// shows its toast and stops the save.
		if (TextUtils.isEmpty(consigneeName)) {
			showToastResource(R.string.please_input_reveiver);
			
			return;
		}
		// 地区验证
		String region;
		// The region is read from whichever widget updateRegionVisibility made visible for the
		// current country.
		if (TextUtils.equals(countryCode, DEFAULT_COUNTRY_CODE)) {
			region = regionText.getText().toString().trim();
		} else {
			region = regionInput.getText().toString().trim();
		}
		if (TextUtils.isEmpty(region)) {
			showToastResource(R.string.please_input_provice_city_county);
			
			return;
		}
		// 手机号验证
		final String consigneePhone = phoneInput.getText().toString().trim();
		if (TextUtils.isEmpty(consigneePhone)) {
			showToastResource(R.string.please_input_receiver_phone);
			
			return;
		} 
		// 详细地址验证
		String address = addressDetailInput.getText().toString().trim();
		if (TextUtils.isEmpty(address)) {
			showToastResource(R.string.please_input_receiver_address);
			
			return;
		}
		String addressCountry = countryText.getText().toString().trim();

		// STEP: 发送请求保存地址
		Map<String, String> params = NetApi.newParams();
		params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
		// Sent as the string "true" or "false".
		params.put("is_default", defaultCheck.isChecked() + "");
		params.put("address_country", addressCountry);
		params.put("country_code", countryCode);
		// The region and detail are joined with one space, the format that refreshForm splits on
		// when the address is edited later.
		params.put("address", XmlCharUtils.removeInvalidChars(region + " " + address));
		params.put("consignee_name", XmlCharUtils.removeInvalidChars(consigneeName));
		params.put("consignee_phone", XmlCharUtils.removeInvalidChars(consigneePhone));

		if (isNewAddress) {
			sendBackgroundRequest(REQUEST_CREATE, NetApi.get("user/addDeliveryAddress", params,
							DeliveryAddAddressBean.class));
		} else {
			// 修改原有地址，包含地址ID
			params.put("address_id", String.valueOf(editingAddress.getAddress_id()));
			// The modify request differs from create only by the extra address_id and the
			// endpoint.
			sendBackgroundRequest(REQUEST_MODIFY, NetApi.get("user/modifyDeliveryAddress", params,
							DeliveryAddAddressBean.class));
		}
	}

	/**
	 * 通知创建成功
	 */
	private void notifyResult(DeliveryAddAddressBean.DeliveryAddAddressData data) {
				
		// From checkout, the created address is handed to the checkout panel as event data.
		// Otherwise notifyCreated posts the same action with no data.
		if (fromCheckout) {
			if (data != null) {
				EventDispatcher.getInstance().notifyListeners("action_create_address", data.address);
			}
		} else {
			notifyCreated(data);
		}
	}
	
	private void notifyCreated(DeliveryAddAddressBean.DeliveryAddAddressData data) {
		// Checkout-driven saves are handled by notifyResult, so this posts only for the list flow
		// and only when the server returned data.
		if (fromCheckout) {
			return;
		}
		
		if (data != null) {
			EventDispatcher.getInstance().notifyListeners("action_create_address", null);
		}
	}

	@Override
	public void onItemAction(int requestId, Object data) {
		// STEP: 设置选取的地区
		if (data != null) {
			// This is the area picker's selection callback. The request id is ignored, and the
			// selected value's string form becomes the region text.
			regionText.setText(String.valueOf(data));
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Touches are not intercepted, so the child inputs still receive them.
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch that reaches this view itself, so taps on empty space do not pass
		// to the parent.
		return true;
	}

	@Override
	public void onResponse(int requestId, Response response) {
		super.onResponse(requestId, response);
		
		// The loading indicator is stopped for every reply, whether it succeeded or failed.
		this.stopLoading();
		
		switch (requestId) {
		case REQUEST_CREATE:
			if (response.isSuccess()) {
				DeliveryAddAddressBean addressBean = (DeliveryAddAddressBean) response;
				notifyResult(addressBean.data);
			} else {
				showLongToast(response.getErrorMessage());
			}
			break;
			
		case REQUEST_MODIFY:
			if (response.isSuccess()) {
				DeliveryAddAddressBean addressBean = (DeliveryAddAddressBean) response;
				// A successful edit reuses notifyCreated, so it posts a data-less action only
				// outside checkout.
				notifyCreated(addressBean.data);
			} else {
				showLongToast(response.getErrorMessage());
			}
			break;
		}
	}
}
