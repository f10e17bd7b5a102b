/*
 * Holds the process-wide OkHttp client and Retrofit ApiService used by RequestBuilder, plus a
 * tag-to-calls registry so that a screen's pending calls can be cancelled together. init must run
 * first: getApiService returns null until init has stored the context and base URL, built the
 * cached client, and built Retrofit on top of that client. The cache interceptor reads the stored
 * context on every call to check connectivity. When online it adds client headers, and when
 * offline it lets stale cached responses answer.
 */
package com.brinetor.app.net;

import android.content.Context;

import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.DeviceUtils;
import com.brinetor.app.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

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
    private OkHttpClient okHttpClient;
    /**
     * This is static and overwritten by each init; Retrofit rejects a base URL whose path does not
     * end in '/'.
     */
    public static String baseUrl;

    /**
     * Maps each tag to its calls. addCall adds entries and only cancel removes them, so finished
     * calls stay listed until their tag is cancelled.
     */
    private ConcurrentHashMap<Object, List<? extends Call<?>>> requestsByTag = new ConcurrentHashMap<Object, List<? extends Call<?>>>();
    private Retrofit retrofit;
    private ApiService apiService;
    private Context context;

    public static HttpManager getInstance() {
        if (mInstance == null) {
            mInstance = new HttpManager();
        }
        return mInstance;
    }

    private Interceptor cacheInterceptor = new Interceptor() {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // maxAge 60 s accepts cached responses up to one minute old, and maxStale 365 days
            // accepts expired ones up to a year old; this control is attached only when offline.
            CacheControl.Builder cacheControlBuilder = new CacheControl.Builder();
            cacheControlBuilder.maxAge(60, TimeUnit.SECONDS);
            cacheControlBuilder.maxStale(365, TimeUnit.DAYS);
            CacheControl cacheControl = cacheControlBuilder.build();

            Request originalRequest = chain.request();
            Request request = originalRequest;

            if (!CommonUtils.isNetworkConnected(context)) {
                request = originalRequest.newBuilder().cacheControl(cacheControl).build();
            } else {
                try {
                    request = originalRequest.newBuilder()
                            .header("deviceType", "")
                            .header("osVersion", "")
                            .header("clientVersionCode", String.valueOf(DeviceUtils.getVersionCode(context)))
                            .header("clientType", "android")
                            .header("clientVersion", DeviceUtils.getVersionName(context))
                            .header("imeiNo", DeviceUtils.getDeviceId(context))
                            .build();
                } catch (Exception e) {
                    // 获取设备信息失败时沿用原请求
                }

            }

            Response response = chain.proceed(request);

            // Connectivity is checked again after proceed, so it can differ from the check made
            // before the request. The offline max-stale is 60 * 60 * 24 * 28 = 2,419,200 seconds,
            // which is 28 days.
            return CommonUtils.isNetworkConnected(context)

                    ? response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public ,max-age=" + 60)
                    .build()

                    : response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control",
                            "public, only-if-cached, max-stale="
                                    + 60
                                    * 60
                                    * 24 * 28)
                    .build();
        }
    };

    /**
     * The cache lives in the app cache dir. Connect and write timeouts both use the 10 s constant,
     * and the read timeout is 20 s.
     */
    private void initClient() {
        File sdcache = new File(context.getCacheDir(), CACHE_DIR_NAME);
        Cache cache = new Cache(sdcache, HttpManager.CACHE_SIZE_BYTES);

        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(cacheInterceptor)
                .cache(cache)
                .retryOnConnectionFailure(true)
                .connectTimeout(HttpManager.CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(HttpManager.READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(HttpManager.CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS).build();
    }

    private void initRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create()).build();

        apiService = retrofit.create(ApiService.class);
    }

    /**
     * The order matters: the context and baseUrl are stored first because initClient reads context
     * and initRetrofit reads baseUrl. Calling init again replaces the client and the service but
     * keeps the tag registry.
     */
    public void init(Context context, String baseUrl) {
        this.context = context;

        HttpManager.baseUrl = baseUrl;
        initClient();
        initRetrofit();
    }

    /**
     * Every call registered under the tag is cancelled, then the tag entry is removed. Null or
     * unknown tags only log.
     */
    public void cancel(Object tag) {
        if (tag == null) {
            Logger.debug("can not cancle task that tag is null");
            return;
        }

        // Locks on the same object as addCall, so a cancel cannot interleave with that method's
        // read-then-put of a tag's list.
        synchronized (requestsByTag) {
            if (requestsByTag.containsKey(tag)) {
                for (Call<?> call : requestsByTag.get(tag)) {
                    call.cancel();
                }
                requestsByTag.remove(tag);
            }
        }
    }

    /**
     * The unchecked cast is needed because map values are declared with a wildcard. The existing
     * list is mutated in place, so a tag's calls accumulate, and adding the same call twice lists
     * it twice.
     */
    @SuppressWarnings("unchecked")
    public void addCall(Object tag, Call<?> call) {
        if (tag == null) {
            Logger.debug("can not add task that tag is null");
            return;
        }

        synchronized (requestsByTag) {
            List<Call<?>> calls = null;
            if (!requestsByTag.containsKey(tag)) {
                calls = new ArrayList<Call<?>>();
                calls.add(call);
            } else {
                calls = (List<Call<?>>) requestsByTag.get(tag);
                calls.add(call);
            }

            requestsByTag.put(tag, calls);
        }
    }

    public ApiService getApiService() {
        return apiService;
    }

}
