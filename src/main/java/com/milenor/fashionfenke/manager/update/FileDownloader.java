/*
 * Fetches a URL with OkHttp, writes the response body to a file and reports start, byte progress,
 * completion and failure through DownloadCallback. startDownload reports onStart, then builds a
 * client whose interceptor wraps each response body in ProgressResponseBody, and enqueues the
 * call. OkHttp runs onResponse on its own worker thread, where a loop copies the stream to disk.
 * Progress and completion come from the wrapped source as that loop reads it, not from the loop
 * itself. onComplete is therefore called inside the read that reaches end of stream, before the
 * output stream is flushed and closed.
 */
package com.milenor.fashionfenke.manager.update;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class FileDownloader {

    private static final String TAG = "DownloadManager";

    /**
     * Used by download(). startDownload can be handed a different callback directly.
     */
    private DownloadCallback listener;
    private String url;
    private String savePath;

    /**
     * With this constructor, download() runs with no callback. Every callback call below is
     * null-checked for that case.
     */
    public FileDownloader() {
    }

    public FileDownloader(DownloadCallback callback) {
        this.listener = callback;
    }

    public void download(String downloadUrl, String path) {
        this.startDownload(downloadUrl, path, this.listener);
    }

    public void startDownload(final String url, final String path, final DownloadCallback callback) {
        try {
            // Kept in fields so the progress listener can hand the URL back in onComplete.
            this.url = url;
            this.savePath = path;
            Log.d(TAG, "start download");
            if (callback != null) {
                callback.onStart();
            }

            /**
             * 注册自定义 ProgressListener
             */
            final ProgressListener actualProgressListener = new ProgressListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    // done is true only for the read that reaches end of stream.
                    if (done) {
                        Log.d(TAG, "download compete");
                        if (callback != null) {
                            callback.onComplete(FileDownloader.this.url, savePath);
                        }
                    } else {
                        if (callback != null) {
                            // The argument order flips here: the listener supplies bytesRead then
                            // contentLength, while DownloadCallback takes total then current.
                            callback.onProgress(contentLength, bytesRead);
                        }
                    }
                }
            };

            /**
             * 构造 Client
             */
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // Replacing the body routes every byte the caller reads through the
                            // counting source.
                            Response originalResponse = chain.proceed(chain.request());
                            return originalResponse.newBuilder()
                                    .body(new ProgressResponseBody(originalResponse.body(), actualProgressListener))
                                    .build();
                        }
                    })
                    .build();

            /**
             * 构造 Request
             */
            Request request;
            try {
                // Request.Builder.url throws on a malformed URL. onFail is then reported without
                // making a call, after onStart has already been reported.
                request = new Request.Builder()
                        .url(url)
                        .build();
            } catch (Exception e) {
                Log.e(TAG, "x", e);
                if (callback != null) {
                    callback.onFail();
                }
                return;
            }

            /**
             * 执行下载
             */
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "download fail", e);
                    if (callback != null) {
                        callback.onFail();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                    int len;
                    byte[] buffer = new byte[2048];
                    InputStream inputStream = response.body().byteStream();
                    File file = new File(savePath);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // FileOutputStream writes from the start of the file, replacing any earlier
                    // content.
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // Each read pulls through ProgressResponseBody, which triggers onProgress and,
                    // at end of stream, onComplete.
                    while ((len = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    inputStream.close();
                    } catch (IOException e) {
                        // An error while reading or writing reports onFail. No done call is made
                        // in that case, so onComplete does not follow.
                        Log.e(TAG, "download fail", e);
                        if (callback != null) {
                            callback.onFail();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Anything thrown while setting up the client or the call is reported as onFail.
            Log.e(TAG, "download fail", e);
            if (callback != null) {
                callback.onFail();
            }
        }
    }

    /**
     * 下载回调
     */
    public interface DownloadCallback {
        void onStart();

        void onProgress(long total, long current);

        void onComplete(String link, String filePath);

        void onFail();
    }


    /**
     * 监听者
     */
    interface ProgressListener {
        void onProgress(long bytesRead, long contentLength, boolean done);
    }

    /**
     * 继承 ResponseBody
     */
    private static class ProgressResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private final ProgressListener listener;
        private BufferedSource bufferedSource;

        public ProgressResponseBody(ResponseBody responseBody, ProgressListener listener) {
            this.responseBody = responseBody;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return this.responseBody.contentType();
        }

        @Override
        public long contentLength() {
            // OkHttp reports -1 here when the server sends no length.
            return this.responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The wrapped source is built once and reused, so repeated source() calls don't reset
            // the byte count.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source wrapSource(final Source source) {
            return new ForwardingSource(source) {
                // Running total across all reads of this body.
                long totalBytes = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    /* read() returns the number of bytes read, or -1 if this source is exhausted. */
                    totalBytes += bytesRead != -1 ? bytesRead : 0;
                    listener.onProgress(totalBytes, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }
    }

}
