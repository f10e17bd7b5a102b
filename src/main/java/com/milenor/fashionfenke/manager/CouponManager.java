/*
 * Requests a new coupon for the logged-in user from "user/addCoupon" and reports the outcome
 * through CouponCallback. addCoupon stores the context and callback on this instance, then builds
 * the request; the reply arrives in listener. The callback gets null when no user is logged in, an
 * empty string when the request fails or returns no coupon data, and the coupon id otherwise.
 */
package com.milenor.fashionfenke.manager;

import android.app.Activity;
import android.content.Context;

import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.AddCouponBean;
import com.milenor.fashionfenke.entity.CouponBean;
import com.brinetor.app.net.RequestLoader;
import com.brinetor.app.net.ResponseCallback;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.DeviceUtils;

import java.util.Map;

public class CouponManager {

    private Context context;
    private RequestLoader requestHelper;
    private CouponCallback callback;

    public static int couponCount;

    public static final int COUPON_TYPE_ADD = 1;

    public CouponManager() {
    }

    public static CouponManager getInstance() {
        // Builds a new object each time, so callers don't share a context or callback.
        return new CouponManager();
    }

    private RequestLoader getRequestHelper() {
        if (requestHelper == null) {
            // The context given to addCoupon must be an Activity for this cast.
            requestHelper = new RequestLoader(context, listener, ((Activity) context).getClass().getName());
        }
        return requestHelper;
    }

    public void addCoupon(Context c, CouponCallback callback) {
        this.callback = callback;
        context = c;

        if (!UserManager.getInstance(context).isLogin()) {
            if (this.callback != null) {
                this.callback.onCouponAdded(null);
            }
            return;
        }

        Map<String, String> params = NetApi.newParams();
        params.put("uid", UserManager.getInstance(context).getUid());
        params.put("access_token", UserManager.getInstance(context).getAccessToken());
        params.put("coupon_type_id", String.valueOf("4"));
        // A long plus a String concatenates: millis 1234 and device id "abc" give "1234abc", so
        // calls in different milliseconds send different values.
        params.put("union_id", (System.currentTimeMillis() + DeviceUtils.getDeviceId(context)));

        getRequestHelper().run(COUPON_TYPE_ADD, NetApi.get("user/addCoupon", params, AddCouponBean.class));
    }

    public ResponseCallback listener = new ResponseCallback() {

        @Override
        public void onResult(int requestCode, Response response) {

            switch (requestCode) {
                case COUPON_TYPE_ADD:
                    if (response.isSuccess()) {
                        // AddCouponBean.data is read as a CouponInfo; a null value is reported as
                        // an empty id, the same as a failed request.
                        CouponBean.CouponData.CouponInfo info = ((AddCouponBean) response).data;
                        if (info != null) {
                            if (callback != null) {
                                callback.onCouponAdded(info.coupon_id);
                            }
                        } else {
                            if (callback != null) {
                                callback.onCouponAdded("");
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onCouponAdded("");
                        }
                    }
                    break;
            }
        }
    };

    public interface CouponCallback {
        public void onCouponAdded(String couponId);
    }
}
