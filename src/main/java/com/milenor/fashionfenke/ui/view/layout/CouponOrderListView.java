/*
 * Shows the promotion-code order records of one type (1 for not withdrawn, 2 for withdrawn) in a
 * RecyclerView. The caller sets the type with setType, which also sets the adapter mode, before
 * the page is shown. The first onPageShow sends the request, and later shows do not reload. A
 * successful response reports the amount to the OnItemActionListener under totalMoneyCode and adds
 * the orders to the list. An error shows an empty state whose retry button sends the same request
 * again.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.CouponOrderBean;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.adapter.coupon.CouponOrderAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.recyclerview.LinearDividerDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 名称：获取推广码记录
 */
public class CouponOrderListView extends BaseView {
    /************************** 变量定义 **********************************/
    private RecyclerView orderList;
    private CouponOrderAdapter adapter;
    /**
     * Makes onPageShow load only once per instance.
     */
    private boolean firstLoad = true;
    private int type;

    private double totalMoney;
    private OnItemActionListener callBack;
    private List<CouponOrderBean.CouponOrderData.CouponOrderInfo> orders = new ArrayList<>();
    /**
     * Neither paging value changes in this class, so each request asks for page 1 with up to 1000
     * records.
     */
    private int pageSize = 1000;
    private int pageIndex = 1;
    /************************** Id规则 **********************************/
    public static final int totalMoneyCode = 190;

    /************************** 接口常量 **********************************/
    private static final int typeUnwithdrawn = 1;
    private static final int typeWithdrawn = 2;

    /************************** 构造方法 **********************************/

    public CouponOrderListView(Context context) {
        this(context, null);
    }

    public CouponOrderListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponOrderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_coupon_order_list, this);
        orderList = (RecyclerView) findViewById(R.id.order_list);
        adapter = new CouponOrderAdapter(context);
        orderList.setLayoutManager(new LinearLayoutManager(context));
        orderList.addItemDecoration(new LinearDividerDecoration(context, RecyclerView.VERTICAL, getResources().getDimensionPixelOffset(R.dimen.dp_15), getResources().getColor(R.color.transparent)));
        orderList.setAdapter(adapter);
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }

    /**
     * Must come before the first onPageShow, because loadOrders reads the type field at that
     * point.
     */
    public void setType(int type) {
        this.type = type;
        adapter.setMode(type);
    }

    /**
     * 页面展示出来执行
     */
    @Override
    public void onPageShow() {
        super.onPageShow();
        if (firstLoad) {
            loadOrders(type);
            firstLoad = false;
        }
    }

    private void loadOrders(int type) {
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
        params.put("page_index", String.valueOf(this.pageIndex));//当前页
        params.put("page_size", String.valueOf(pageSize));
        params.put("type", String.valueOf(type));//1 未提现；2 已提现；
        // Type 1 uses request code 1, and any other value uses 2. For example, type 0 is sent to
        // the server as "0" but handled under code 2.
        sendRequest(type == typeUnwithdrawn ? typeUnwithdrawn : typeWithdrawn, NetApi.get("order/getPromotionCodeOrder", params, CouponOrderBean.class));
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        super.onResponse(requestCode, response);
        switch (requestCode) {
            case typeUnwithdrawn:
            case typeWithdrawn:
                if (response.isSuccess()) {
                    CouponOrderBean data = (CouponOrderBean) response;
                    if (data.getData() != null) {
                        // The assignment to totalMoney sits inside the callback argument, so it
                        // only runs when callBack is set. Without a callback, getTotalMoney stays
                        // 0.
                        if (callBack != null) callBack.onItemAction(totalMoneyCode, totalMoney = data.getData().getAmount());
                        appendOrders(data.getData().getOrder_codes());
                    }
                } else {
                    showEmptyWithNetFlag(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry uses the current type field, so a type changed after the first
                            // load is the one requested.
                            loadOrders(type);
                        }
                    }, response.isNetWorkError());
                }
                break;
        }
    }

    private void appendOrders(List<CouponOrderBean.CouponOrderData.CouponOrderInfo> data) {
        if (data == null || data.isEmpty()) {
            // The message names the type; type 1 reads "未提现" and any other reads "提现".
            showEmpty("暂无" + (type == typeUnwithdrawn ? "未提现" : "提现") + "订单");
        } else {
            // New records are added after the existing ones rather than replacing them, and the
            // whole accumulated list is passed to the adapter.
            orders.addAll(data);
            adapter.setItems(orders);
        }
    }
}
