/*
 * Shows the signed-in user's shopping cart as a swipeable list, keeps a running total of the
 * checked rows and sends each cart change to the server. Each request starts with one of the
 * REQUEST_ codes, and handleResponse switches on that code to apply the result to cartItems,
 * selectedItems and the views. selectedItems is shared by pricing, checkout, deletion and the
 * select-all box, and its first entry decides both the currency shown and which source of items
 * may be checked with it. Row taps arrive through onItemChildClick, swipe menu taps through the
 * menu listener, and cart count changes through CartCountNotifier, which triggers a reload of the
 * list.
 */
package com.milenor.fashionfenke.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.CartBean;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.manager.CartCountNotifier;
import com.milenor.fashionfenke.manager.CartManager;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.MultiEventNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.adapter.CartAdapter;
import com.milenor.fashionfenke.ui.activitys.CheckstandActivity;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialogs;
import com.milenor.fashionfenke.ui.view.popup.SizePopup;
import com.milenor.fashionfenke.util.DateUtils;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.google.gson.Gson;
import com.brinetor.app.base.BaseFragment;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.manager.TypeFaceManager;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.view.PageSwipeListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;
import com.brinetor.app.view.swipemenulistview.SwipeMenu;
import com.brinetor.app.view.swipemenulistview.SwipeMenuCreator;
import com.brinetor.app.view.swipemenulistview.SwipeMenuItem;
import com.brinetor.app.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends BaseFragment implements
        View.OnClickListener, LifecycleNotifier.LifecycleListener,
        CartCountNotifier.CartCountListener, OnItemChildClickListener,
        SizePopup.OnSizeSelectedListener, PageSwipeListView.SwipePageListener {

    /**
     * Request codes passed to startRequest or startRequestDeferred; handleResponse uses the same
     * code to tell which call a response belongs to, so every code must stay distinct from the
     * others it switches on.
     */
    private static final int REQUEST_LIST = 1;
    private static final int REQUEST_REFRESH = REQUEST_LIST;
    private static final int REQUEST_COLLECT = 2;
    private static final int REQUEST_CHECKOUT = 3;
    private static final int REQUEST_DELETE = 4;
    private static final int REQUEST_UPDATE_SKU = 5;
    private static final int REQUEST_DELETE_SELECTED = 6;
    private static final int REQUEST_UPDATE_COUNT = 7;

    /**
     * Pull-to-refresh wrapper around swipeListView; its refresh is ended in handleResponse for
     * each list response.
     */
    private PageSwipeListView refreshList;
    private SwipeMenuListView swipeListView;
    private CartAdapter cartAdapter;
    /**
     * Rows from the last non-empty cart/list response, handed to the adapter; deletions edit it in
     * place after the server confirms.
     */
    private List<CartBean.CartData.CartInfoBean> cartItems = new ArrayList<>();
    /**
     * Checked rows in tap order. Entry 0 sets the currency symbol, the exchange rate and the
     * source rule in isSameSource, so its order matters, not just its contents.
     */
    private List<CartBean.CartData.CartInfoBean> selectedItems = new ArrayList<>();
    /**
     * SKU ids passed in through newInstance; applied once as the initial selection by
     * restoreSelection, then cleared.
     */
    private List<String> pendingSkuIds;
    private LinearLayout selectAllLayout;
    private TextView totalPriceText;
    /**
     * Size label of the row whose size is being changed, kept so the new size can be shown when
     * cart/update succeeds.
     */
    private TextView sizeTextView;
    /**
     * Size text chosen in the popup, written into sizeTextView only after the server accepts the
     * change.
     */
    private String pendingSize;
    private TextView totalPriceLabel;
    /**
     * Row acted on by a swipe delete and also by a size change; deleteCurrent, onSizeSelected and
     * the delete response all read it.
     */
    private CartBean.CartData.CartInfoBean pendingDeleteItem;
    /**
     * Product JSON and cart id JSON built by submitOrder and read when the checkout response
     * arrives, because the response itself does not carry them.
     */
    private String checkoutProducts;
    private String checkoutCartIds;
    private String collectCartId;
    private TextView settleButton;
    private CheckBox selectAllCheckBox;
    private CheckBox editorCheckBox;
    private boolean allChecked;
    /**
     * Position of the last child tap; written on every tap in onItemChildClick.
     */
    private int selectedPosition;
    private ListView listView;

    // Sends the changed quantity of the item carried by the delayed message once it fires
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1 is used, the code posted by the quantity tap; the login check is
            // repeated here because the session may end during the delay.
            switch (msg.what) {
                case 1:
                    if (!UserManager.getInstance(getActivity()).isLogin()) {
                        LoginNavigator.navigate((Context) getActivity());
                    } else if (msg.obj == null) {
                        showToast("亲，该商品不存在，或已下架!");
                    } else {

                        // cart_id and product_qty come from the row object at send time, so
                        // several quick taps end in one request with the last quantity.
                        Map<String, String> params = NetApi.newParams();
                        params.put("access_token", UserManager.getInstance(getActivity()).getAccessToken());
                        params.put("cart_id", String.valueOf(((CartBean.CartData.CartInfoBean) msg.obj).getCart_id()));
                        params.put("product_qty", String.valueOf(((CartBean.CartData.CartInfoBean) msg.obj).getProduct_qty()));
                        startRequest(REQUEST_UPDATE_COUNT, NetApi
                                .get("cart/updateCount",
                                        params, OkResponse.class));
                    }
                    break;
            }
        }
    };

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_cart;
    }

    public static CartFragment newInstance(String skuJson) {
        CartFragment fragment = new CartFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_skujson", skuJson);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle outState) {
        super.onCreate(outState);
        // The argument key matches the one written in newInstance; an empty or missing value
        // leaves pendingSkuIds null, and restoreSelection then skips the SKU branch.
        String skuJson = getArguments().getString("key_skujson");
        if (!TextUtils.isEmpty(skuJson)) {
            // Gson reads the JSON array as a raw List; it is only compared with String.valueOf of
            // each row's SKU id.
            pendingSkuIds = new Gson().fromJson(skuJson, List.class);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and the adapter must exist before the first load, since handleResponse writes into
        // them.
        initViews();
        loadCart(true);
        // Both listeners are removed again in onDestroy.
        LifecycleNotifier.getInstance().addListener(this);
        CartCountNotifier.getInstance().addListener(this);
    }

    /**
     * Without a login it opens the login screen and sends nothing. The first load and retry
     * buttons use the deferred start; reloads after a change use startRequest.
     */
    private void loadCart(boolean deferred) {
        if (!UserManager.getInstance(getActivity()).isLogin()) {
            LoginNavigator.navigate((Context) getActivity());
        } else {
            Map<String, String> params = NetApi.newParams();
            params.put("access_token",
                    UserManager.getInstance(getActivity()).getAccessToken());
            if (deferred) {
                startRequestDeferred(REQUEST_LIST, NetApi.get(
                        "cart/list", params, CartBean.class));
            } else {
                startRequest(REQUEST_LIST, NetApi.get(
                        "cart/list", params, CartBean.class));
            }
        }
    }

    /**
     * Finds the footer views, builds the list, wires clicks and shows the starting total and
     * badge.
     */
    private void initViews() {
        initTitleBar();
        settleButton = (TextView) findViewByRes(R.id.btn_settle);
        settleButton.setText("去结算");
        totalPriceText = (TextView) findViewByRes(R.id.goodsTotal_price);
        selectAllLayout = (LinearLayout) findViewByRes(R.id.layout_select_allchoice);
        selectAllCheckBox = (CheckBox) findViewByRes(R.id.cbSaveDefault_choice);
        totalPriceLabel = (TextView) findViewByRes(R.id.lable_goodsTotal_price);
        // The select-all box is shown only in edit mode, switched by the edit checkbox in
        // initTitleBar.
        selectAllCheckBox.setVisibility(View.GONE);
        initList();
        bindListeners();
        // With nothing selected yet this shows the default currency symbol and a zero total, with
        // no converted price.
        updateTotalPrice();
        TypeFaceManager.getInstance(getActivity()).setTypeFace(
                totalPriceText, TypeFaceManager.TYPEFACE.BerthodlAkzidensGroteskCn);
        // Badge starts from the count CartManager already holds; onCartCountChanged updates it
        // later.
        updateBadge(CartManager.cartCount);
    }

    private void initTitleBar() {
        setPositiveButton(R.drawable.icon_black_arrow_left,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
        // Edit mode hides the total and relabels the settle button; onClick reads that label to
        // choose between deleting and checking out, so both texts must match the ones compared
        // there.
        editorCheckBox = (CheckBox) findViewByRes(R.id.tv_editor);
        editorCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean checked) {
                        if (checked) {
                            editorCheckBox.setText(getResources().getString(R.string.dissmiss));
                            selectAllCheckBox.setVisibility(View.VISIBLE);
                            totalPriceText.setVisibility(View.GONE);
                            totalPriceLabel.setVisibility(View.GONE);
                            settleButton.setText("删除");
                        } else {
                            editorCheckBox
                                    .setText(getResources().getString(R.string.editor));
                            selectAllCheckBox.setVisibility(View.GONE);
                            totalPriceText.setVisibility(View.VISIBLE);
                            totalPriceLabel.setVisibility(View.VISIBLE);
                            settleButton.setText("去结算");

                        }
                    }
                });
    }

    /**
     * Footer total for the checked rows, in the currency of the first selected row.
     */
    private void updateTotalPrice() {
        String units = "";
        boolean selfSupport = true;
        if (selectedItems != null && !selectedItems.isEmpty()) {
            CartBean.CartData.CartInfoBean cartInfo = selectedItems.get(0);
            units = cartInfo.getCurrency_logo();
            // A first selected row with source "customer" hides the converted price; any other
            // source shows it.
            selfSupport = !TextUtils.equals(cartInfo.getSource(), "customer");
        }
        double totalPrice = calculateTotal();
        // An empty currency symbol falls back to the euro sign.
        totalPriceText.setText((TextUtils.isEmpty(units) ? "€" : units)
                + CommonUtils.formatInteger(totalPrice)
                + (selfSupport ? formatExchangeRateText(totalPrice) : ""));
    }

    /**
     * Converted price in parentheses, using the first selected row's exchange rate rounded to a
     * whole number. Example: rate 7.5 and total 2078.4 give 15588; a rate that yields 0 or less
     * shows nothing.
     */
    private String formatExchangeRateText(double price) {

        if (!selectedItems.isEmpty()) {
            double rmbPrice = Math.round(selectedItems.get(0).getExchange_rate() * price);
            return (rmbPrice > 0 ? " (约¥" + CommonUtils.formatInteger(rmbPrice) + ")" : "");
        }
        return "";
    }

    /**
     * Sum of price times discount times quantity over the checked rows. Example: show_price
     * "1,299.00", discount 0.8, quantity 2 give 1299 x 0.8 x 2 = 2078.4.
     */
    private double calculateTotal() {
        double totalPrice = 0;
        if (selectedItems == null || selectedItems.isEmpty()) {
            return 0;
        } else {
            for (CartBean.CartData.CartInfoBean item : selectedItems) {
                // Rows with product_status 0 add nothing, the same rows submitOrder leaves out.
                if (item.getProduct_status() != 0) {
                    // Thousands commas are removed before parsing; any other non-numeric text in
                    // show_price makes parseDouble throw.
                    double price = Double
                            .parseDouble(item.getShow_price().replace(",", ""))
                            * item.getDiscount();
                    totalPrice += price * item.getProduct_qty();
                }
            }
        }
        return totalPrice;
    }

    /**
     * Pulling is disabled here; reloads come from onReload, onCartCountChanged and the retry
     * dialogs.
     */
    private void initList() {
        refreshList = (PageSwipeListView) findViewByRes(R.id.refreshList);
        refreshList.setScrollingWhileRefreshingEnabled(true);
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshList.setPageListListener(this);
        refreshList.setCanPull(false);

        swipeListView = refreshList.getRefreshableView();
        cartAdapter = new CartAdapter(getActivity());
        // Menu items are added in order, so the delete item gets index 0 and the favorites item
        // index 1 in onMenuItemClick.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem playItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                playItem.setBackground(new ColorDrawable(Color
                        .parseColor("#FF4545")));
                // Widths are given in dp and turned into pixels for the current screen.
                playItem.setWidth(dpToPx(72));
                playItem.setTitle("删除");
                playItem.setTitleSize(16);
                playItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(playItem);
                SwipeMenuItem collectItem = new SwipeMenuItem(getActivity().getApplicationContext());
                collectItem.setBackground(new ColorDrawable(Color.parseColor("#464544")));
                collectItem.setWidth(dpToPx(72));
                collectItem.setTitle("移入收藏");
                collectItem.setTitleSize(16);
                collectItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(collectItem);
            }
        };
        swipeListView.setMenuCreator(creator);
        swipeListView.setSwipeDirection(1);
        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                switch (index) {
                    case 0:
                        // The tapped row becomes pendingDeleteItem, then deleteCurrent asks for
                        // confirmation before any request is sent.
                        if (cartAdapter != null) {
                            pendingDeleteItem = (CartBean.CartData.CartInfoBean) cartAdapter
                                    .getItem(position);
                            deleteCurrent();
                            cartAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 1:
                        // Moves the row to favorites at once, without a confirmation dialog.
                        moveToFavorite(String.valueOf(((CartBean.CartData.CartInfoBean) cartAdapter.getItem(position)).getCart_id()));
                        break;
                }
                return false;
            }
        });
        swipeListView.setAdapter(cartAdapter);
        cartAdapter.setOnItemClickListener(this);
    }

    /**
     * Converts dp to pixels with the display density, truncating any fraction. Example: 72 dp at
     * density 2.0 gives 144.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private void bindListeners() {
        settleButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The settle button acts on its current label, set by the edit checkbox: the edit-mode
        // label deletes the selection, the normal label starts checkout.
        switch (v.getId()) {
            case R.id.btn_settle:
                if (settleButton.getText().equals("删除")) {
                    deleteSelected();
                } else if (settleButton.getText().equals("去结算")) {
                    onSettleClick();
                }
                break;
            case R.id.cbSaveDefault_choice:
                // The box's new checked state is applied to all rows that pass isSameSource, then
                // the total is refreshed.
                selectAll(selectAllCheckBox.isChecked());
                updateTotalPrice();
                break;
        }
    }

    /**
     * The selection is rebuilt from the adapter's list. The adapter's checked states are resynced
     * only after every item flag is set. As with a single tap, "customer" items and other items
     * are not selected together: the first row decides which of them are.
     */
    private void selectAll(boolean selected) {
        CartBean.CartData.CartInfoBean cartItem;
        selectedItems.clear();
        List<CartBean.CartData.CartInfoBean> cartInfos = cartAdapter.getCartInfos();
        for (int i = 0; i < cartAdapter.getCount(); i++) {
            cartItem = cartInfos.get(i);
            // isSameSource reads selectedItems while it is being rebuilt, so the first row that
            // gets checked decides which of the later rows may follow.
            boolean checked = selected && isSameSource(cartItem);
            cartAdapter.setChecked(i, checked);
            cartItem.setCheck(checked);
            if (checked) {
                if (!selectedItems.contains(cartItem)) {
                    selectedItems.add(cartItem);
                }
            } else {
                if (selectedItems.contains(cartItem)) {
                    selectedItems.remove(cartItem);
                }
            }
        }
        // Called after the loop so the adapter rebuilds its checked states from the flags set
        // above.
        cartAdapter.initCheckedStates();
    }

    /**
     * Checkout needs a login and at least one checked row.
     */
    private void onSettleClick() {
        if (!UserManager.getInstance(getActivity()).isLogin()) {
            LoginNavigator.navigate((Context) getActivity());
        } else {
            if (selectedItems != null && !selectedItems.isEmpty()) {
                submitOrder();
            } else {
                showToast("亲，请选择您要购买的商品");

            }
        }
    }

    /**
     * Builds the product list for settle/checkout from the checked rows and keeps copies for the
     * checkout response.
     */
    private void submitOrder() {
        Map<String, String> params = NetApi.newParams();
        JSONArray json = new JSONArray();
        JSONArray cardIds = new JSONArray();
        try {
            for (CartBean.CartData.CartInfoBean item : selectedItems) {
                // Rows with product_status 0 are left out of the order.
                if (item.getProduct_status() == 0)
                    continue;
                // The current time in seconds is compared with the row's sale end time; one ended
                // presale row shows an alert and stops the whole checkout with no request sent.
                if (item.getSell_time() != null
                        && DateUtils.hasEnded(
                        System.currentTimeMillis() / 1000,
                        item
                                .getSell_time().getEnd_time())) {
                    try {
                        CommonDialogs.showAlert(
                                getActivity(),
                                getString(R.string.this_goods_presell_end_already),
                                getString(R.string.i_know), null, null,
                                null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // Each entry holds cart_id, product_id, product_sku_id and product_qty as strings,
                // for example
                // {"cart_id":"12","product_id":"7","product_sku_id":"31","product_qty":"2"}.
                JSONObject j = new JSONObject();
                cardIds.put(String.valueOf(item.getCart_id()));
                j.put(
                        "cart_id",
                        String.valueOf(item.getCart_id()));
                j.put("product_id",
                        String.valueOf(item.getProduct_id()));
                j.put("product_sku_id",
                        String.valueOf(item.getProduct_sku_id()));
                j.put("product_qty",
                        String.valueOf(item.getProduct_qty()));
                json.put(j);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        checkoutProducts = json.toString();
        checkoutCartIds = cardIds.toString();

        params.put("access_token", UserManager.getInstance(getActivity())
                .getAccessToken());
        params.put("product_list", json.toString());
        params.put("use_code", "1");

        // The result comes back to handleResponse under REQUEST_CHECKOUT.
        startRequestDeferred(REQUEST_CHECKOUT, NetApi.get(
                "settle/checkout", params, SettleOrderBean.class));
    }

    @Override
    public void handleResponse(int requestCode, Response response) {
        super.handleResponse(requestCode, response);
        // Tracking and the loading view are ended for every response before the code is examined.
        stopTracking();
        hideLoading();
        switch (requestCode) {
            case REQUEST_LIST:
                // The pull-to-refresh state is ended whether or not the list request succeeded.
                refreshList.onRefreshComplete();
                // When the token check handles the response, a dialog offers a retry that calls
                // loadCart again.
                if (InvalidTokenHandler.handleInvalidToken(getActivity(),
                        response)) {
                    showConfirmDialogDefault(R.drawable.ic_cartempty, "",
                            getString(R.string.try_again), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadCart(true);
                        }
                    });
                } else {
                    if (response.isSuccess()) {
                        CartBean cartResponse = (CartBean) response;
                        if (cartResponse.getData() != null) {
                            if (cartResponse.getData().getCart() != null
                                    && !cartResponse.getData().getCart().isEmpty()) {
                                // cartItems is replaced only by a non-empty cart; an empty cart
                                // keeps the old list and shows the empty dialog instead.
                                cartItems.clear();
                                cartItems.addAll(cartResponse.getData().getCart());
                                cartAdapter.setScale(cartResponse.getData().getDiscount());
                                // The second argument is true only when no row is selected yet,
                                // which is the case on the first load.
                                cartAdapter.setCartInfos(cartItems, selectedItems.isEmpty());
                                // Row objects are new after each load, so the selection is rebuilt
                                // from them by cart id.
                                restoreSelection();
                            } else {
                                showConfirmDialog(R.drawable.base_ic_empty, "您的购物袋空空如也", "去逛逛", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The empty-cart button opens the main screen with the tab
                                        // argument "0".
                                        MainActivity.start(getActivity(), "0");
                                    }
                                }, false);
                            }
                        } else {
                            showToast(response.getErrorMessage());
                        }
                    } else {
                        // A failure with nothing shown yet gets a full retry screen; a failure
                        // over an existing list only shows a toast and keeps the list.
                        if (cartItems == null || cartItems.isEmpty()) {
                            showError(response);
                        } else {
                            showToast(response.getErrorMessage());
                        }
                    }
                }
                break;
            case REQUEST_CHECKOUT:
                if (!InvalidTokenHandler.handleInvalidToken(getActivity(),
                        response)) {
                    if (response.isSuccess()) {
                        SettleOrderBean resp = (SettleOrderBean) response;
                        SettleOrderBean.SettleOrderData data = resp.getData();
                        if (data != null) {
                            // The checkout data carries the cart ids of the order so the next
                            // screen receives them with it.
                            data.setOnlyCartIds(checkoutCartIds);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("empty", "empty");
                            // Both events are sent with the same single-entry map.
                            EventTracker.getInstance().recordEventWithParams(
                                    getActivity(), "cart_sub_order", map);
                            EventTracker.getInstance().recordEventWithParams(
                                    getActivity(), "cart_enter_order", map);
                            // The product JSON saved in submitOrder goes to the checkout screen
                            // with the response data.
                            CheckstandActivity.start(getActivity(), data, 1,
                                    "", checkoutProducts);
                        } else {
                            showToast(response.getErrorMessage());
                        }
                    } else {
                        showToast(response.getErrorMessage());
                    }
                }
                break;
            // The size label changes only after the server accepts the new SKU, and the list is
            // reloaded so prices and stock match it.
            case REQUEST_UPDATE_SKU:
                if (!InvalidTokenHandler.handleInvalidToken(getActivity(),
                        response)) {
                    if (response.isSuccess()) {
                        // sizeTextView is null when no size popup has been opened yet.
                        if (sizeTextView != null) {
                            sizeTextView.setText(pendingSize);
                        }
                        pendingSize = "";
                        loadCart(false);
                        CartManager.getInstance().refreshCartCount(getActivity());
                    } else {
                        showToast(response.getErrorMessage());
                    }
                }
                break;
            // Moving an item to favorites and deleting the selection share one success path. It
            // removes every selected item from cartItems; deleting the selection also clears
            // selectedItems, while moving to favorites removes only pendingDeleteItem from it.
            case REQUEST_COLLECT:
            case REQUEST_DELETE_SELECTED:
                if (!InvalidTokenHandler.handleInvalidToken(getActivity(),
                        response)) {
                    if (response.isSuccess()) {
                        // removeAll compares with equals, so only rows present in both lists are
                        // dropped.
                        cartItems.removeAll(selectedItems);
                        if (requestCode == REQUEST_DELETE_SELECTED) {
                            selectedItems.clear();
                            updateTotalPrice();
                        }
                        // When the last row is gone the empty dialog is shown; its button sends an
                        // event through MultiEventNotifier.
                        if (cartItems.isEmpty()) {
                            showConfirmDialog(R.drawable.base_ic_empty, "您的购物袋空空如也", "去逛逛", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MultiEventNotifier.getInstance()
                                            .notifyObjectEvent(0, 0);
                                }
                            }, false);
                        } else {
                            // pendingDeleteItem is still the row of the last swipe delete or size
                            // change here, not a row set by these requests.
                            if (selectedItems.contains(pendingDeleteItem)) {
                                selectedItems.remove(pendingDeleteItem);
                                updateTotalPrice();
                            }
                        }
                        // The shared cart count is refreshed on every success of these requests.
                        CartManager.getInstance().refreshCartCount(getActivity());
                    } else {
                        showToast(response.getErrorMessage());
                    }
                }
                break;
            // Removes one row after a swipe delete has been confirmed and accepted by the server.
            case REQUEST_DELETE:
                if (InvalidTokenHandler.handleInvalidToken(getActivity(),
                        response)) {

                } else {
                    if (response.isSuccess()) {
                        // pendingDeleteItem is the row captured when the swipe menu was tapped.
                        cartItems.remove(pendingDeleteItem);
                        if (cartItems.isEmpty()) {
                            showConfirmDialog(R.drawable.base_ic_empty, "您的购物袋空空如也", "去逛逛", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MultiEventNotifier.getInstance()
                                            .notifyObjectEvent(0, 0);
                                }
                            }, false);
                        } else {
                            // A deleted row that was checked leaves the selection and the total is
                            // recomputed.
                            if (selectedItems.contains(pendingDeleteItem)) {
                                selectedItems.remove(pendingDeleteItem);
                                updateTotalPrice();
                            }
                        }
                        // Cleared only on success, so a failed delete keeps the row as the target.
                        pendingDeleteItem = null;
                        CartManager.getInstance().refreshCartCount(getActivity());
                    } else {
                        showToast(response.getErrorMessage());
                    }
                }
                break;
            // Codes without a case here, such as quantity updates, get only the common steps
            // above.
            default:
                break;
        }
    }

    /**
     * The network-error icon and flag are used only when the response reports a network error;
     * otherwise the empty icon and the server message are shown.
     */
    private void showError(Response response) {
        showConfirmDialog(response.isNetWorkError() ? R.drawable.ic_nowifi
                : R.drawable.base_ic_empty, response.getErrorMessage(),
                getString(R.string.try_again), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadCart(true);
                    }
                }, response.isNetWorkError());
    }

    /**
     * Marks rows as checked after a new cart list arrives, either keeping the previous selection
     * or applying the SKU ids passed to newInstance, and then syncs the adapter and select-all
     * box.
     */
    private void restoreSelection() {
        List<CartBean.CartData.CartInfoBean> checkeds = new ArrayList<CartBean.CartData.CartInfoBean>();
        // An existing selection wins over pendingSkuIds; the SKU list is used only when nothing is
        // selected.
        if (selectedItems != null && !selectedItems.isEmpty()) {
            CartBean.CartData.CartInfoBean tmp;
            CartBean.CartData.CartInfoBean cartItem;
            for (int i = 0; i < selectedItems.size(); i++) {
                tmp = selectedItems.get(i);
                for (int j = 0; j < cartItems.size(); j++) {
                    cartItem = cartItems.get(j);
                    // Rows match by cart id; a previously selected row that is no longer in the
                    // cart drops out of the selection.
                    if (cartItem.getCart_id() == tmp.getCart_id()) {
                        cartItem.setCheck(true);
                        checkeds.add(cartItem);
                    }
                }
            }
            // The selection is swapped to the new row objects so later contains and remove calls
            // find the ones in cartItems.
            selectedItems.clear();
            selectedItems.addAll(checkeds);
            updateTotalPrice();
        } else if (pendingSkuIds != null && !pendingSkuIds.isEmpty()) {
            CartBean.CartData.CartInfoBean tmp;
            String skuId;
            for (int i = 0; i < pendingSkuIds.size(); i++) {
                skuId = pendingSkuIds.get(i);
                for (int j = 0; j < cartItems.size(); j++) {
                    tmp = cartItems.get(j);
                    // SKU ids are compared as strings; every row with a matching SKU is checked.
                    if (TextUtils.equals(
                            String.valueOf(tmp.getProduct_sku_id()),
                            skuId)) {
                        tmp.setCheck(true);
                        checkeds.add(tmp);
                    }

                }
            }
            selectedItems.clear();
            selectedItems.addAll(checkeds);
            updateTotalPrice();
            // Cleared so the passed-in SKUs select rows only once.
            pendingSkuIds.clear();
        }
        // The adapter rebuilds its checked states from the row flags set above.
        cartAdapter.initCheckedStates();
        updateSelectAllState(cartItems);
    }

    /**
     * Handles taps inside a row, told apart by the id of the tapped child view.
     */
    @Override
    public void onItemChildClick(View childView,
                                 View parentView, int position) {
        selectedPosition = position;
        switch (childView.getId()) {
            case R.id.cartCount:
                if (cartAdapter == null)
                    break;
                // The row object already holds the new quantity, so the total shown is updated
                // before the server call.
                List<CartBean.CartData.CartInfoBean> cartBeans = cartAdapter
                        .getCartInfos();
                CartBean.CartData.CartInfoBean cartItem = cartBeans.get(position);
                updateTotalPrice();

                // A newer change of the same item replaces the pending update
                messageHandler.removeMessages(1, cartItem);
                Message message = new Message();
                message.what = 1;
                message.obj = cartItem;
                // The 300 ms delay groups quick quantity taps. The handler reads the item carried by
                // the message when it fires, so the quantity sent is the latest one rather than the
                // one at tap time.
                messageHandler.sendMessageDelayed(message, 300);
                break;
            // A checkbox tap is accepted only when the row's source fits the current selection
            // under isSameSource.
            case R.id.cb_selected:
                if (cartAdapter == null)
                    break;
                List<CartBean.CartData.CartInfoBean> items = cartAdapter.getCartInfos();
                CartBean.CartData.CartInfoBean item = items
                        .get(position);

                // A null row or a child that is not a CheckBox is ignored.
                if (item == null || !(childView instanceof CheckBox))
                    break;
                CheckBox cb = (CheckBox) childView;
                if (isSameSource(item)) {
                    if (cb.isChecked()) {
                        if (!selectedItems.contains(item)) {
                            selectedItems.add(item);
                        }
                    } else {
                        if (selectedItems.contains(item)) {
                            selectedItems.remove(item);
                        }
                    }
                    item.setCheck(cb.isChecked());
                    cartAdapter.setChecked(position, cb.isChecked());
                    updateTotalPrice();
                    updateSelectAllState(items);
                } else {
                    try {
                        // The row is redrawn from the adapter's state before the alert explains
                        // that the two kinds of items cannot be checked together.
                        cartAdapter.notifyDataSetChanged();
                        CommonDialogs
                                .showAlert(
                                        getActivity(),
                                        getString(R.string.can_not_add_pre_simple_at_same_time),
                                        getString(R.string.i_know), null, null,
                                        null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.goodsAttr:
                // A tap on the size opens the sizes of this row; the chosen one goes to cart/update.
                pendingDeleteItem = cartAdapter.getCartInfos().get(position);
                // The tapped label is kept so the REQUEST_UPDATE_SKU response can show the new
                // size in it.
                sizeTextView = (TextView) childView;
                // The popup lists the row's SKU sizes, is as wide as the tapped label and opens
                // below it; a choice calls onSizeSelected.
                SizePopup sizePopup = new SizePopup(getActivity(), pendingDeleteItem.getSku_sizes(), childView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                sizePopup.setListener(this);
                sizePopup.showBelowText(sizeTextView);
                break;
            // A tap on the row body records an event with the product id and name, then opens the
            // product page.
            case R.id.item_root:
                if (cartAdapter != null) {
                    List<CartBean.CartData.CartInfoBean> infos = cartAdapter.getCartInfos();
                    Map<String, String> contents = new HashMap<String, String>();
                    contents.put("productID", String.valueOf(infos.get(position).getProduct_id()));
                    contents.put("productName", String.valueOf(infos.get(position).getProduct_name()));
                    EventTracker.getInstance().recordEventWithParams(
                            getActivity(), "product_detail_enter", contents);
                    ProductDetailActivity
                            .launch(getActivity(), infos
                                    .get(position).getProduct_id() + "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the select-all box when the number of selected rows equals the number of rows given.
     * Example: 3 rows with 3 selected check it; 3 rows with 2 selected clear it.
     */
    private void updateSelectAllState(
            List<CartBean.CartData.CartInfoBean> cartItems) {
        List<CartBean.CartData.CartInfoBean> temp = new ArrayList<CartBean.CartData.CartInfoBean>();
        for (int i = 0; i < cartItems.size(); i++) {
            temp.add(cartItems.get(i));
        }

        if (temp.size() == selectedItems.size()) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }
    }

    /**
     * Tells whether a row may join the current selection. With nothing selected any row may. When
     * the first selected row has source "customer", only rows of that source may join; otherwise
     * only rows whose source is not "customer" may. Example: first selected "customer", candidate
     * "self" gives false.
     */
    private boolean isSameSource(CartBean.CartData.CartInfoBean item) {
        if (!selectedItems.isEmpty()) {
            CartBean.CartData.CartInfoBean i = selectedItems.get(0);
            if (TextUtils.equals(i.getSource(), "customer")) {
                return TextUtils.equals(i.getSource(), item.getSource());
            } else {
                return !TextUtils.equals(item.getSource(), "customer");
            }
        }
        return true;
    }

    /**
     * Needs at least one checked row, then asks for confirmation; only the positive button sends
     * cart/del.
     */
    private void deleteSelected() {
        if (selectedItems.size() == 0) {
            showToast("请选择要删除的商品");
        } else {
            try {
                CommonDialogs.showAlert(
                        getActivity(),
                        getString(R.string.deletedescrible),
                        getString(R.string.ok),
                        getString(R.string.dissmiss),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Ids are joined with a trailing comma. Example: cart ids 12 and
                                // 15 give "12,15,".
                                String sel = "";
                                for (CartBean.CartData.CartInfoBean item : selectedItems) {
                                    sel = TextUtils.isEmpty(String
                                            .valueOf(item.getCart_id())) ? sel
                                            : (sel + String.valueOf(item
                                            .getCart_id() + ","));
                                }
                                Map<String, String> params = NetApi.newParams();
                                params.put("access_token",
                                        UserManager.getInstance(getActivity())
                                                .getAccessToken());
                                params.put("cart_ids",
                                        sel);
                                params.put("uid",
                                        UserManager.getInstance(getActivity()).getUid());
                                // The rows are removed from cartItems only when the
                                // REQUEST_DELETE_SELECTED response succeeds.
                                startRequestDeferred(REQUEST_DELETE_SELECTED,
                                        NetApi.get("cart/del",
                                                params, OkResponse.class));
                            }
                        }, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes the one row in pendingDeleteItem after the user confirms; a null row only shows a
     * toast.
     */
    private void deleteCurrent() {
        if (pendingDeleteItem == null) {
            showToast("请选择要删除的商品");
        } else {
            try {
                CommonDialogs.showAlert(
                        getActivity(),
                        getString(R.string.deletedescrible),
                        getString(R.string.ok),
                        getString(R.string.dissmiss),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // pendingDeleteItem is read when the button is pressed, not when
                                // the dialog opens.
                                String sel = String.valueOf(pendingDeleteItem.getCart_id());
                                Map<String, String> params = NetApi.newParams();
                                params.put("access_token",
                                        UserManager.getInstance(getActivity())
                                                .getAccessToken());
                                params.put("cart_ids",
                                        sel);
                                params.put("uid",
                                        UserManager.getInstance(getActivity()).getUid());
                                startRequestDeferred(REQUEST_DELETE, NetApi.get(
                                        "cart/del", params,
                                        OkResponse.class));
                            }
                        }, null
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends cart/toCollect for one cart id; an empty id only shows a toast.
     */
    private void moveToFavorite(String cartId) {
        if (TextUtils.isEmpty(cartId)) {
            showToast("该商品不在购物袋中！");
        } else {
            // Kept in a field, though the response handling in this class does not read it.
            collectCartId = cartId;
            Map<String, String> params = NetApi.newParams();
            params.put("access_token", UserManager.getInstance(getActivity())
                    .getAccessToken());
            params.put("cart_id", cartId);
            startRequestDeferred(REQUEST_COLLECT, NetApi.get(
                    "cart/toCollect", params, OkResponse.class));
        }
    }

    /**
     * Pull-to-refresh callback: reloads the list at once and refreshes the shared cart count.
     */
    @Override
    public void onReload() {
        loadCart(false);
        CartManager.getInstance().refreshCartCount(getContext());
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Reloads the cart only when UserManager reports the user has changed.
     */
    @Override
    public void onLifecycleStart() {
        if (!UserManager.getInstance(getActivity()).isSameUser()) {
            loadCart(true);
        }
    }

    @Override
    public void onLifecycleStop() {
    }

    /**
     * Called from SizePopup with the chosen size; pendingDeleteItem must still be the row whose
     * size label was tapped.
     */
    @Override
    public void onSizeSelected(
            CartBean.CartData.CartInfoBean.SkuSize size) {
        // The text is kept until the server answers, then shown in sizeTextView.
        pendingSize = size.getSize();
        Map<String, String> params = NetApi.newParams();
        params.put("cart_id", String.valueOf(pendingDeleteItem.getCart_id()));
        params.put("product_id", String.valueOf(pendingDeleteItem.getProduct_id()));
        params.put("product_sku_id", String.valueOf(size.getProduct_sku_id()));
        params.put("uid", UserManager.getInstance(getActivity()).getUid());
        // The reply is handled under REQUEST_UPDATE_SKU, which shows the new size and reloads the
        // list.
        startRequest(REQUEST_UPDATE_SKU, NetApi.get("cart/update",
                params, OkResponse.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listeners added in onViewCreated so the notifiers stop calling this
        // fragment.
        LifecycleNotifier.getInstance().removeListener(this);
        CartCountNotifier.getInstance().removeListener(this);
    }

    /**
     * Title text with the count in parentheses. Example: 5 gives the title with "(5)", any count
     * above 99 shows the ellipsis marker, and 0 or less shows the plain title.
     */
    private void updateBadge(int count) {
        if (count <= 0) {
            setMessage("购物袋");
        } else {
            setMessage("购物袋("
                    + (count > 99 ? "···" : String.valueOf(count)) + ")");
        }
    }

    /**
     * Any cart count change updates the badge and reloads the list at once.
     */
    @Override
    public void onCartCountChanged(int count, boolean isDelete) {
        allChecked = isDelete;
        updateBadge(count);
        loadCart(false);
        // Reprices from the current selection right away; restoreSelection reprices again when the
        // reloaded list arrives.
        updateTotalPrice();
    }
}
