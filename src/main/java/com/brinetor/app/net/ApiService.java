/*
 * Declares the Retrofit endpoints that the request layer calls with a full or relative URL per
 * call. Each returns the raw body, so parsing is left to the callback: get sends params as a query
 * string, post sends them as form fields, and upload sends parts as multipart.
 */
package com.brinetor.app.net;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 公共接口
 */
public interface ApiService {

    @GET
    Call<ResponseBody> get(@Url String url, @QueryMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    @Multipart
    @POST
    Call<ResponseBody> upload(@Url String url, @QueryMap Map<String, String> params,
                                 @PartMap Map<String, RequestBody> files);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> post(@Url String url, @FieldMap Map<String, String> params, @HeaderMap Map<String, String> headers);
}
