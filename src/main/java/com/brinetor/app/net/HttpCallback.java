/*
 * Turns each Retrofit outcome into an app Response and hands it to the owning Request's internal
 * listener, which passes it on to the caller's ResponseCallback. A successful body is read as
 * text, logged, and decoded with Gson into responseType, or into the base Response class when
 * responseType is null. A missing body, an HTTP error status, a parse failure or a transport
 * failure becomes an ErrorResponse with a message. Nothing is delivered when the request or its
 * listener is null.
 */
package com.brinetor.app.net;

import com.google.gson.Gson;
import com.brinetor.app.bean.ErrorResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.Logger;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * http请求回调
 */
public class HttpCallback<T> implements Callback<ResponseBody> {
    private Request request;
    /**
     * If set, this must be a Response subtype, because the decoded object is cast to Response.
     */
    private Class<T> responseType;

    public HttpCallback(Request request, Class<T> responseType) {
        this.request = request;
        this.responseType = responseType;
    }

    @Override
    public void onResponse(Call<ResponseBody> arg0, retrofit2.Response<ResponseBody> arg1) {
        Response respInfo = parseResponse(arg1);
        if (request != null && request.getInternalListener() != null) {
            request.getInternalListener().onResponse(respInfo);
        }
    }

    private Response parseResponse(retrofit2.Response<ResponseBody> response) {
        Response respInfo = null;

        if (response == null) {
            respInfo = new ErrorResponse("request failed !");

        } else if (response.isSuccessful()) {
            ResponseBody body = response.body();

            try {
                if (body == null) {
                    respInfo = new ErrorResponse("no data return");
                } else {
                    // Reads the whole body into memory and decodes it with the platform default
                    // charset.
                    String resultStr = new String(body.bytes());
                    Logger.debug(request.getUrl() + ">>>" + resultStr);

                    Gson gson = new Gson();
                    if (responseType == null) {
                        respInfo = gson.fromJson(resultStr, Response.class);
                    } else {
                        // A responseType that is not a Response subtype throws ClassCastException
                        // here, and the catch below reports it as a parse error.
                        respInfo = (Response) gson.fromJson(resultStr, responseType);
                    }
                }

            } catch (Exception e) {
                Logger.error("parseResponse error", e);
                e.printStackTrace();
                respInfo = new ErrorResponse("parseResponse error :" + e);
            }

        } else {
            // For a non-2xx status, the HTTP reason phrase becomes the message and the error body
            // is never read.
            respInfo = new ErrorResponse(response.message());
        }

        return respInfo;
    }

    @Override
    public void onFailure(Call<ResponseBody> arg0, Throwable t) {
        ErrorResponse respInfo = null;

        // The order of the checks matters: ConnectException is a SocketException, so it must be
        // tested before the SocketException branch or it would fall into that branch.
        if ((t instanceof SocketTimeoutException)) {
            Logger.debug("common", "SocketTimeoutException");
            respInfo = new ErrorResponse("请求超时!");

        } else if (t instanceof ConnectException) {
            Logger.debug("common", "ConnectException");
            respInfo = new ErrorResponse("网络连接异常，请检查您的网络!");

        } else if (t instanceof RuntimeException) {
            Logger.debug("common", "RuntimeException");
            respInfo = new ErrorResponse("系统开了一会儿小差，请稍后再试!");

        } else if (t instanceof SocketException) {
            Logger.debug("common", "SocketException");
            respInfo = new ErrorResponse("网络连接异常，请检查您的网络!");

        } else {
            t.printStackTrace();
            Logger.debug("common", "otherException==" + t.getMessage());
            respInfo = new ErrorResponse("网络连接异常，请检查您的网络!");
        }

        if (request != null && request.getInternalListener() != null) {
            request.getInternalListener().onResponse(respInfo);
        }
    }
}
