/*
 * Singleton that links the followed-brand count request to one registered ConnectionListener.
 * requestAttentionCount checks login, cancels any running request and asks for the followed
 * brands. The callback turns the list size into a count for the listener. notifyAttentionChanged
 * and the logged-out path call the listener directly, and every path does nothing when no listener
 * is registered.
 */
package com.milenor.fashionfenke.manager.designer;

import android.content.Context;

import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.FollowDesigners;
import com.milenor.fashionfenke.manager.UserManager;
import com.brinetor.app.bean.Response;
import com.brinetor.app.net.RequestLoader;
import com.brinetor.app.net.ResponseCallback;

import java.util.Map;

/**
 * Holds the one screen that shows how many brands the user follows, and runs the request that
 * counts them.
 */
public class RequestManager {

    public interface ConnectionListener {

        void onAttentionCountChanged(int count);

        void onAttentionChanged();

        void onAttentionCleared();
    }

    private static final int REQUEST_ATTENTION_COUNT = 1;
    /** 一页取回全部关注的品牌 */
    private static final int COUNT_PAGE_SIZE = 1000;

    /**
     * Created on the first getInstance call.
     */
    private static RequestManager instance;

    /**
     * A single slot: register replaces the previous listener instead of adding one.
     */
    private ConnectionListener listener;
    /**
     * Loader of the running count request, or null when none is running.
     */
    private RequestLoader loader;

    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void register(ConnectionListener listener) {
        this.listener = listener;
    }

    public void unregister() {
        this.listener = null;
    }

    /**
     * A count request still running is dropped; its answer reaches no one.
     */
    public void cancelAll() {
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
    }

    public void notifyAttentionChanged() {
        if (listener != null) {
            listener.onAttentionChanged();
        }
    }

    /**
     * Logged out: the listener is cleared at once. Logged in: the followed brands are fetched and
     * their number is passed on.
     */
    public void requestAttentionCount(Context context) {
        UserManager userManager = UserManager.getInstance(context);
        if (!userManager.isLogin()) {
            if (listener != null) {
                listener.onAttentionCleared();
            }
            return;
        }
        // Cancelled first, so two quick calls produce one answer, from the later request.
        cancelAll();
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", userManager.getAccessToken());
        params.put("page_index", "1");
        // Only page 1 is fetched with size 1000, so the count reported is at most 1000.
        params.put("page_size", String.valueOf(COUNT_PAGE_SIZE));
        loader = new RequestLoader(context, callback, getClass().getName());
        loader.run(REQUEST_ATTENTION_COUNT, NetApi.get(context, "product/getFollowDesigners", params, FollowDesigners.class));
    }

    private ResponseCallback callback = new ResponseCallback() {

        @Override
        public void onResult(int requestCode, Response response) {
            // Failed answers, other request codes and a missing listener are all ignored, so the
            // listener keeps its last count.
            if (requestCode != REQUEST_ATTENTION_COUNT || !response.isSuccess() || listener == null) {
                return;
            }
            FollowDesigners.DataBean data = ((FollowDesigners) response).getData();
            // Missing data or a missing list counts as 0; a list of three designers gives 3.
            int count = data == null || data.getDesigners_list() == null ? 0 : data.getDesigners_list().size();
            listener.onAttentionCountChanged(count);
        }
    };
}
