/*
 * Shows a pull-to-refresh list of coupons inside a page. The first onPageShow loads in the
 * background; reload, pull and the retry button load in the foreground. loadCoupons picks one of
 * two endpoints by type and tags each request with a mode. onResponse uses that mode in
 * showCoupons to replace or extend the shared coupons list, which CouponAdapter reads directly.
 * After each response, the listener set by setCallBack gets the coupon count. Callers set the
 * type, the amount and the sku or cart ids before the page is first shown, because the first load
 * reads them.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.CouponBean;
import com.milenor.fashionfenke.entity.CouponBean.CouponData.CouponInfo;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.SyncNotifier;
import com.milenor.fashionfenke.receiver.PushReceiver;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.DateUtils;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CouponOtherUseView extends BaseView
        implements
        PageListView.ListPageListener {

    /**
     * Request tags that come back as onResponse's action. MODE_FILTER replaces the list and
     * MODE_APPEND adds to it.
     */
    private static final int MODE_FILTER = 1;
    private static final int MODE_APPEND = 2;
    private PageListView listView;

    private CouponAdapter adapter;

    /**
     * Only the first onPageShow loads, and it loads in the background. Later loads come from
     * onReload.
     */
    private boolean firstLoad = true;

    /**
     * Shared with CouponAdapter, which reads its count and items straight from this list.
     */
    private List<CouponInfo> coupons = new ArrayList<>();

    /**
     * A value of 1 loads coupons filtered for a payment; any other value loads the user's coupon
     * list.
     */
    private int type;

    private String amount;

    private OnItemActionListener callBack;
    /**
     * Fired after every coupon response, with the current coupon count as an Integer.
     */
    public static final int COUPON_SELECT_EVENT = 99901;

    private String selectedCouponId;

    public CouponOtherUseView(Context context) {
        this(context, null);
    }

    public CouponOtherUseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponOtherUseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.layout_coupon, this);
        listView = (PageListView) findViewById(R.id.coupon_list);

        // listview
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setPageListListener(this);
        ListView refreshableView = listView.getRefreshableView();
        // A transparent divider that is dp_14 tall spaces the rows apart. The zero-color selector
        // hides the pressed highlight.
        refreshableView.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        refreshableView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dp_14));
        refreshableView.setSelector(new ColorDrawable(0));

        adapter = new CouponAdapter();
        refreshableView.setAdapter(adapter);

    }

    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }

    public CouponOtherUseView setType(int type) {
        this.type = type;
        return this;
    }

    public CouponOtherUseView setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if (firstLoad) {
            loadCoupons(true, true);
            firstLoad = false;
        }
    }

    /**
     * filter picks the replace mode over the append mode, and bg picks sendBackgroundRequest over
     * sendRequest.
     */
    private void loadCoupons(boolean filter, boolean bg) {
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
        params.put("uid", UserManager.getInstance(getContext()).getUid());
        String path;
        if (type == 1)
        {
            path = "user/filterCoupons";
            // The filtered endpoint needs a payment amount. If none is set, the method returns
            // without sending anything, so no response and no count event follow.
            if (!TextUtils.isEmpty(amount)) {
                params.put("pay_amount", amount);
            } else {
                return;
            }

            // A sku id wins over cart ids; only one of the two is sent.
            if (!TextUtils.isEmpty(skuId)) {

                params.put("product_sku_id", skuId);

            } else if (!TextUtils.isEmpty(cartIds)) {

                params.put("cart_ids", cartIds);
            }

            if (bg) {
                sendBackgroundRequest(filter ? MODE_FILTER : MODE_APPEND, NetApi.get(path, params, CouponBean.class));
            } else {
                sendRequest(filter ? MODE_FILTER : MODE_APPEND, NetApi.get(path, params, CouponBean.class));
            }
        } else {
            path = "user/getUserCoupons";
            // The user coupon endpoint is always asked with type "0".
            params.put("type", String.valueOf(0));
            if (bg) {
                sendBackgroundRequest(filter ? MODE_FILTER : MODE_APPEND, NetApi.get(path, params, CouponBean.class));
            } else {
                sendRequest(filter ? MODE_FILTER : MODE_APPEND, NetApi.get(path, params, CouponBean.class));
            }
        }

    }

    @Override
    public void onResponse(int action, Response response) {
        super.onResponse(action, response);

        stopLoading();
        hideEmpty();
        // Loading, the empty view and the pull indicator are all reset before the action is
        // checked, so every response ends the refresh.
        listView.onRefreshComplete();

        switch (action) {
            case MODE_FILTER:
            case MODE_APPEND:
                // An invalid-token response gets the error view, and its data is not used.
                if (InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    showErrorView(action, response);
                    break;
                }

                if (response.isSuccess()) {

                    CouponBean coupon = (CouponBean) response;
                    if (coupon.data != null) {
                        // Appends only when the request was tagged MODE_APPEND; otherwise the list
                        // is replaced.
                        showCoupons(coupon.data.other_coupons, action == MODE_APPEND);
                    }

                } else if (coupons != null && !coupons.isEmpty()) {
                    showLongToast(response.getErrorMessage());
                } else {

                    showErrorView(action, response);
                }

                if (callBack != null) {

                    // Runs after success and failure alike, so the count may be zero or come from
                    // the list that was kept.
                    callBack.onItemAction(COUPON_SELECT_EVENT, coupons.size());
                }
                break;

            default:
                break;
        }
    }

    /**
     * The adapter's count reads this.coupons, so the empty check after the update sees the new
     * size. A null or empty incoming list still clears the list in replace mode. When coupons are
     * shown, the pending push count is reset to 0 and a sync notification is sent.
     */
    private void showCoupons(List<CouponInfo> coupons, boolean append) {

        listView.onRefreshComplete();
        try {
            if (!append) {
                this.coupons.clear();
            }

            if (coupons != null && coupons.size() > 0) {
                this.coupons.addAll(coupons);
            }

            if (adapter.getCount() < 1) {
                showEmptyMessage(R.drawable.ic_selectcoupon, getString(R.string.no_unusecoupon), null, null);
            } else {
                PushReceiver.pendingCount = 0;
                SyncNotifier.getInstance().notifySync();
                hideEmpty();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectCurrent() {
        if (coupons == null || coupons.isEmpty()) {
            return;
        }
        for (int i = 0; i < coupons.size(); i++) {

            if (coupons.get(i).coupon_id.equals(selectedCouponId)) {
                adapter.setSelectedPosition(i);
                return;
            }
        }

        // -100 is the "no selection" marker; getSelectedCounpon treats any negative position as
        // none.
        adapter.setSelectedPosition(-100);
    }

    private void showErrorView(int action, Response response) {
        showEmptyMessage(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.ic_selectcoupon, response.getErrorMessage(), getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCoupons(true, false);
            }
        });

    }

    @Override
    public void onReload() {
        loadCoupons(true, false);
    }

    @Override
    public void onLoadMore() {

        // display no more
        listView.setFootState(true, false, false, "");

    }

    /**
     * Returns null until a position of 0 or more is set on the adapter.
     */
    public CouponInfo getSelectedCounpon() {
        if (adapter != null && adapter.getSelectedPosition() >= 0) {
            return (CouponInfo) adapter.getItem(adapter.getSelectedPosition());
        }

        return null;
    }

    public void setSelectedCouponId(String id) {

        this.selectedCouponId = id;
    }

    private String skuId;
    private String cartIds;

    /**
     * Only the filtered endpoint reads these, and the sku id is used when both are set.
     */
    public void setSkuAndCartId(String skuId, String cartId) {
        this.skuId = skuId;
        this.cartIds = cartId;
    }

    public class CouponAdapter extends BaseAdapter {

        private LayoutInflater inflater = LayoutInflater.from(CouponOtherUseView.this.getContext());
        /**
         * Starts at the -100 "no selection" marker. Setting a position redraws all rows.
         */
        private int selectedPosition = -100;

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public int getCount() {
            return coupons == null ? 0 : coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons == null || coupons.isEmpty() ? null : coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CouponViewHolder holder;
            if (convertView == null) {
                holder = new CouponViewHolder();
                convertView = inflater.inflate(R.layout.item_coupons_unused, parent, false);
                holder.initView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CouponViewHolder) convertView.getTag();
            }
            holder.bind(position);
            return convertView;
        }

        public class CouponViewHolder
                extends ViewBinder {

            private TextView moneyView;
            private TextView fromView;
            private TextView conditionView;
            private TextView validityView;
            private TextView detailView;
            private ImageView checkBox;
            View itemView;
            private RelativeLayout couponLayout;
            View maskView;

            /**
             * init various views.
             *
             * @param rootView parent layout you use inflate to create.
             */
            @Override
            public void initView(View rootView) {
                itemView = rootView;
                moneyView = (TextView) rootView.findViewById(R.id.coupon_money);
                fromView = (TextView) rootView.findViewById(R.id.coupon_from);
                conditionView = (TextView) rootView.findViewById(R.id.condition_use);
                validityView = (TextView) rootView.findViewById(R.id.coupon_validity_date);
                detailView = (TextView) rootView.findViewById(R.id.coupon_detail);
                checkBox = (ImageView) rootView.findViewById(R.id.cb_selected);

                couponLayout = (RelativeLayout) rootView.findViewById(R.id.rlyt_coupon);
                maskView = rootView.findViewById(R.id.menban);
                // size the mask to the item once it has been laid out
                maskView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The mask takes the size the item has after layout; the post delays this
                        // until the width and height are known.
                        ViewUtils.setViewSize(maskView, itemView.getWidth(), itemView.getHeight());

                    }
                });
                // Every row keeps its mask shown and its check mark hidden, whichever coupon is
                // selected.
                maskView.setVisibility(View.VISIBLE);

                LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout_right);
                checkBox.setVisibility(View.GONE);
            }

            /**
             * 绑定view
             *
             * @param position
             */
            @Override
            public void bind(int position) {

                CouponInfo coupon = (CouponInfo) getItem(position);

                detailView.setText(coupon.coupon_desc);
                moneyView.setText(coupon.amount_yuan);
                fromView.setText(coupon.title);

                conditionView.setText(coupon.rules_desc);
                conditionView.setTextColor(CouponOtherUseView.this.getResources().getColor(R.color.color_9));


                // Times are stored in seconds; multiplying by 1000L gives the milliseconds Date
                // expects, as a long. For example, 1 becomes 1000 ms.
                validityView.setText(DateUtils.formatDate(new Date(coupon.start_time * 1000L)) + "-" + DateUtils.formatDate(new Date(coupon.end_time * 1000L)));


            }

        }
    }


}
