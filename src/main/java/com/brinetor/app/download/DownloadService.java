/*
 * Declares a streamed GET whose full address is given per call through @Url.
 */
package com.brinetor.app.download;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

public interface DownloadService {

    @GET
    @Streaming
    Call<ResponseBody> getFile(@Url String fileUrl);

}
