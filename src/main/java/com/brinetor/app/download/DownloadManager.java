/*
 * Runs HTTP GETs for any URL and reports each outcome to a DownloadCallback along with the
 * caller's id. With no file name, the whole body is read as text and returned in an
 * OkDownloadResponse. With a name, the streamed body is written into the app's external cache
 * directory, an optional DownloadProgressHandler hears of each chunk, and the callback gets the
 * saved path. Network failures become ErrorResponse objects whose message depends on the exception
 * type. Every request goes through DownloadApiClient's shared Retrofit and uses the Context kept
 * by the singleton.
 */
package com.brinetor.app.download;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;

import com.brinetor.app.bean.ErrorResponse;
import com.brinetor.app.bean.OkDownloadResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.upload.ProgressListener;
import com.brinetor.app.upload.ProgressRequestBody;
import com.brinetor.app.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

/**
 * 网络请求
 * 创建一个singleton类来管理下载管理器
 */

public class DownloadManager {

    /**
     * Receives each request's outcome: the id passed to download, paired with an
     * OkDownloadResponse on success or an ErrorResponse otherwise.
     */
    public interface DownloadCallback {
        void onResult(int id, Response response);
    }

    private DownloadCallback callback;
    /**
     * Returns the shared instance rather than this, so chained calls continue on the singleton.
     */
    public DownloadManager setCallback(DownloadCallback callback) {
        this.callback = callback;
        return instance;
    }

    private Context context;

    private static final String TAG = "DownloadManager";
    private static DownloadManager instance;

    public DownloadManager(Context context) {
        this.context = context;
    }

    /**
     * Keeps the Context given on the first call; later calls return the same object and ignore
     * their argument. This context locates the external cache directory for saved files.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public void download(final int id, final String url, final DownloadCallback callback) {
        download(id, url, null, callback);
    }

    public void download(final int id, final String url,final String newFileName, final DownloadCallback callback) {
        download(id, url, newFileName, callback, null);
    }

    /**
     * 文件下载
     * @param id        请求编号
      * @param url       请求地址
     * @param newFileName 下载的文件保存在本地文件的名字
     * @param callback    回调
     * @param progressHandler 文件下载进度
     */
    public void download(final int id, final String url, final String newFileName, final DownloadCallback callback, DownloadProgressHandler progressHandler) {
        // A null or empty name, which the three-argument overload always passes, selects
        // fetchResponse, where progressHandler is not used.
        if (TextUtils.isEmpty(newFileName)) {
            // 请求下载地址所返回的数据
            fetchResponse(id, url, callback);
        } else {
            // 下载文件到本地指定目录
            downloadToFile(id, url, newFileName, callback, progressHandler);
        }
    }

    /**
     * 请求下载地址所返回的数据
     * @param id   请求编号
     * @param url  请求地址
     * @param callback 回调
     */
    private void fetchResponse(final int id, String url, final DownloadCallback callback) {
        // Each call makes a new service proxy from the shared Retrofit and enqueues the GET, so
        // this method returns at once and the callback runs later, when Retrofit delivers the
        // result.
        DownloadApiClient.getInstance().createService(DownloadService.class).getFile(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // parseResponse also handles HTTP error statuses, so reaching onResponse does not
                // mean the request succeeded.
                Response resp = parseResponse(response);
                if (callback != null) {
                    callback.onResult(id, resp);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Timeout and connection failures get their own message. Any other Throwable
                // gets a general message.
                Response resp = null;
                if (t instanceof SocketTimeoutException) {//判断超时异常
                    resp = new ErrorResponse("请求超时!");
                } else if (t instanceof ConnectException) {//判断连接异常
                    resp = new ErrorResponse("网络连接异常，请检查您的网络!");
                } else {
                    resp = new ErrorResponse("网络繁忙，请稍后再试!");
                }
                if (callback != null) {
                    callback.onResult(id, resp);
                }
            }
        });
    }

    /**
     *
     * @param id      请求编号
     * @param url     请求地址
     * @param newFileName 下载的文件保存在本地文件的名字
     * @param callback    回调
     * @param progressHandler 文件下载进度
     */
    private void downloadToFile(final int id, final String url, final String newFileName, final DownloadCallback callback, final DownloadProgressHandler progressHandler) {
        // The task's background step only enqueues the call; the bytes are read and written inside
        // onResponse, after the task has already returned.
        new AsyncTask() {

            protected Void downloadInBackground(String... params) {
                DownloadApiClient.getInstance().createService(DownloadService.class).getFile(url).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                        // 将下载的文件保存在本地
                        boolean isSuccess = response.body() != null && writeToFile(response.body(), newFileName, progressHandler);
                        // isSuccess is false when Retrofit gives a null body, which it does for
                        // non-2xx responses, so an HTTP error status ends up in the write-error
                        // branch.
                        if (isSuccess) {
                            // Must match the path built in writeToFile, since the callback is told
                            // this path while the file is written to that one.
                            String filePath = context.getExternalCacheDir() + File.separator + newFileName;   // 存放下载文件的路径
                            if (callback != null) {
                                Response resp = new OkDownloadResponse(filePath);
                                callback.onResult(id, resp);
                            }
                        } else {
                            if (callback != null) {
                                Response resp = new ErrorResponse("write in file error");
                                callback.onResult(id, resp);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // As in fetchResponse, a Throwable outside the first two types gets a
                        // general message.
                        Response resp = null;
                        if (t instanceof SocketTimeoutException) {//判断超时异常
                            resp = new ErrorResponse("请求超时!");
                        } else if (t instanceof ConnectException) {//判断连接异常
                            resp = new ErrorResponse("网络连接异常，请检查您的网络!");
                        } else {
                            resp = new ErrorResponse("网络繁忙，请稍后再试!");
                        }
                        if (callback != null) {
                            callback.onResult(id, resp);
                        }
                    }
                });
                return null;
            }

            @Override
            protected Object doInBackground(Object[] params) {
                // The raw AsyncTask hands back the array given to execute; that array was created
                // as a String[], so this cast holds.
                return downloadInBackground((String[]) params);
            }
        }.execute(new String[]{id + "", url});
    }

    /**
     * A successful non-null body is read fully into memory and decoded with the platform default
     * charset, and the text is carried in an OkDownloadResponse. A non-2xx status yields its HTTP
     * reason phrase, and an exception while reading yields its message, which may be null.
     */
    private Response parseResponse(retrofit2.Response<ResponseBody> response) {
        Response resp;

        if (response == null) { // 结果为空
            resp = new ErrorResponse("request failed !");
        } else {    // 结果不为空
            if (response.isSuccessful()) { // 请求成功
                ResponseBody body = response.body();
                try {
                    if (body == null) {
                        resp = new ErrorResponse("no data return");
                    } else {
                        String result = new String(body.bytes());
                        resp = new OkDownloadResponse(result);
                        Log.e("dev", "parseResponse == " + result);
                    }
                } catch (Exception e) {
                    Logger.e("parseResponse error", e);
                    e.printStackTrace();
                    resp = new ErrorResponse(e.getMessage());
                }
            } else {    // 请求失败
                resp = new ErrorResponse(response.message());
            }
        }

        return resp;
    }

    /**
     * 上传文件
     * @param file      文件
     * @param listener  获取上传文件数据包的进度
     * @return          文件数据包
     */
    private static ProgressRequestBody createProgressBody(File file, ProgressListener listener) {
        ProgressRequestBody fileBody = new ProgressRequestBody(file, listener);

        return fileBody;
    }

    /**
     * 将文件保存到本地
     * @param body    下载文件的数据
     * @param newFileName   下载的文件保存在本地文件的名字
     * @param progressHandler 文件下载的进度
     * @return  是否保存成功
     */
    private boolean writeToFile(ResponseBody body, String newFileName, DownloadProgressHandler progressHandler) {
        try {
            File futureStudioIconFile = new File(context.getExternalCacheDir() + File.separator + newFileName); // 将下载的文件保存在本地

            InputStream inputStream = null;
            OutputStream outputStream = null;
            boolean isSuccess = false;

            try {
                byte[] fileReader = new byte[4096];

                // contentLength is -1 when the server sends no length; then fileSizeDownloaded >=
                // fileSize holds after the first chunk and every progress call reports finished.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                while (true) {
                    int read = inputStream.read(fileReader);  // 将文件保存在本地

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read); // 写入outputStream

                    // Example: a 10000-byte body read in full 4096-byte chunks reports 4096 and
                    // 8192 as unfinished and 10000 as finished; read may return fewer bytes, which
                    // only adds more calls.
                    fileSizeDownloaded += read;
                    if (progressHandler != null) {
                        progressHandler.onProgress(fileSizeDownloaded, fileSize, fileSizeDownloaded >= fileSize);
                    }
                    Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();

                // Set before the return so the finally block keeps the completed file; the return
                // value is fixed before finally runs.
                isSuccess = true;
                return true;    // 下载成功
            } catch (IOException e) {
                return false;   // 下载失败
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }

                // 下载失败时删除未写完的文件
                if (!isSuccess && futureStudioIconFile != null && futureStudioIconFile.exists()) {
                    // isSuccess is still false after an IOException while opening, reading or
                    // writing, which covers every early exit from the loop.
                    futureStudioIconFile.delete();
                }
            }
        } catch (IOException e) {
            // Also catches an IOException thrown by close() inside the finally block, which
            // replaces any earlier return value with false.
            return false;   // 下载失败
        }
    }
}
