/*
 * Fetches per-status order counts for the logged-in user from "order/getOrderCountByStatus" and
 * reports only the non-payment count to the callback given to loadOrderCount. Not being logged in,
 * a failed reply, or missing data or non_payment section all end without any callback, so callers
 * cannot tell these cases from a reply still pending.
 */
package com.milenor.fashionfenke.manager;

import android.app.Activity;
import android.content.Context;

import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.OrderCountBean;
import com.brinetor.app.net.RequestLoader;
import com.brinetor.app.net.ResponseCallback;
import com.brinetor.app.bean.Response;

import java.util.Map;

public class OrderCountManager {

    private Context context;
    private RequestLoader requestHelper;
    private OrderCountCallback callback;

    public static final int ORDER_COUNT_REQUEST = 1;

    public static int orderCount;

    public OrderCountManager() {
    }

    public static OrderCountManager getInstance() {
        // Each call returns a new object holding its own context, callback and loader.
        return new OrderCountManager();
    }

    private RequestLoader getRequestHelper() {
        if (requestHelper == null) {
            // Requires the context given to loadOrderCount to be an Activity for this cast; the
            // loader is built once per object.
            requestHelper = new RequestLoader(context, responseListener, ((Activity) context).getClass().getName());
        }
        return requestHelper;
    }

    public void loadOrderCount(Context c, OrderCountCallback callback) {
        this.context = c;
        this.callback = callback;

        if (UserManager.getInstance(c).isLogin()) {
            Map<String, String> params = NetApi.newParams();
            params.put("access_token", UserManager.getInstance(context).getAccessToken());
            params.put("uid", UserManager.getInstance(context).getUid());
            getRequestHelper().run(ORDER_COUNT_REQUEST, NetApi.get("order/getOrderCountByStatus", params, OrderCountBean.class));
        }
    }

    public ResponseCallback responseListener = new ResponseCallback() {

        @Override
        public void onResult(int requestCode, Response response) {

            switch (requestCode) {
                case ORDER_COUNT_REQUEST:
                    if (response.isSuccess()) {
                        OrderCountBean orderBean = (OrderCountBean) response;
                        if (orderBean.getData() != null && orderBean.getData().getNon_payment() != null) {
                            // Only the count from non_payment is passed on; any other status
                            // counts in the reply are dropped.
                            OrderCountManager.this.callback.onNonPaymentCount(orderBean.getData().getNon_payment().getCount());
                        }
                    }
                    break;
            }
        }
    };

    public interface OrderCountCallback {
        public void onNonPaymentCount(int count);
    }
}
