package com.brinetor.app.upload;

import c.a.a.a_2;
import c.m;

import com.brinetor.app.net.ApiService;
import com.brinetor.app.net.HttpManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class UploadApiClient {

    private static UploadApiClient instance;
    public static m retrofit;
    private static OkHttpClient okHttpClient = new OkHttpClient();
    static {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        okHttpClient.newBuilder().a(10L, TimeUnit.SECONDS).a(logInterceptor);
    }

    private ApiService uploadService;

    public static UploadApiClient getInstance() {
        if (instance == null) {
            instance = new UploadApiClient();
        }
        return instance;
    }

    public <T> T createService(Class<T> serviceClass) {
        // Built only while retrofit is null, so HttpManager.baseUrl is read at that moment and
        // later changes don't reach this client. retrofit is public and static, so every caller
        // shares it.
        if (retrofit == null) {
            synchronized (UploadApiClient.class) {
                retrofit = new m.a_2()
                        .a(HttpManager.baseUrl)
                        .a(okHttpClient)
                        .a(a_2.a())
                        .a();
            }
        }
        return retrofit.a(serviceClass);
    }

    /**
     * Cached per instance, and getInstance keeps a single instance. uploadParts goes through this
     * cache.
     */
    public ApiService getUploadService() {
        if (uploadService == null) {
            uploadService = createService(ApiService.class);
        }
        return uploadService;
    }
}
