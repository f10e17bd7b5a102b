/*
 * Fetches the logged-in user's cart total from "cart/cartCounts" and passes it to
 * CartCountNotifier. refreshCartCount does nothing when no user is logged in; otherwise it keeps
 * the given context, which must be an Activity because the request loader casts it, and the reply
 * arrives in listener.
 */
package com.milenor.fashionfenke.manager;

import android.app.Activity;
import android.content.Context;

import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.CartCounts;
import com.brinetor.app.net.RequestLoader;
import com.brinetor.app.net.ResponseCallback;
import com.brinetor.app.bean.Response;

import java.util.Map;

public class CartManager {

    private Context context;
    private RequestLoader requestHelper;

    public static final int CART_COUNT_REQUEST = 1;

    /**
     * Last cart total, shared statically across all CartManager objects;
     * CartCountNotifier.updateCartCount writes it.
     */
    public static int cartCount;

    public CartManager() {
    }

    public static CartManager getInstance() {
        // Returns a fresh object on every call, so each caller gets its own context and loader.
        return new CartManager();
    }

    private RequestLoader getRequestHelper() {
        if (requestHelper == null) {
            // The loader is built once per object with the context from the first refreshCartCount
            // call.
            requestHelper = new RequestLoader(context, listener, ((Activity) context).getClass().getName());
        }
        return requestHelper;
    }

    public void refreshCartCount(Context c) {
        context = c;

        if (UserManager.getInstance(c).isLogin()) {
            Map<String, String> params = NetApi.newParams();
            params.put("access_token", UserManager.getInstance(context).getAccessToken());
            getRequestHelper().run(CART_COUNT_REQUEST, NetApi.get("cart/cartCounts", params, CartCounts.class));
        }
    }

    public ResponseCallback listener = new ResponseCallback() {

        @Override
        public void onResult(int requestCode, Response response) {

            switch (requestCode) {
                case CART_COUNT_REQUEST:
                    if (response.isSuccess()) {
                        int count = ((CartCounts) response).getData().getTotal();
                        // The notifier compares against the old cartCount for the changed flag,
                        // then stores the new one.
                        CartCountNotifier.getInstance().updateCartCount(count);
                    }
                    break;
            }
        }
    };
}
