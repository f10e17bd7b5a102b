/*
 * Shows the signed-in user's delivery addresses and lets them add, edit, delete or mark one as
 * default, or pick one to hand back to the caller. Each server call is tagged with a request code,
 * and its reply comes back through handleResponse, which updates addressList and the adapter. The
 * row a pending delete or set-default call applies to is kept in deletePosition or
 * defaultPosition, so onItemChildClick must store it before the request goes out. Picking a row,
 * or leaving after the caller's current address was deleted, returns an address under
 * EXTRA_ADDRESS_INFO. When the add or edit screen returns RESULT_OK, the whole list is reloaded.
 */
package com.milenor.fashionfenke.ui.activitys.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.AddressBean;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.adapter.AddressAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.recyclerview.LinearDividerDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressListActivity extends BaseActivity implements OnItemChildClickListener {
    /**
     * Codes 0x01 to 0x03 tag network requests routed to handleResponse; 100 and 101 tag child
     * screens whose results arrive in onActivityResult.
     */
    private static final int REQUEST_LOAD_ADDRESSES = 0x01;
    private static final int REQUEST_DELETE_ADDRESS = 0x02;
    private static final int REQUEST_EDIT_ADDRESS = 100;
    private static final int REQUEST_ADD_ADDRESS = 101;
    /**
     * The caller's current address id travels under this key; onCreate reads it with a default of
     * 0.
     */
    private static final String KEY_CURRENT_ADDRESS_ID = "key_current_addressid";
    private static final int REQUEST_SET_DEFAULT = 0x03;
    /**
     * Result extra that carries the chosen address back to the caller.
     */
    public static final String EXTRA_ADDRESS_INFO = "addressinfo_key";
    private RecyclerView recyclerView;
    /**
     * Row index of the delete request in flight, used to remove that row once the server confirms.
     */
    private int deletePosition;
    private List<AddressBean.AddressData.DeliveryAddressesBean> addressList = new ArrayList<>();
    private AddressAdapter adapter;
    private int defaultPosition;
    /**
     * Compared against each deleted address so the screen knows whether the caller's address is
     * gone.
     */
    private int currentAddressId;
    /**
     * Set as soon as a delete targets currentAddressId and cleared if that delete fails; it
     * decides whether leaving returns a replacement address.
     */
    private boolean currentAddressDeleted;
    /**
     * Value 10 turns a row tap into "edit" instead of "select"; it is 0 when no "from" extra was
     * given.
     */
    private int fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresslist);
        currentAddressId = getIntent().getIntExtra(KEY_CURRENT_ADDRESS_ID, 0);
        fromSource = getIntent().getIntExtra("from", 0);
        initViews();
        loadAddresses();

    }

    /**
     * The context is cast to Activity, so it must be one; no "from" extra is set, so rows act as
     * selection.
     */
    public static void startForCurrent(Context context, int address_id, int requestCode) {
        Intent intent = new Intent(context, AddressListActivity.class);
        intent.putExtra(KEY_CURRENT_ADDRESS_ID, address_id);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * The source value is also used as the request code, so the caller matches the result with the
     * same number.
     */
    public static void startFromSource(Context context, int source) {
        Intent intent = new Intent(context, AddressListActivity.class);
        intent.putExtra("from", source);
        ((Activity) context).startActivityForResult(intent, source);
    }

    private void loadAddresses() {
        // Logged-out users are sent to login and no request is made.
        if (!UserManager.getInstance(this).isLogin()){
            // 跳转登录页
            LoginNavigator.startLogin(this);
            return;
        }
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        // The reply arrives in handleResponse under REQUEST_LOAD_ADDRESSES.
        startRequestDeferred(REQUEST_LOAD_ADDRESSES, NetApi.get("user/getDeliveryAddress", params, AddressBean.class));

    }

    private void initViews() {
        initTitleBar();
        recyclerView = (RecyclerView) findViewById(R.id.addressList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDividerDecoration(this, 1, 1, getResources().getColor(R.color.color_e5)));
        // 来源为10时，点击地址进入编辑而不是选择
        if(fromSource == 10){
            adapter = new AddressAdapter(this,10);
        }else {
            adapter = new AddressAdapter(this,-1);
        }

        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void initTitleBar() {
        setMessageRes(R.string.address_list);
        setLayoutRes(R.drawable.bg_title_default);
        setPositiveButton(R.drawable.icon_black_arrow_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the caller's address was deleted, return the first remaining address, or null
                // when none is left, so the caller can replace it.
                if (currentAddressDeleted) {
                    finishWithSelection(0);
                } else {
                    finish();
                }

            }
        });


        ImageButton rightBtn = (ImageButton) findViewById(R.id.button_right);
        rightBtn.setImageResource(R.drawable.icon_add_address);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddAddress();
            }
        });
    }

    private void openAddAddress() {
        AddOrEditAddressActivity.launchFromSource(this, 0, REQUEST_ADD_ADDRESS);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The hardware back key follows the same rule as the title back button; returning true
        // keeps super from also handling the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentAddressDeleted) {
                finishWithSelection(0);
            } else {
                finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void handleResponse(int requestCode, Response response) {
        super.handleResponse(requestCode, response);
        stopTracking();
        hideLoading();
        switch (requestCode) {
            case REQUEST_LOAD_ADDRESSES://获取收货地址列表
                // When the token is invalid, the handler deals with it and the retry dialog is
                // shown; the break skips normal handling.
                if (InvalidTokenHandler.handleInvalidToken(this, response)) {
                    showError(response);
                    break;
                }
                if (response.isSuccess()) {
                    AddressBean bean = (AddressBean) response;
                    // A missing or empty list shows an add-address prompt; addressList is left as
                    // it was.
                    if (bean.getData() != null && bean.getData().getDelivery_addresses() != null && !bean.getData().getDelivery_addresses().isEmpty()) {
                        showAddresses(bean.getData().getDelivery_addresses());
                    } else {
                        showConfirmDialog(R.drawable.base_ic_empty, "您还没有添加地址信息", "添加地址", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openAddAddress();
                            }
                        }, false);

                    }
                } else {
                    // A full-screen error with retry appears only if nothing is listed yet;
                    // otherwise a toast keeps the current list visible.
                    if (addressList == null || addressList.isEmpty()) {
                        showError(response);
                    } else {
                        showToast(response.getErrorMessage());
                    }
                }
                break;
            case REQUEST_DELETE_ADDRESS://删除收货地址
                if (!InvalidTokenHandler.handleInvalidToken(this, response)) {
                    if (response.isSuccess()) {
                        if (addressList != null && !addressList.isEmpty() && adapter != null) {
                            // Removes the row stored when delete was tapped; for example, deleting
                            // row 1 of three leaves rows 0 and 2, and the adapter is refreshed
                            // with those two.
                            addressList.remove(deletePosition);
                            adapter.setItems(addressList);
                            if (addressList.isEmpty()) {
                                showConfirmDialog(R.drawable.base_ic_empty, "您还没有添加地址信息", "添加地址", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openAddAddress();
                                    }
                                }, false);
                            }
                        } else {
                            showConfirmDialog(R.drawable.base_ic_empty, "您还没有添加地址信息", "添加地址", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openAddAddress();
                                }
                            }, false);
                        }

                    } else {
                        // A failed delete means the caller's address still exists, so the flag is
                        // cleared.
                        currentAddressDeleted = false;
                        showToast(response.getErrorMessage());
                    }
                }

                break;
            case REQUEST_SET_DEFAULT:
                if (!InvalidTokenHandler.handleInvalidToken(this, response)) {
                    if (response.isSuccess()) {

                        // On success every row loses its default flag, then the tapped row becomes
                        // the only default and is selected, without reloading from the server.
                        for (AddressBean.AddressData.DeliveryAddressesBean bean : adapter.getItems()) {
                            bean.setDefault(false);
                        }
                        adapter.getItems().get(defaultPosition).setDefault(true);
                        adapter.setSelectedPosition(defaultPosition);

                    } else {
                        showToast(response.getErrorMessage());
                    }
                }
                break;
        }
    }

    private void showAddresses(List<AddressBean.AddressData.DeliveryAddressesBean> delivery_addresses) {
        // The same list instance is cleared and refilled, so the adapter and other methods keep
        // one shared list.
        addressList.clear();
        addressList.addAll(delivery_addresses);
        adapter.setItems(addressList);
        // Highlights the first default address, or row 0 if none is marked.
        adapter.setSelectedPosition(findDefaultPosition());

    }

    /**
     * Returns the index of the first row flagged default, or 0 when none is or the list is null;
     * flags [false, true, true] give 1.
     */
    private int findDefaultPosition() {
        int position = 0;
        if (addressList != null) {
            for (int i = 0; i < addressList.size(); i++) {
                if (addressList.get(i).is_default()) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    private void showError(Response response) {
        // Network failures use the no-wifi icon; the retry button reissues the load request.
        showConfirmDialogDefault(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty,response.getErrorMessage(), getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAddresses();
            }
        });
    }

    @Override
    public void onItemChildClick(View view, View itemView, int position) {
        switch (view.getId()) {
            case R.id.addressCancle://删除收货地址
                // Stored before the request so the delete reply can tell which row to remove.
                deletePosition = position;
                deleteAddress(adapter.getItems().get(position));
                break;
            case R.id.editAddress://编辑收货地址
                openEditAddress(adapter.getItems().get(position));
                break;
            case R.id.isDefault://设置为默认收货地址
                // Stored before the request so the success reply knows which row to mark.
                defaultPosition = position;
                setDefaultAddress(adapter.getItems().get(position));
                break;
            case R.id.layout_addresinfo://选择使用
                // Source 10 opens the editor; any other source returns the tapped address to the
                // caller.
                if (fromSource == 10) {
                    openEditAddress(adapter.getItems().get(position));
                } else {
                    finishWithSelection(position);
                }
                break;
        }
    }

    private void setDefaultAddress(AddressBean.AddressData.DeliveryAddressesBean bean) {
        if (!UserManager.getInstance(this).isLogin()){
            // 跳转登录页
            LoginNavigator.startLogin(this);
            return;
        }
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        // Sends the opposite of the row's current default flag.
        params.put("is_default", String.valueOf(!bean.is_default()));
        params.put("address_id", String.valueOf(bean.getAddress_id()));
        startRequest(REQUEST_SET_DEFAULT, NetApi.get("user/modifyDeliveryAddress", params, OkResponse.class));

    }

    private void finishWithSelection(int position) {
        Intent intent = new Intent();
        // The extra is null when the adapter holds no items; otherwise it is the item at position.
        intent.putExtra(EXTRA_ADDRESS_INFO, adapter.getItems() == null || adapter.getItems().isEmpty() ? null : adapter.getItems().get(position));
        setResult(RESULT_OK, intent);
        finish();
    }

    private void openEditAddress(AddressBean.AddressData.DeliveryAddressesBean item) {
        AddOrEditAddressActivity.launch(this, item, REQUEST_EDIT_ADDRESS);
    }

    private void deleteAddress(AddressBean.AddressData.DeliveryAddressesBean item) {
        if (!UserManager.getInstance(this).isLogin()){
            // 跳转登录页
            LoginNavigator.startLogin(this);
            return;
        }

        // Flagged before the server answers; a failed reply resets it in handleResponse.
        if (currentAddressId == item.getAddress_id()) {
            currentAddressDeleted = true;
        }
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        params.put("address_id", String.valueOf(item.getAddress_id()));
        startRequestDeferred(REQUEST_DELETE_ADDRESS, NetApi.get("user/removeDeliveryAddress", params, OkResponse.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the add or edit screen reloads the list; a cancelled child screen
        // leaves it unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_ADDRESS:
                case REQUEST_EDIT_ADDRESS:
                    loadAddresses();
                    break;
            }
        }
    }
}
