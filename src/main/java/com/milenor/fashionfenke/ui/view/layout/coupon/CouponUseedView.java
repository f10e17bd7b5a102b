/*
 * Shows the user's coupons from user/getUserCoupons with type fixed at 1, in a pull-to-refresh
 * list where every row has its mask shown and no selection mark. The first onPageShow starts the
 * load, and later loads come from onReload or the retry button on the error page. onResponse
 * clears the loading and empty states, then either passes the data to showCoupons or deals with
 * the failure. A failure toasts the message when rows already exist and otherwise shows an error
 * page with retry. The adapter and its holder read the coupons list that the view owns and that
 * showCoupons rebuilds.
 */
package com.milenor.fashionfenke.ui.view.layout.coupon;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.util.DateUtils;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.PageListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 优惠券已使用
 */

public class CouponUseedView extends BaseView implements PageListView.ListPageListener{
    private UsedCouponAdapter adapter;
    private PageListView couponList;
    /**
     * The one list the view owns and the adapter reads directly. showCoupons changes it in place,
     * so the adapter has to be notified after every change.
     */
    private List<CouponBean.CouponData.CouponInfo> coupons = new ArrayList<CouponBean.CouponData.CouponInfo>();
    /**
     * Cleared after the first onPageShow, so later showings keep the current list. After that,
     * reloads come only from onReload or the retry button.
     */
    private boolean firstLoad = true;
    public CouponUseedView(Context context) {
        this(context, null);
    }

    public CouponUseedView(Context context, AttributeSet attrs) {
       this(context,attrs,0);
    }

    /**
     * Inflates layout_coupon, sends the page callbacks to this class, and gives the ListView
     * transparent dp_14 dividers as row spacing and a transparent selector, so tapped rows show no
     * highlight.
     */
    public CouponUseedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_coupon,this);
        couponList = (PageListView) findViewById(R.id.coupon_list);
        couponList.setPageListListener(this);
        ListView lv = couponList.getRefreshableView();
        lv.setDivider(new ColorDrawable(getResources().getColor(R.color.transparent)));
        lv.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dp_14));
        lv.setSelector(new ColorDrawable(0));
        adapter = new UsedCouponAdapter();
        lv.setAdapter(adapter);
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // loadCoupons only sends the request, so the flag is dropped even if that first load later
        // fails.
        if (firstLoad) {
            loadCoupons(true, true);
            firstLoad = false;
        }
    }

    private static final int MODE_REFRESH = 1;
    private static final int MODE_LOAD_MORE = 2;

    /**
     * Builds the parameters from the stored access token and uid, then sends through
     * sendBackgroundRequest when showLoad is true and through sendRequest when it is false. The
     * refresh flag only chooses the request code.
     */
    private void loadCoupons(boolean refresh, boolean showLoad) {
        Map<String, String> param = NetApi.newParams();
        param.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
        param.put("uid", UserManager.getInstance(getContext()).getUid());
        param.put("type", String.valueOf(1));
        if (showLoad) {
            sendBackgroundRequest(refresh ? MODE_REFRESH : MODE_LOAD_MORE, NetApi.get("user/getUserCoupons", param, CouponBean.class));
        } else {
            sendRequest(refresh ? MODE_REFRESH : MODE_LOAD_MORE, NetApi.get("user/getUserCoupons", param, CouponBean.class));
        }
    }

    @Override
    public void onResponse(final int requestType, Response response) {
        super.onResponse(requestType, response);
        stopLoading();
        hideEmpty();
        couponList.onRefreshComplete();
        switch (requestType) {
            case MODE_REFRESH:
            case MODE_LOAD_MORE:
                // When the token handler reports true, the error page is shown and no data is
                // applied.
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
                    // A failure keeps a list that already has rows and only toasts the message.
                    // The error page with retry appears only when the list is empty.
                    if (coupons == null || coupons.isEmpty()) {
                        showError(requestType, response);
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                break;
        }
    }

    /**
     * Clears the list unless appending, adds any non-empty data, notifies the adapter and picks
     * the empty page or the list by the new count. For example, a load-more of 2 over 3 leaves 5,
     * and a refresh with empty data leaves 0 and shows the no_usecoupon page.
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
                adapter.notifyDataSetChanged();
            }
            if (adapter.getCount() < 1) {
                showEmptyMessage(R.drawable.ic_selectcoupon, getString(R.string.no_usecoupon), null, null);
            } else {
                hideEmpty();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showError(final int requestType, Response response) {
        // Uses ic_nowifi for network errors and ic_selectcoupon otherwise. Retry keeps the
        // original request code, so a retried refresh still replaces the list.
        showEmptyMessage(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.ic_selectcoupon, response.getErrorMessage(), getString(R.string.try_again), new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCoupons(requestType == MODE_REFRESH, true);
            }
        });
    }

    @Override
    public void onReload() {
        // The pull-to-refresh path always replaces the list and sends with showLoad false.
        loadCoupons(true, false);
    }

    @Override
    public void onLoadMore() {
        // No further page is requested; the footer is only set to a fixed state.
        couponList.setFootState(true, false, false, "");
    }

    /**
     * Reads the outer view's coupons list directly, and getItemId returns the position because
     * that is the list index.
     */
    public class UsedCouponAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        public UsedCouponAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return coupons == null ? 0 : coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons == null ? null : coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UsedCouponHolder holder;
            // A recycled row already carries its holder as its tag, so views are looked up once
            // per inflated row and rebound on each call.
            if (convertView == null) {
                holder = new UsedCouponHolder();
                convertView = inflater.inflate(R.layout.item_coupons_unused, parent, false);
                holder.initView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (UsedCouponHolder) convertView.getTag();
            }
            holder.bind(position);

            return convertView;
        }

        public class UsedCouponHolder extends ViewBinder {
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

                // The mask is sized to the whole row in a posted runnable so that it runs after
                // layout. Read right away, a fresh row still reports width and height 0.
                maskView = parent.findViewById(R.id.menban);
                maskView.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.setViewSize(maskView,itemView.getWidth(),itemView.getHeight());
                    }
                });
                maskView.setVisibility(View.VISIBLE);//这里只有不可用状态，所以一直显示
                selectedView.setVisibility(View.GONE);
            }

            @Override
            public void bind(int position) {
                final CouponBean.CouponData.CouponInfo item = (CouponBean.CouponData.CouponInfo) getItem(position);
                detailView.setText("满100减50");
                moneyView.setText(item.amount_yuan);
                fromView.setText(item.title);
                conditionView.setText(item.rules_desc);
                conditionView.setTextColor(getResources().getColor(R.color.color_9));
                // Start and end times are treated as seconds and multiplied by 1000L into the long
                // milliseconds Date expects. For example, start_time 3 becomes 3000 ms, and the
                // two formatted dates are joined by a hyphen.
                validityView.setText(DateUtils.formatDate(new Date(item.start_time*1000L)) + "-" + DateUtils.formatDate(new Date(item.end_time*1000L)));

            }
        }
    }
}
