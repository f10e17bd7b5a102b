/*
 * Gives upload code its own Retrofit setup, separate from the download one: getInstance returns a
 * lazily created singleton, and createService builds a static Retrofit on first use with
 * HttpManager's base URL, the static OkHttpClient and a Gson converter. getUploadService keeps the
 * first ApiService proxy, which UploadManager uses for every upload.
 */
package com.brinetor.app.upload;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.brinetor.app.net.ApiService;
import com.brinetor.app.net.HttpManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class UploadApiClient {

    private static UploadApiClient instance;
    /**
     * Built only while null, then reused for every service class; Retrofit.Builder rejects a base
     * URL that does not end in a slash.
     */
    public static Retrofit retrofit;
    private static OkHttpClient okHttpClient = new OkHttpClient();
    static {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        okHttpClient.newBuilder().connectTimeout(10L, TimeUnit.SECONDS).addInterceptor(logInterceptor);
    }

    private ApiService uploadService;

    public static UploadApiClient getInstance() {
        if (instance == null) {
            instance = new UploadApiClient();
        }
        return instance;
    }

    public <T> T createService(Class<T> serviceClass) {
        if (retrofit == null) {
            synchronized (UploadApiClient.class) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(HttpManager.baseUrl)
                        .client(okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            }
        }
        return retrofit.create(serviceClass);
    }

    public ApiService getUploadService() {
        if (uploadService == null) {
            uploadService = createService(ApiService.class);
        }
        return uploadService;
    }
}
