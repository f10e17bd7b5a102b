/*
 * Wraps a RequestBody so that writing it to the network reports progress to a ProgressListener.
 * Content type and length come from the delegate, which is either given or built from a File as
 * multipart/form-data. writeTo passes the delegate's bytes through a counting ForwardingSink that
 * calls the listener after each chunk.
 */
package com.brinetor.app.upload;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * ================================================
 * 描    述：上传进度实体
 * ================================================
 */
public class ProgressRequestBody extends RequestBody {

    //实际的待包装请求体
    private RequestBody delegate;
    //进度回调接口
    private ProgressListener listener;

    public ProgressRequestBody(File file, ProgressListener mProgressListener) {
        delegate = RequestBody.create(MediaType.parse("multipart/form-data"), file); //封装
        listener = mProgressListener;
    }

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    //重写调用实际的请求体的contentType
    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    //重写调用实际的请求体的contentLength
    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    //重写进行写入
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Built again on each writeTo, so a retried request writes to its own sink and counts its
        // progress from 0.
        //包装
        BufferedSink bufferedSink = Okio.buffer(wrapSink(sink));
        delegate.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    //写入，回调进度接口
    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            //当前写入字节数
            long bytesWritten = 0L;

            //总字节长度，避免多次调用contentLength()方法
            long contentLength = 0L;

            // Example: a 10000-byte file written as 8192 then 1808 bytes reports 8192/10000
            // unfinished, then 10000/10000 finished; with an unknown length of -1 it never reports
            // finished. listener must be non-null here.
            @Override
            public void write(Buffer source, long byteCount)
                    throws IOException {
                super.write(source, byteCount);
                // The length is fetched on the first write only, except that a delegate length of
                // 0 is fetched again on every write.
                if (contentLength == 0) {
                    //获得contentLength的值，后续不再调用
                    contentLength = contentLength();
                }

                //增加当前写入的字节数
                bytesWritten += byteCount;
                //回调
                listener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
            }
        };
    }
}
