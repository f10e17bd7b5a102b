/*
 * Shows the logged-in user's delivery addresses in a list and swaps in place between that list and
 * an embedded create/edit form. On the first page show it requests "user/getDeliveryAddress", or
 * opens login if there is no session. onResponse then fills the adapter and preselects the default
 * address, or shows an empty or error page. Selections and hide requests go out as EventDispatcher
 * broadcasts. The view listens for "action_create_address" and "action_show_address_list" to
 * reload or return to the list, and release() removes those listeners again.
 */
package com.milenor.fashionfenke.ui.view.layout.consult;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.AddressBean;
import com.milenor.fashionfenke.manager.EventDispatcher;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.adapter.AddressAdapter2;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.Logger;
import com.brinetor.app.view.recyclerview.LinearDividerDecoration;

import java.util.List;
import java.util.Map;

/**
 * 收货地址
 */
public class ReceiverAddressListView extends BaseView implements View.OnClickListener, EventDispatcher.EventListener, OnItemChildClickListener {
    /**
     * Request code passed to sendRequest; onResponse uses it to tell the address-list reply apart
     * from other replies routed through BaseView.
     */
    private static final int LOAD_ADDRESS_REQUEST = 1;
    public static final int ADDRESS_REQUEST_CODE = 0x38f;

    /**
     * Holds the list and its controls; toggleCreateView keeps it and createAddressView mutually
     * exclusive, so exactly one of them is VISIBLE.
     */
    private View addressListContainer;
    private AddressAdapter2 addressAdapter;
    private CreateAddressView createAddressView;

    /**
     * Makes onPageShow fetch addresses only once; later reloads come from the retry button or an
     * "action_create_address" event.
     */
    private boolean firstLoad = true;
    private OnItemActionListener callBack;

    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }

    public ReceiverAddressListView(Context context) {
        this(context, null);
    }

    public ReceiverAddressListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReceiverAddressListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_address_list, this);

        RecyclerView addressList = (RecyclerView) findViewById(R.id.addressList);
        addressList.setLayoutManager(new LinearLayoutManager(context));
        // Separates rows with a 1-pixel divider in color_e5.
        addressList.addItemDecoration(new LinearDividerDecoration(context, 1, 1, getResources().getColor(R.color.color_e5)));
        addressList.setAdapter(addressAdapter = new AddressAdapter2(context));
        // Row clicks come back through onItemChildClick, which tells select and edit apart by the
        // clicked view's id.
        addressAdapter.setListener(this);

        createAddressView = (CreateAddressView) findViewById(R.id.layout_create);
        addressListContainer = findViewById(R.id.layout_addressList);

        findViewById(R.id.btn_receiveOk).setOnClickListener(this);
        findViewById(R.id.layout_create_address).setOnClickListener(this);
        findViewById(R.id.layout_reveiver_head).setOnClickListener(this);
        // These listeners are held by the singleton EventDispatcher until release() removes them.
        registerEventListeners();
    }

    private void registerEventListeners() {
        EventDispatcher.getInstance().addListener("action_create_address", this);
        EventDispatcher.getInstance().addListener("action_show_address_list", this);
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if (firstLoad) {
            // If the user is not logged in, this opens login instead, and firstLoad is still
            // cleared, so the next page show does not retry.
            loadAddresses();
            firstLoad = false;
        }
    }

    public void fitLayoutToParent() {
        // Deferred with post so that getWidth()/getHeight() run after layout and are not 0; the
        // list container is then given this view's full size and shown in place of the form.
        this.post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("xyz", "getWidth==" + createAddressView.getWidth() + ">>getHeight==" + createAddressView.getHeight());
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getWidth(), getHeight());
                addressListContainer.setLayoutParams(layoutParams);
                toggleCreateView(false);
            }
        });
    }

    /**
     * A null address opens an empty form marked as coming from checkout, while a real address
     * opens it prefilled for editing and not marked as from checkout.
     */
    public void showAddress(AddressBean.AddressData.DeliveryAddressesBean address) {
        createAddressView.setFromCheckout(address == null);
        editAddress(address);
    }

    private void loadAddresses() {
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.toLogin(getContext());
        } else {
            Map<String, String> params = NetApi.newParams();
            // The request carries the user's current access token as "access_token"; the reply
            // arrives in onResponse under LOAD_ADDRESS_REQUEST.
            params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
            sendRequest(LOAD_ADDRESS_REQUEST, NetApi.get("user/getDeliveryAddress", params, AddressBean.class));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_receiveOk:
                // Broadcasts whatever the adapter currently has selected; after a load, that is
                // the default address or the first row.
                EventDispatcher.getInstance().notifyListeners("action_selected_address", addressAdapter.getSelectedItem());
                break;
            case R.id.layout_create_address:
                // Clearing the edit target first makes the form open blank for a new address
                // rather than keeping the last edited one.
                createAddressView.setEditAddress(null);
                toggleCreateView(true);
                break;
            case R.id.layout_reveiver_head:
                EventDispatcher.getInstance().notifyListeners("action_hide_address", (Object) null);
                break;
        }
    }

    public void toggleCreateView(boolean show) {
        this.addressListContainer.setVisibility(show ? GONE : VISIBLE);
        this.createAddressView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void onItemChildClick(View view, View childeView, int position) {
        switch (view.getId()) {
            case R.id.check:
            case R.id.item_root:
                // Tapping either the check mark or the row both moves the selection and broadcasts
                // the newly selected address straight away.
                addressAdapter.setSelectedPosition(position);
                EventDispatcher.getInstance().notifyListeners("action_selected_address", addressAdapter.getSelectedItem());
                break;
            case R.id.edit:
                createAddressView.setFromCheckout(false);
                // position indexes the adapter's current items, so it must come from the same list
                // the row was bound from.
                editAddress(addressAdapter.getItems().get(position));
                break;
        }
    }

    private void editAddress(AddressBean.AddressData.DeliveryAddressesBean address) {
        createAddressView.setEditAddress(address);
        toggleCreateView(true);
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        super.onResponse(requestCode, response);
        switch (requestCode) {
            case LOAD_ADDRESS_REQUEST:
                // When the token is rejected, handleInvalidToken deals with it and the view shows
                // the error page with a retry button.
                if (InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    showErrorState(response);
                } else {
                    if (response.isSuccess()) {
                        AddressBean addressBean = (AddressBean) response;
                        // A null data block, a null list and an empty list all lead to the "no
                        // address yet" page, whose button opens the create form.
                        if (addressBean.getData() != null && addressBean.getData().getDelivery_addresses() != null &&
                                !addressBean.getData().getDelivery_addresses().isEmpty()) {
                            setAddressList(addressBean.getData().getDelivery_addresses());
                        } else {
                            showEmptyWithNetFlag(R.drawable.base_ic_empty, "您还没有添加地址信息", "添加地址", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showCreatePage();
                                }
                            }, false);
                        }
                    } else {
                        showErrorState(response);
                    }
                }
                break;

        }
    }

    public void setAddressList(List<AddressBean.AddressData.DeliveryAddressesBean> addressList) {
        addressAdapter.setItems(addressList);
        // Selects the first address flagged as default after the items are set. For example, [A,
        // B(default), C(default)] selects 1, while a list with no default, or a null one, selects
        // 0.
        addressAdapter.setSelectedPosition(findDefaultIndex(addressList));
    }

    private int findDefaultIndex(List<AddressBean.AddressData.DeliveryAddressesBean> addressList) {
        int defaultIndex = 0;
        if (addressList != null) {
            for (int i = 0; i < addressList.size(); i++) {
                if (addressList.get(i).is_default()) {
                    defaultIndex = i;
                    break;
                }
            }
        }
        return defaultIndex;
    }

    private void showCreatePage() {
        toggleCreateView(true);
    }

    private void showErrorState(Response response) {
        // A network failure shows the no-wifi image and any other failure the generic empty image;
        // both show the server message and a retry button that calls loadAddresses again.
        showEmptyMessage(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again), new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAddresses();
            }
        });
    }

    @Override
    public void onEvent(String eventCode, Object data) {
        if (TextUtils.equals(eventCode, "action_create_address")) {
            // Only a null payload reloads the list and switches back to it; an
            // "action_create_address" event with data leaves the view unchanged.
            if (data == null) {
                fitLayoutToParent();
                loadAddresses();
            }
        } else if (TextUtils.equals(eventCode, "action_show_address_list")) {
            fitLayoutToParent();
        }
    }

    @Override
    public void release() {
        super.release();
        // Unregisters the same two event codes registered in the constructor, so the dispatcher
        // stops calling this view after it is released.
        EventDispatcher.getInstance().removeListener("action_create_address", this);
        EventDispatcher.getInstance().removeListener("action_show_address_list", this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so touches still reach the child list, buttons and form.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that no child took, so taps on blank areas do not fall through to
        // views behind this overlay.
        return true;
    }
}
