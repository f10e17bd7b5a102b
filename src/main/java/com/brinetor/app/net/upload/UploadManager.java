/*
 * Sends multipart file uploads through the shared ApiService and reports each result to one
 * registered listener. The single-file and file-list overloads both end in the map-based upload.
 * There, files become ProgressRequestBody parts and the call runs asynchronously. Both the
 * response path and the failure path turn the outcome into a bean Response, tagged with the
 * caller's action code. The listener is a single field read when the result arrives, so a later
 * setUploadListener call redirects uploads still in flight, and null drops their results.
 */
package com.brinetor.app.net.upload;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.brinetor.app.bean.ErrorResponse;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.upload.ProgressListener;
import com.brinetor.app.upload.ProgressRequestBody;
import com.brinetor.app.util.Logger;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadManager {

    private UploadListener mUploadListener;
    private static UploadManager mInstance;

    /**
     * Returns the shared instance so calls can chain, as in
     * getInstance().setUploadListener(l).upload(...).
     */
    public UploadManager setUploadListener(UploadListener uploadListener) {
        this.mUploadListener = uploadListener;
        return mInstance;
    }

    public static UploadManager getInstance() {
        if (mInstance == null) {
            mInstance = new UploadManager();
        }
        return mInstance;
    }

    /**
     * Receives the caller's action code with an OkResponse, an ErrorResponse or the caller's
     * parsed bean for every finished or failed upload.
     */
    public interface UploadListener {
        void onUpload(int action, com.brinetor.app.bean.Response response);
    }

    /**
     * 单个文件上传
     *
     * @param action
     * @param url               请求地址
     * @param fileKey           文件服务器对应接收的key
     * @param textParams        除文件外传递的字符串参数
     * @param file          上传的文件
     * @param clazz,         如果Activity需要表明Bean类型
     */
    public <T> void upload(int action, String url, String fileKey, Map<String, String> textParams, File file, ProgressListener progressListener, Class<T> clazz) {
        // A null file yields an empty list, so the request is still sent, carrying only the text
        // parameters.
        List<File> files = new ArrayList<>();
        if (file != null) files.add(file);
        upload(action, url, fileKey, textParams, files, progressListener, clazz);
    }

    public <T> void upload(int action, String url, String fileKey, Map<String, String> textParams, List<File> files, ProgressListener progressListener, Class<T> clazz) {
        Map<String, RequestBody> fileParams = addFileParams(fileKey, files,progressListener);
        upload(action, url, textParams, fileParams, clazz);
    }

    public <T> void upload(final int action, String url, Map<String, String> textParams, Map<String, RequestBody> fileParams, final Class<T> clazz) {
        Logger.error("url=="+url);
        // enqueue runs the request off the calling thread; on Android, Retrofit delivers
        // onResponse and onFailure on the main thread by default.
        Call<ResponseBody> call = UploadCenter.getInstance().getNetRequestService().upload(
                url,
                textParams,
                fileParams);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                com.brinetor.app.bean.Response myResponse = parseResponse(response);
                if (mUploadListener != null) {
                    mUploadListener.onUpload(action, myResponse);
                }
            }

            @SuppressWarnings("unchecked")
            private com.brinetor.app.bean.Response parseResponse(Response<ResponseBody> response) {
                com.brinetor.app.bean.Response myResponse;
                // Covers a null response so the listener still gets an ErrorResponse instead of a
                // NullPointerException.
                if (response == null) {
                    myResponse = new ErrorResponse("request failed !");
                    return myResponse;
                }

                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        myResponse = new ErrorResponse("no data return");
                        return myResponse;
                    } else {
                        try {
                            // bytes() reads the whole body into memory, and new String decodes it
                            // with the platform default charset.
                            String jsonData = new String(responseBody.bytes());
                            Log.e("dbg", "parseResponse == " + jsonData);
                            Gson gson = new Gson();
                            T result;
                            // Without clazz the JSON is read as OkResponse. Otherwise it is read
                            // as the caller's bean, which must extend
                            // com.brinetor.app.bean.Response; if it does not, the cast below
                            // throws inside this try and the listener gets "parseResponse error".
                            if (clazz == null) {
                                result = (T) gson.fromJson(jsonData, OkResponse.class);
                            } else {
                                result = gson.fromJson(jsonData, clazz);
                            }
                            // Gson returns null for an empty string, so a 2xx reply with an empty
                            // body counts as success and carries the default message.
                            if (result == null) {
                                myResponse = new OkResponse();
                                myResponse.setErrorMessage("上传成功！");
                                return myResponse;
                            } else {
                                return (com.brinetor.app.bean.Response) result;
                            }
                        } catch (Exception e) {
                            Logger.e("parseResponse error", e);
                            e.printStackTrace();
                            myResponse = new ErrorResponse("parseResponse error");
                            return myResponse;
                        }
                    }
                } else {
                    // Non-2xx replies pass the HTTP status message, for example "Not Found" for a
                    // 404, and the body is never read.
                    myResponse = new ErrorResponse(response.message());
                    return myResponse;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //可用于对不同错误类型提示
                com.brinetor.app.bean.Response myResponse = null;
                // Only these three error types are mapped. Any other Throwable gets a generic
                // error response.
                if (t instanceof SocketTimeoutException) {
                    myResponse = new ErrorResponse("请求超时!");
                } else if (t instanceof ConnectException) {
                    myResponse = new ErrorResponse("网络连接异常，请检查您的网络!");
                } else if (t instanceof RuntimeException) {
                    myResponse = new ErrorResponse("网络繁忙，请稍后再试!");
                } else {
                    myResponse = new ErrorResponse("request failed !");
                }
                if (mUploadListener != null) {
                    mUploadListener.onUpload(action, myResponse);
                }
            }
        });
    }


    @NonNull
    private static Map<String, RequestBody> addFileParams(String fileKey, List<File> files, ProgressListener progressListener) {
        Map<String, RequestBody> fileParams = new HashMap<>();
        if (files != null && !files.isEmpty()) {
            for (File item : files) {
                if (item.exists()) {
                    ProgressRequestBody fileRequestBody = createRequestBody(item, progressListener);
                    fileParams.put(fileKey + "\"; filename=\"" + item.getName(), fileRequestBody);
                }
            }
        }
        return fileParams;
    }

    /**
     * Every part gets the same listener instance, and nothing passed to it says which file is
     * reporting.
     */
    private static ProgressRequestBody createRequestBody(File item, ProgressListener progressListener) {
        return new ProgressRequestBody(item, progressListener);
    }
}
