/*
 * Sends multipart uploads through UploadApiClient's ApiService and hands each result to the
 * UploadCallback set on the singleton, tagged with the caller's id. The single-file upload wraps
 * its file in a list, the list form turns existing files into ProgressRequestBody parts, and
 * uploadParts sends those with the plain params. A successful body is parsed by Gson into the
 * requested class, while HTTP errors, parse problems and network failures become ErrorResponse
 * objects. All requests share one callback field, so results reach whichever callback is set when
 * each response arrives.
 */
package com.brinetor.app.upload;

import android.support.annotation.NonNull;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;

import com.google.gson.Gson;
import com.brinetor.app.bean.ErrorResponse;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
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

public class UploadManager {

    public interface UploadCallback {
        void onResult(int id, Response response);
    }

    private UploadCallback callback;
    /**
     * Stores the one callback used by every upload from the singleton; it is read when a response
     * arrives, not when the request starts, and with none set results are dropped.
     */
    public UploadManager setCallback(UploadCallback callback) {
        this.callback = callback;
        return instance;
    }

    private static UploadManager instance;

    public static UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    /**
     * 上传一个文件
     *
     * @param id            请求编号
     * @param url           地址
     * @param paramName     参数名
     * @param params        参数数据map
     * @param file          上传文件
     * @param progressListener 上传文件进度监听器
     * @param clazz         想要返回的类型
     */
    public <T> void upload(int id, String url, String paramName, Map<String, String> params, File file, ProgressListener progressListener, Class<T> clazz) {
        List<File> files = new ArrayList<>();
        // A null file gives an empty list, so the request still goes out with params but no file
        // part.
        if (file != null) {
            files.add(file);
        }

        upload(id, url, paramName, params, files, progressListener, clazz);
    }

    /**
     * 上传多个文件
     *
     * @param id            请求编号
     * @param url           地址
     * @param paramName     参数名
     * @param params        参数数据map
     * @param files         文件列表
 * @param progressListener 上传文件进度监听器
     * @param clazz         想要返回的类型
     */
    public <T> void upload(int id, String url, String paramName, Map<String, String> params, List<File> files, ProgressListener progressListener, Class<T> clazz) {
        // Every part gets the same listener, and each part counts from 0 against its own length,
        // so with several files the listener sees each file finish in turn.
        Map<String, RequestBody> parts = buildParts(paramName, files, progressListener);
        uploadParts(id, url, params, parts, clazz);
    }

    /**
     * 上传parts
     *
     * @param id            请求编号
     * @param url           地址
     * @param params        参数数据map
     * @param parts         parts
     * @param clazz         想要返回的类型
     */
    public <T> void uploadParts(final int id, String url, Map<String, String> params, Map<String, RequestBody> parts, final Class<T> clazz) {

        Logger.d("url==" + url);
        // getUploadService reuses one ApiService proxy for all uploads; enqueue returns at once
        // and the result comes through the Callback below.
        UploadApiClient.getInstance().getUploadService().upload(url, params, parts)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                        Response resp = parseResponse(response);
                        if (callback != null) {
                            callback.onResult(id, resp);
                        }
                    }

                    /**
                     * 解析返回的数据
                     */
                    private Response parseResponse(retrofit2.Response<ResponseBody> response) {

                        Response resp;

                        if(response == null) { // 结果为空
                            resp = new ErrorResponse("request failed !");
                        }else { // 结果不为空
                            if (response.isSuccessful()) { // 请求成功
                                ResponseBody body = response.body();
                                try {
                                    if (body == null) {
                                        resp = new ErrorResponse("no data return");
                                    } else {
                                        String result = new String(body.bytes());
                                        Log.e("dev", "parseResponse == "+result);
                                        Gson gson = new Gson();
                                        // With clazz null the body is read as OkResponse; the cast
                                        // below throws ClassCastException for a class that is not
                                        // a Response, and the catch turns that into an error
                                        // result.
                                        Object parsed = gson.fromJson(result, clazz == null ? OkResponse.class : clazz);
                                        // Gson returns null for an empty body, so a successful
                                        // response with no text still counts as a success.
                                        if (parsed == null) {
                                            parsed = new OkResponse();
                                            ((OkResponse) parsed).setErrorMessage("上传成功！");
                                        }
                                        resp = (Response) parsed;
                                    }
                                } catch (Exception e) {
                                    Logger.e("parseResponse error", e);
                                    e.printStackTrace();
                                    resp = new ErrorResponse("parseResponse error");
                                }
                            }else { // 请求失败
                                // For a non-2xx status this is the HTTP reason phrase.
                                resp = new ErrorResponse(response.message());
                            }
                        }

                        return resp;
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Any Throwable outside these three types reaches the callback as a generic error.
                        Response resp = null;
                        // SocketTimeoutException and ConnectException are checked IOExceptions;
                        // any other IOException is not a RuntimeException and so reaches the last
                        // branch.
                        if (t instanceof SocketTimeoutException) {//判断超时异常
                            resp = new ErrorResponse("请求超时!");
                        } else if (t instanceof ConnectException) {//判断连接异常
                            resp = new ErrorResponse("网络连接异常，请检查您的网络!");
                        } else if(t instanceof RuntimeException) {
                            resp = new ErrorResponse("网络繁忙，请稍后再试!");
                        } else {
                            resp = new ErrorResponse("request failed !");
                        }
                        if (callback != null) {
                            callback.onResult(id, resp);
                        }
                    }
                });
    }

    /**
     * 构造parts
     *
     * @param paramName 参数名
     * @param files     文件列表
     * @param progressListener 上传文件进度监听器
     */
    @NonNull
    private static Map<String, RequestBody> buildParts(String paramName, List<File> files, ProgressListener progressListener) {
        Map<String, RequestBody> parts = new HashMap<>();

        // Files that do not exist are skipped without notice, so the map can end up empty.
        if (files != null && !files.isEmpty()) {
            for (File file : files) {
                if (file.exists()) {
                    ProgressRequestBody part = createPart(file, progressListener);
                    // The key holds the field name and a filename clause in Content-Disposition
                    // quoting; two files with the same name give the same key, and the HashMap
                    // keeps only the last.
                    parts.put(paramName + "\"; filename=\"" + file.getName(), part);
                }
            }
        }

        return parts;
    }

    private static ProgressRequestBody createPart(File file, ProgressListener progressListener) {
        return new ProgressRequestBody(file, progressListener);
    }
}
