/*
 * Hands out Retrofit service proxies for one fixed base URL, sharing a single static OkHttpClient
 * and a single static Retrofit across callers. getInstance returns the lazily created singleton.
 * createService builds the Retrofit with Gson conversion on first use. getNetRequestService caches
 * the ApiService proxy so later calls reuse it.
 */
package com.brinetor.app.net.upload;

import com.brinetor.app.net.ApiService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UploadCenter {

    private static UploadCenter mInstance;

    private static OkHttpClient okHttpClient = new OkHttpClient();

    public static Retrofit retrofit;

    static {
        //打印LOG
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        //超时时间
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        builder.connectTimeout(5, TimeUnit.SECONDS).addInterceptor(logging);
    }

    public static UploadCenter getInstance() {
        if (mInstance == null) {
            mInstance = new UploadCenter();
        }

        return mInstance;
    }

    /**
     * Only the Retrofit object is built once; each call to retrofit.create returns a new proxy for
     * the interface passed in.
     */
    public <T> T createService(Class<T> clazz) {
        if (retrofit == null) {
            synchronized (UploadCenter.class) {
                retrofit = new Retrofit.Builder()
                        .baseUrl("https://app.example/ssfk/")
                        .client(okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
        }

        return retrofit.create(clazz);
    }

    private ApiService mNetRequestService;

    /**
     * The proxy is cached per UploadCenter instance, so callers going through getInstance all
     * share one ApiService.
     */
    public ApiService getNetRequestService() {
        if (mNetRequestService == null) {
            mNetRequestService = createService(ApiService.class);
        }
        return mNetRequestService;
    }

}
