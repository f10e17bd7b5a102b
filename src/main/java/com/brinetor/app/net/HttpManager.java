package com.brinetor.app.net;

import android.content.Context;

import c.m;

import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.DeviceUtils;
import com.brinetor.app.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ab;
import okhttp3.u;
import okhttp3.x;
import okhttp3.z;

/**
 * 请求管理 采用okhttp3
 */
public class HttpManager {
    public static final String CACHE_DIR_NAME = "responses_cache";
    public static final int CONNECT_TIMEOUT_SECONDS = 10;
    public static final int READ_TIMEOUT_SECONDS = 20;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes of disk cache.
     */
    public static final int CACHE_SIZE_BYTES = 10 * 1024 * 1024;
    private static HttpManager mInstance;
    private x okHttpClient;
    public static String baseUrl;

    private ConcurrentHashMap<Object, List<? extends c.b_2<?>>> requestsByTag = new ConcurrentHashMap<Object, List<? extends c.b_2<?>>>();
    private m retrofit;
    private ApiService apiService;
    private Context context;

    /**
     * Created on first call; init must run before getApiService returns anything but null.
     */
    public static HttpManager getInstance() {
        if (mInstance == null) {
            mInstance = new HttpManager();
        }
        return mInstance;
    }

    /**
     * The network state is checked once before the call and again after it, so the request and the
     * response can follow different branches.
     */
    private u cacheInterceptor = new u() {

        @Override
        public ab a(u.a_2 chain) throws IOException {
            okhttp3.d.a_2 cacheControlBuilder = new okhttp3.d.a_2();
            cacheControlBuilder.a(60, TimeUnit.SECONDS);
            cacheControlBuilder.b(365, TimeUnit.DAYS);
            okhttp3.d cacheControl = cacheControlBuilder.e();

            z originalRequest = chain.a();
            z request = originalRequest;

            // Reads context on every call, so init must have set it before any request is sent.
            if (!CommonUtils.isNetworkConnected(context)) {
                request = originalRequest.f().a(cacheControl).d();
            } else {
                // If any device value throws, the whole rebuilt request is discarded, so none of
                // these values are added.
                try {
                    request = originalRequest.f()
                            .a("deviceType", "")
                            .a("osVersion", "")
                            .a("clientVersionCode", String.valueOf(DeviceUtils.getVersionCode(context)))
                            .a("clientType", "android")
                            .a("clientVersion", DeviceUtils.getVersionName(context))
                            .a("imeiNo", DeviceUtils.getDeviceId2(context))
                            .d();
                } catch (Exception e) {
                    // 获取设备信息失败时沿用原请求
                }

            }

            ab response = chain.a(request);

            // Online responses may be reused for 60 seconds. Offline, stale entries are accepted
            // for 60 * 60 * 24 * 28 = 2,419,200 seconds, which is 28 days.
            return CommonUtils.isNetworkConnected(context)

                    ? response.i()
                    .b("Pragma")
                    .a("Cache-Control", "public ,max-age=" + 60)
                    .a()

                    : response.i()
                    .b("Pragma")
                    .a("Cache-Control",
                            "public, only-if-cached, max-stale="
                                    + 60
                                    * 60
                                    * 24 * 28)
                    .a();
        }
    };

    private void initClient() {
        // Kept under the app cache directory, which Android may clear when storage is low.
        File sdcache = new File(context.getCacheDir(), CACHE_DIR_NAME);
        okhttp3.c_2 cache = new okhttp3.c_2(sdcache, HttpManager.CACHE_SIZE_BYTES);

        okHttpClient = new x.a_2()
                .a(cacheInterceptor)
                .a(cache)
                .c(true)
                .a(HttpManager.CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .b(HttpManager.READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .c(HttpManager.CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS).c();
    }

    private void initRetrofit() {
        retrofit = new m.a_2()
                .a(baseUrl)
                .a(okHttpClient)
                .a(c.a.a.a_2.a()).a();

        apiService = retrofit.a(ApiService.class);
    }

    /**
     * Must be called before any request. baseUrl is static, so a second init replaces it for every
     * caller.
     */
    public void init(Context context, String baseUrl) {
        this.context = context;

        HttpManager.baseUrl = baseUrl;
        initClient();
        initRetrofit();
    }

    /**
     * Every call registered under the tag is passed to c(), then the tag entry is removed. Null or
     * unknown tags only log.
     */
    public void cancel(Object tag) {
        if (tag == null) {
            Logger.debug("can not cancle task that tag is null");
            return;
        }

        // Locking the map keeps containsKey, get and remove as one step against addCall;
        // ConcurrentHashMap alone does not make that sequence atomic.
        synchronized (requestsByTag) {
            if (requestsByTag.containsKey(tag)) {
                for (c.b_2<?> call : requestsByTag.get(tag)) {
                    call.c();
                }
                requestsByTag.remove(tag);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void addCall(Object tag, c.b_2<?> call) {
        if (tag == null) {
            Logger.debug("can not add task that tag is null");
            return;
        }

        // Calls stay listed under the tag until cancel(tag) removes the whole entry.
        synchronized (requestsByTag) {
            List<c.b_2<?>> calls = null;
            if (!requestsByTag.containsKey(tag)) {
                calls = new ArrayList<c.b_2<?>>();
                calls.add(call);
            } else {
                calls = (List<c.b_2<?>>) requestsByTag.get(tag);
                calls.add(call);
            }

            requestsByTag.put(tag, calls);
        }
    }

    public ApiService getApiService() {
        return apiService;
    }

}
