/*
 * Shows the user's coupons in two lists, one usable for the current payment and one not, and lets
 * the user pick at most one usable coupon. The host sets the pay mode, amount, preset coupon id
 * and sku or cart ids, and the first onPageShow then calls loadCoupons. onResponse fills both
 * CouponAdapter instances through showCoupons, and in filter mode syncSelection preselects the
 * coupon whose id matches the preset one. The chosen position lives in the usable list's adapter,
 * which also turns the confirm button on or off. Confirming sends RESULT_CONFIRM to the callback,
 * which can then read getSelectedCounpon.
 */
package com.milenor.fashionfenke.ui.view.layout.coupon;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.CouponBean;
import com.milenor.fashionfenke.manager.SyncNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.receiver.PushReceiver;
import com.milenor.fashionfenke.ui.adapter.BaseRecyclerAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.DateUtils;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.NoScrollRecyclerView;
import com.brinetor.app.view.recyclerview.LinearDividerDecoration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 选择优惠券的列表
 */
public class SelectedCouponView extends BaseView implements View.OnClickListener {

    private boolean firstLoad = true; //标记该界面是否第一次加载

    /**
     * Backing lists handed to the adapters as they are, so each adapter shows these same list
     * instances.
     */
    private List<CouponBean.CouponData.CouponInfo> canUseCoupons = new ArrayList<>();
    private List<CouponBean.CouponData.CouponInfo> notUseCoupons = new ArrayList<>();
    private NoScrollRecyclerView canUseList;
    private NoScrollRecyclerView notUseList;
    /**
     * 根据支付方式的不同来调用不同的接口
     */
    private int payMode;
    private String payAmount;
    /**
     * Coupon id chosen earlier; it drives preselection in filter mode and keeps confirm enabled
     * when nothing is selected.
     */
    private String selectedCouponId;

    /**
     * payMode value that loads coupons filtered for this order; any other value lists all of the
     * user's coupons.
     */
    private static final int FILTER_TYPE = 1;
    /**
     * REQUEST_SELECT reports the usable-coupon count after a load; RESULT_CONFIRM reports the
     * confirm tap with no payload.
     */
    public static final int REQUEST_SELECT = 102;
    public static final int RESULT_CONFIRM = 103;
    private boolean firstSelection = true;
    private CouponAdapter canUseAdapter;
    private CouponAdapter notUseAdapter;
    private Button confirmButton;

    private String productSkuId;
    private String cartIds;
    private OnItemActionListener callBack;

    public SelectedCouponView(Context context) {
        this(context, null);
    }

    public SelectedCouponView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectedCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_selected_coupon, this);
        canUseList = (NoScrollRecyclerView) findViewById(R.id.canUsecoupon_list);
        notUseList = (NoScrollRecyclerView) findViewById(R.id.notUsecoupon_list);
        canUseList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The divider is transparent, so it only adds dp_14 of spacing between cards.
        canUseList.addItemDecoration(new LinearDividerDecoration(getContext(), LinearLayoutManager.VERTICAL, getResources().getDimensionPixelOffset(R.dimen.dp_14), getResources().getColor(R.color.transparent)));
        canUseAdapter = new CouponAdapter();
        canUseList.setAdapter(canUseAdapter);
        notUseList.setLayoutManager(new LinearLayoutManager(getContext()));
        notUseList.addItemDecoration(new LinearDividerDecoration(getContext(), LinearLayoutManager.VERTICAL, getResources().getDimensionPixelOffset(R.dimen.dp_14), getResources().getColor(R.color.transparent)));
        notUseAdapter = new CouponAdapter();
        // Items bound by this adapter get the mask, no check mark and no click handler.
        notUseAdapter.setEditable(false);//当前不可使用优惠券列表不支持单选
        notUseList.setAdapter(notUseAdapter);
        confirmButton = (Button) findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(this);

    }

    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }

    /**
     * These setters return this so they can be chained, and they must run before the first
     * onPageShow, since only that call loads.
     */
    public SelectedCouponView setPayMode(int payMode) {
        this.payMode = payMode;
        return this;
    }

    public SelectedCouponView setPayAmount(String payAmount) {
        this.payAmount = payAmount;
        return this;
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Coupons load only once; later shows keep the lists, and a reload comes only from the
        // retry button.
        if (firstLoad) {
            loadCoupons(true);
            firstLoad = false;
        }
    }

    private void loadCoupons(boolean background) {
        Map<String, String> map = NetApi.newParams();
        map.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
        map.put("uid", UserManager.getInstance(getContext()).getUid());

        // In filter mode nothing is requested when payAmount is empty, so onResponse is not called
        // and the lists stay blank.
        if (payMode == FILTER_TYPE) {//按订单筛选优惠券
            if (!TextUtils.isEmpty(payAmount)) {
                // The amount is sent with at most one item filter: the sku id if it is set,
                // otherwise the cart ids.
                map.put("pay_amount", payAmount);
                //单独购买
                if (!TextUtils.isEmpty(productSkuId))
                    map.put("product_sku_id", productSkuId);
                else if (!TextUtils.isEmpty(cartIds)) map.put("cart_ids", cartIds);

                // background chooses between sendBackgroundRequest and sendRequest; both endpoints
                // use request id 1, which onResponse switches on.
                if (background) sendBackgroundRequest(1, NetApi.get("user/filterCoupons", map, CouponBean.class));
                else sendRequest(1, NetApi.get("user/filterCoupons", map, CouponBean.class));
            }
        } else {
            // The unfiltered list is requested with type 0.
            map.put("type", String.valueOf(0));
            if (background) sendBackgroundRequest(1, NetApi.get("user/getUserCoupons", map, CouponBean.class));
            else sendRequest(1, NetApi.get("user/getUserCoupons", map, CouponBean.class));
        }
    }

    @Override
    public void onResponse(int i, Response response) {
        super.onResponse(i, response);
        stopLoading();
        hideEmpty();
        switch (i) {
            case 1:
                // When the token handler consumes the response, only the error view is shown and
                // the callback is not told.
                if (!InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    if (response.isSuccess()){//成功
                        CouponBean bean = (CouponBean) response;
                        if (bean.data != null) {
                            showCoupons(bean.data);
                        }
                    } else if (canUseCoupons == null || canUseCoupons.isEmpty()) {
                        showError(response);
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                    if (callBack != null) {
                        // Runs after success and failure alike; after a failure the count is of
                        // the coupons loaded before.
                        callBack.onItemAction(REQUEST_SELECT, canUseCoupons.size());
                    }
                } else {
                    showError(response);
                }
                break;
        }
    }

    private void showCoupons(CouponBean.CouponData data) {
        if (data.coupons != null && !data.coupons.isEmpty()) {
            // A list is only replaced when the server sends items; an empty or null array hides
            // the list and button but leaves the earlier contents in the backing list.
            canUseCoupons.clear();
            canUseCoupons.addAll(data.coupons);
            canUseAdapter.setItems(canUseCoupons);
            canUseList.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            canUseList.setVisibility(View.GONE);
            confirmButton.setVisibility(GONE);
        }
        if (data.other_coupons != null && !data.other_coupons.isEmpty()) {
            notUseCoupons.clear();
            notUseCoupons.addAll(data.other_coupons);
            notUseAdapter.setItems(notUseCoupons);
            notUseList.setVisibility(View.VISIBLE);
        } else {
            notUseList.setVisibility(GONE);
        }
        // Filter mode restores the preset selection, which already redraws the adapter; other
        // modes just redraw.
        if (canUseAdapter != null) {
            if (payMode == FILTER_TYPE) syncSelection();
            else canUseAdapter.notifyDataSetChanged();
        }
        // A coupon in either list counts as content; when both are empty the empty-state message
        // is shown.
        if (canUseAdapter.getDataCount() > 0 || notUseAdapter.getDataCount() > 0) {
            // Once coupons are on screen, PushReceiver.pendingCount is zeroed and SyncNotifier is
            // fired.
            PushReceiver.pendingCount = 0;

            SyncNotifier.getInstance().notifySync();
            hideEmpty();//隐藏Empty
        } else showEmptyMessage(R.drawable.base_ic_empty, getString(R.string.no_coupon), null, null);
    }

    /**
     * Selects the first usable coupon whose coupon_id equals selectedCouponId. With no match,
     * including a null preset id, the -100 sentinel clears the selection. Example: ids [a, b, c]
     * with preset b select position 1.
     */
    private void syncSelection() {
        if (canUseCoupons == null || canUseCoupons.isEmpty()) return;
        for (int i = 0; i < canUseCoupons.size(); i++) {
            if (canUseCoupons.get(i).coupon_id.equals(selectedCouponId)) {
                canUseAdapter.setSelectedPosition(i);
                return;
            }
        }
        canUseAdapter.setSelectedPosition(-100);
    }

    private void showError(Response response) {
        // A network failure shows the no-wifi image and any other error the coupon image; retry
        // reloads in the background.
        showEmptyMessage(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.ic_selectcoupon, response.getErrorMessage(), getString(R.string.try_again), new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCoupons(true);
            }
        });
    }

    /**
     * A negative position, such as the -100 sentinel, means nothing is chosen, and null is
     * returned.
     */
    public CouponBean.CouponData.CouponInfo getSelectedCounpon() {
        return canUseAdapter != null && canUseAdapter.getSelectedPosition() >= 0 ? canUseAdapter.getItems().get(canUseAdapter.getSelectedPosition()) : null;
    }

    public void setSelectedCouponId(String selectedCouponId) {
        this.selectedCouponId = selectedCouponId;
    }

    public void setSkuAndCartId(String productSkuId, String cartIds) {
        this.productSkuId = productSkuId;
        this.cartIds = cartIds;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                if (callBack != null) {
                    callBack.onItemAction(RESULT_CONFIRM, null);
                }
                break;
        }
    }

    /**
     * Passing -100 or any other negative value clears the choice and updates the confirm button.
     */
    public void setSelectionPosition(int selectedPosition) {
        if (canUseAdapter != null) {
            canUseAdapter.setSelectedPosition(selectedPosition);
        }
    }

    /**
     * Backs both lists; the usable list allows a single selection and the other list only
     * displays.
     */
    public class CouponAdapter extends BaseRecyclerAdapter<CouponBean.CouponData.CouponInfo> {
        private List<CouponBean.CouponData.CouponInfo> couponData;
        private LayoutInflater inflater;
        /**
         * -100 is the no-selection sentinel; every negative value is treated the same way.
         */
        private int selectedPosition = -100;
        private boolean editable = true;

        public CouponAdapter() {
            inflater = LayoutInflater.from(SelectedCouponView.this.getContext());
        }

        @Override
        public void setItems(List<CouponBean.CouponData.CouponInfo> items) {
            this.couponData = items;
            notifyDataSetChanged();
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        @Override
        public List<CouponBean.CouponData.CouponInfo> getItems() {
            return couponData;
        }


        @Override
        public int getDataCount() {
            return couponData == null ? 0 : couponData.size();
        }

        /**
         * With a preset coupon id, confirm is enabled whatever the position, so a deselection can
         * be confirmed; without one it is enabled only for a position of zero or more.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;

            if (!TextUtils.isEmpty(selectedCouponId)) {
                if (this.selectedPosition < 0) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(true);
                }
            } else {//没有选择过优惠券
                if (this.selectedPosition < 0) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                }
            }

            if (firstSelection) {
                firstSelection = false;
            }
            // A full refresh is needed because both the old and the new row change their check
            // image.
            notifyDataSetChanged();
        }

        @Override
        public void setListener(OnItemChildClickListener listener) {
            this.listener = listener;
        }


        @Override
        public TypedViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_coupons_unused, parent, false);
            return new CouponViewHolder(view);
        }

        @Override
        public void bindHolder(final TypedViewHolder holder, final int position) {
            holder.bindPosition(position);
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public class CouponViewHolder extends TypedViewHolder {
            private TextView moneyText, fromText, conditionText, validityText;//validityText 优惠券时间范围
            private TextView detailText;
            private ImageView checkImage;
            private RelativeLayout itemLayout;
            View itemView;
            View maskView;

            public CouponViewHolder(View view) {
                super(view);
                bindViews(view);

            }

            public void bindViews(View itemview) {
                itemView = itemview;
                moneyText = (TextView) itemview.findViewById(R.id.coupon_money);
                fromText = (TextView) itemview.findViewById(R.id.coupon_from);
                conditionText = (TextView) itemview.findViewById(R.id.condition_use);
                validityText = (TextView) itemview.findViewById(R.id.coupon_validity_date);
                detailText = (TextView) itemview.findViewById(R.id.coupon_detail);
                checkImage = (ImageView) itemview.findViewById(R.id.cb_selected);
                itemLayout = (RelativeLayout) itemview.findViewById(R.id.rlyt_coupon);
                maskView = itemview.findViewById(R.id.menban);
                // The item has no size yet, so the mask is sized in a posted runnable that reads
                // the width and height after the item has been laid out.
                maskView.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.setViewSize(maskView, itemView.getWidth(), itemView.getHeight());
                    }
                });
                // editable is read when the holder is created, so setEditable must be called
                // before the adapter's first items are bound.
                if (editable) maskView.setVisibility(View.GONE);
                else maskView.setVisibility(View.VISIBLE);

                checkImage.setVisibility(editable ? View.VISIBLE : View.GONE);
            }

            @Override
            public void bindPosition(final int position) {
                final CouponBean.CouponData.CouponInfo couponInfo = getItems().get(position);

                detailText.setText(couponInfo.coupon_desc);

                if (editable){
                    if (selectedPosition == position) {
                        checkImage.setImageResource(R.drawable.icon_validate);
                    } else {
                        checkImage.setImageResource(R.drawable.icon_unselected);
                    }
                    // Tapping the selected row clears it with -100; tapping any other row moves
                    // the single selection there.
                    itemLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectedPosition == position) setSelectedPosition(-100);
                            else setSelectedPosition(position);
                        }
                    });
                } else {
                    itemLayout.setOnClickListener(null);
                }

                moneyText.setText(couponInfo.amount_yuan);
                fromText.setText(couponInfo.title);
                conditionText.setText(couponInfo.rules_desc);
                // The times are in seconds; multiplying by 1000L gives milliseconds in long
                // arithmetic, so 1700000000 becomes 1700000000000 without int overflow.
                validityText.setText(DateUtils.formatDate(new Date(couponInfo.start_time * 1000L)) + "-" + DateUtils.formatDate(new Date(couponInfo.end_time * 1000L)));

            }

        }
    }
}
