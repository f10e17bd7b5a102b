package com.brinetor.app.download;

import c.a.a.a_2;
import c.m;

import com.brinetor.app.net.HttpManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class DownloadApiClient {

    private static DownloadApiClient instance;
    public static m retrofit;
    private static OkHttpClient okHttpClient = new OkHttpClient();

    static {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        okHttpClient.newBuilder().a(10L, TimeUnit.SECONDS).a(logInterceptor);
    }

    private DownloadService downloadService;

    public static DownloadApiClient getInstance() {
        if (instance == null) {
            instance = new DownloadApiClient();
        }
        return instance;
    }

    public <T> T createService(Class<T> serviceClass) {
        // Built only while retrofit is null, so HttpManager.baseUrl is read at that moment and
        // later changes don't reach this client. retrofit is public and static, so every caller
        // shares it.
        if (retrofit == null) {
            synchronized (DownloadApiClient.class) {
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
     * Cached per instance. fetchResponse and downloadToFile call createService directly and don't
     * use this cache.
     */
    public DownloadService getDownloadService() {
        if (downloadService == null) {
            downloadService = createService(DownloadService.class);
        }
        return downloadService;
    }

}
