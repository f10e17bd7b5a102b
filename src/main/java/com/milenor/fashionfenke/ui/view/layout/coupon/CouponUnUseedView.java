/*
 * Lists unused coupons in one of two modes, chosen by setMode before the first showing. Mode 0
 * calls user/getUserCoupons with type 0 and only displays the results. Mode 1 calls
 * user/filterCoupons for a pay amount plus either a SKU id or cart ids, shows a selection mark on
 * each row and lets the user pick at most one coupon. The selection is held in the adapter's
 * selectedPosition, and setSelected reports every change to the callback with CODE_SELECT. Every
 * handled response except an invalid token also reports the list size with CODE_LIST_SIZE, and
 * getSelectedCounpon turns the selection back into a coupon or null.
 */
package com.milenor.fashionfenke.ui.view.layout.coupon;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.CouponBean;
import com.milenor.fashionfenke.manager.SyncNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.receiver.PushReceiver;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.DateUtils;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 优惠券未使用
 */

public class CouponUnUseedView extends BaseView implements PageListView.ListPageListener {
    private UnUsedCouponAdapter adapter;
    private PageListView couponList;
    /**
     * Created in the three-argument constructor, which the other two constructors call. It is
     * therefore non-null once construction ends, and the adapter reads it directly.
     */
    private List<CouponBean.CouponData.CouponInfo> coupons;
    private boolean firstLoad = true;
    /**
     * Action codes passed through callback.onItemAction: CODE_SELECT carries the selected position
     * and CODE_LIST_SIZE carries the coupon count.
     */
    public static final int CODE_SELECT = 100;
    public static final int CODE_LIST_SIZE = 102;
    private OnItemActionListener callback;
    private int mode;//0查询全部未使用的优惠券，1列出可以使用的优惠券并供用户选择
    /**
     * After each mode-1 load it is compared with coupon_id to restore a selection, so it must be
     * set before that response arrives.
     */
    private String selectedCouponId;
    private String payAmount;
    private String skuId;
    private String cartIds;
    private int pageIndex;

    public void setCallBack(OnItemActionListener callback) {
        this.callback = callback;
    }

    /**
     * Must be called before the first showing, because loadCoupons picks the endpoint from it and
     * initView reads it when each row is first inflated. Returns this so the setters can be
     * chained.
     */
    public CouponUnUseedView setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public CouponUnUseedView setPayAmount(String payAmount) {
        this.payAmount = payAmount;
        return this;
    }

    public CouponUnUseedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_coupon, this);
        coupons = new ArrayList<CouponBean.CouponData.CouponInfo>();
        couponList = (PageListView) findViewById(R.id.coupon_list);
        // Allows pulling only from the start of the list, which gives pull-to-refresh.
        couponList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        couponList.setPageListListener(this);
        ListView lv = couponList.getRefreshableView();
        lv.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        lv.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dp_14));
        lv.setSelector(new ColorDrawable(0));
        adapter = new UnUsedCouponAdapter();
        lv.setAdapter(adapter);
    }

    public CouponUnUseedView(Context context) {
        this(context, null);
    }

    public CouponUnUseedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // The flag is cleared even if this first load fails or sends nothing, so later showings
        // keep whatever list is present.
        if (firstLoad) {
            loadCoupons(true, true);
            firstLoad = false;
        }
    }

    private static final int MODE_REFRESH = 1;
    private static final int MODE_LOAD_MORE = 2;

    private void loadCoupons(boolean refresh, boolean showLoad) {
        Map<String, String> param = NetApi.newParams();
        param.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
        param.put("uid", UserManager.getInstance(getContext()).getUid());

        // In mode 1 nothing is sent unless payAmount is non-empty. In that case onResponse never
        // runs for this call and no CODE_LIST_SIZE is reported. skuId takes priority: cart_ids is
        // added only when no SKU id is set, and with neither one only pay_amount is sent.
        if (mode == 1) {
            if (!TextUtils.isEmpty(payAmount)) {
                param.put("pay_amount", payAmount);
                if (!TextUtils.isEmpty(skuId)) {
                    param.put("product_sku_id", skuId);
                } else if (!TextUtils.isEmpty(cartIds)) {
                    param.put("cart_ids", cartIds);
                }
                if (showLoad) {
                    sendBackgroundRequest(refresh ? MODE_REFRESH : MODE_LOAD_MORE, NetApi.get("user/filterCoupons", param, CouponBean.class));
                } else {
                    sendRequest(refresh ? MODE_REFRESH : MODE_LOAD_MORE, NetApi.get("user/filterCoupons", param, CouponBean.class));
                }
            }
        } else {
            // Mode 0 queries getUserCoupons with type 0, and payAmount, skuId and cartIds are
            // ignored.
            param.put("type", String.valueOf(0));
            if (showLoad) {
                sendBackgroundRequest(refresh ? MODE_REFRESH : MODE_LOAD_MORE, NetApi.get("user/getUserCoupons", param, CouponBean.class));
            } else {
                sendRequest(refresh ? MODE_REFRESH : MODE_LOAD_MORE, NetApi.get("user/getUserCoupons", param, CouponBean.class));
            }
        }
    }

    @Override
    public void onResponse(final int requestType, Response response) {
        super.onResponse(requestType, response);
        stopLoading();
        couponList.onRefreshComplete();
        hideEmpty();
        switch (requestType) {
            case MODE_REFRESH:
            case MODE_LOAD_MORE:
                // When the token handler reports true, the error page is shown and the method
                // returns before the CODE_LIST_SIZE callback.
                if (InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    showError(requestType, response);
                    return;
                }
                if (response.isSuccess()) {
                    CouponBean couponBean = (CouponBean) response;
                    if (couponBean.data != null) {
                        // Only MODE_LOAD_MORE appends to the list; MODE_REFRESH replaces it.
                        showCoupons(couponBean.data.coupons, requestType == MODE_LOAD_MORE);
                    }
                } else {
                    // On failure a list that already has rows is kept and only the message is
                    // toasted. The error page with its retry button appears only when there is
                    // nothing to show.
                    if (coupons == null || coupons.isEmpty()) {
                        showError(requestType, response);
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                // Sent after each handled response, failed ones included, with the current count.
                // For example, a failed refresh over 4 shown coupons still reports 4.
                if (callback != null) {
                    callback.onItemAction(CODE_LIST_SIZE, coupons.size());
                }
                break;
        }
    }

    /**
     * Clears the list unless appending, adds any non-empty data, redraws and then picks the empty
     * page or the list by the new count. For example, a refresh returning 2 coupons over 6 leaves
     * 2, and a refresh with null data leaves 0 and shows the no_coupon page.
     */
    private void showCoupons(final List<CouponBean.CouponData.CouponInfo> data, boolean append) {
        couponList.onRefreshComplete();
        try {
            if (!append) {
                coupons.clear();
            }
            if (data != null && data.size() > 0) {
                coupons.addAll(data);
            }

            if (adapter != null) {
                // In mode 1 the redraw comes from setSelected inside highlightSelected, which also
                // restores the chosen coupon.
                if (mode == 1) {
                    highlightSelected();
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
            if (adapter.getCount() < 1) {
                showEmptyMessage(R.drawable.base_ic_empty, getString(R.string.no_coupon), null, null);
            } else {
                // Once any coupon is shown, the static PushReceiver.pendingCount is reset to 0 and
                // SyncNotifier is told to sync. An empty result leaves both unchanged.
                PushReceiver.pendingCount = 0;
                SyncNotifier.getInstance().notifySync();
                hideEmpty();
            }
        } catch (Exception e) {
            // Any exception during the update, including one from highlightSelected, is printed
            // and swallowed.
            e.printStackTrace();
        }
    }

    /**
     * Selects the first row whose coupon_id equals selectedCouponId, and otherwise sets -100. An
     * empty list returns without changing the selection. For example, ids a, b, c with
     * selectedCouponId b select position 1, while a null selectedCouponId matches nothing and
     * clears the selection.
     */
    private void highlightSelected() {
        if (coupons == null || coupons.isEmpty()) {
            return;
        }
        for (int i = 0; i < coupons.size(); i++) {
            if (coupons.get(i).coupon_id.equals(selectedCouponId)) {
                adapter.setSelected(i);
                return;
            }
        }
        // 没有匹配的优惠券时清除选中
        adapter.setSelected(-100);
    }

    private void showError(final int requestType, Response response) {
        // Uses ic_nowifi for network errors and ic_selectcoupon otherwise. The retry button
        // reloads with the same request code and showLoad true, so a retried refresh still
        // replaces the list.
        showEmptyMessage(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.ic_selectcoupon, response.getErrorMessage(), getString(R.string.try_again), new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCoupons(requestType == MODE_REFRESH, true);
            }
        });
    }

    @Override
    public void onReload() {
        // The pull-to-refresh path always replaces the list in full and sends with showLoad false.
        loadCoupons(true, false);
    }

    @Override
    public void onLoadMore() {
        // No further page is requested here; the footer is only set to a fixed state.
        couponList.setFootState(true, false, false, "");
    }

    /**
     * Any negative selection, such as -100, gives null; otherwise the result is the coupon at the
     * selected index.
     */
    public CouponBean.CouponData.CouponInfo getSelectedCounpon() {
        return adapter != null && adapter.getSelected() >= 0 ? (CouponBean.CouponData.CouponInfo) adapter.getItem(adapter.getSelected()) : null;
    }

    public class UnUsedCouponAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * An index into coupons, where a negative value means no selection. It starts at 0, Java's
         * int default, until setSelected runs.
         */
        private int selectedPosition;
        private OnItemChildClickListener selectListener;

        /**
         * Reports every change to the callback with CODE_SELECT, including -100, then calls
         * notifyDataSetChanged so every row redraws its mark.
         */
        public void setSelected(int position) {
            this.selectedPosition = position;
            if (callback != null) {
                callback.onItemAction(CODE_SELECT, selectedPosition);
            }
            notifyDataSetChanged();
        }

        public void setSelectListener(OnItemChildClickListener selectListener) {
            this.selectListener = selectListener;
        }

        public int getSelected() {
            return selectedPosition;
        }

        public UnUsedCouponAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return coupons == null ? 0 : coupons.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for an empty list instead of indexing into it.
            return coupons == null || coupons.isEmpty() ? null : coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UnUsedCouponHolder holder;
            if (convertView == null) {
                holder = new UnUsedCouponHolder();
                convertView = inflater.inflate(R.layout.item_coupons_unused, parent, false);
                holder.initView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (UnUsedCouponHolder) convertView.getTag();
            }
            holder.bind(position);

            return convertView;
        }

        public class UnUsedCouponHolder extends ViewBinder {
            private TextView moneyView;//优惠券金额
            private TextView fromView;//来自xxx
            private TextView conditionView;//使用条件
            private TextView validityView;//有效日期
            private TextView detailView;
            private RelativeLayout couponLayout;
            private ImageView selectedView;
            View itemView;
            View maskView;

            @Override
            public void initView(View parent) {
                itemView = parent;
                moneyView = (TextView) parent.findViewById(R.id.coupon_money);
                fromView = (TextView) parent.findViewById(R.id.coupon_from);
                conditionView = (TextView) parent.findViewById(R.id.condition_use);
                validityView = (TextView) parent.findViewById(R.id.coupon_validity_date);
                detailView = (TextView) parent.findViewById(R.id.coupon_detail);
                selectedView = (ImageView) parent.findViewById(R.id.cb_selected);
                couponLayout = (RelativeLayout) parent.findViewById(R.id.rlyt_coupon);

                maskView = parent.findViewById(R.id.menban);
                maskView.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.setViewSize(maskView, itemView.getWidth(), itemView.getHeight());
                    }
                });
                maskView.setVisibility(View.GONE);
                // The selection mark is shown only in mode 1, and the mask stays hidden on every
                // row here.
                selectedView.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void bind(final int position) {
                final CouponBean.CouponData.CouponInfo item = (CouponBean.CouponData.CouponInfo) getItem(position);
                detailView.setText(item.coupon_desc);
                // The mark and the click handler are set again on every bind because a recycled
                // holder may have shown another position. The listener captures this bind's
                // position.
                if (mode == 1) {
                    if (selectedPosition == position) {
                        selectedView.setImageResource(R.drawable.icon_validate);
                    } else {
                        selectedView.setImageResource(R.drawable.icon_unselected);
                    }
                    couponLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the selected row clears the selection with -100, and tapping
                            // another row moves the selection there, so at most one coupon is
                            // selected.
                            if (selectedPosition == position) {
                                setSelected(-100);
                            } else {
                                setSelected(position);
                            }
                        }
                    });
                }
                moneyView.setText(item.amount_yuan);
                fromView.setText(item.title);
                conditionView.setText(item.rules_desc);
                // Start and end times are treated as seconds. Multiplying by 1000L makes the
                // product a long and gives Date its milliseconds, so end_time 2 becomes 2000 ms.
                validityView.setText(DateUtils.formatDate(new Date(item.start_time * 1000L)) + "-" + DateUtils.formatDate(new Date(item.end_time * 1000L)));

            }
        }
    }

    public void setSelectedCouponId(String selectedCouponId) {
        this.selectedCouponId = selectedCouponId;
    }

    /**
     * Read only by loadCoupons in mode 1 on the next load, where skuId is used over cartIds when
     * both are set.
     */
    public void setSkuAndCartId(String skuId, String cartIds) {
        this.skuId = skuId;
        this.cartIds = cartIds;
    }
}
