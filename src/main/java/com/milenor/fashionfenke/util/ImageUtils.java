/*
 * Works on SimpleDraweeViews and plain files: corner rounding changes the view's hierarchy,
 * progressive and animated loading build Fresco controllers from ImageLoader.toUri, and
 * downloadFile copies an HTTP response to disk without Fresco. downloadFile blocks on the network,
 * so it must not run on the main thread.
 */
package com.milenor.fashionfenke.util;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image helpers: rounded corners, progressive and animated loading into drawee views, and a
 * blocking download to a file (for the launch-ad and theme services).
 */
public class ImageUtils {

    /** radius in pixels */
    public static void setRoundedCornerRadius(SimpleDraweeView view, float radius) {
        // The same radius is applied to all four corners.
        view.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(radius));
    }

    public static void setProgressiveRenderingEnabled(String url, SimpleDraweeView view) {
        Uri uri = ImageLoader.toUri(url);
        if (uri == null) {
            view.setImageURI((Uri) null);
            return;
        }
        // Progressive rendering shows a progressive JPEG in rising quality while it downloads
        // instead of waiting for the whole file.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri)
                        .setProgressiveRenderingEnabled(true)
                        .build())
                .setOldController(view.getController())
                .build());
    }

    /** GIF / animated WebP, played as soon as it is shown. */
    public static void loadAnimatedImage(SimpleDraweeView view, String url) {
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(ImageLoader.toUri(url))
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build());
    }

    /**
     * Downloads url to the file at path, on the calling (background) thread.
     *
     * @return true when the whole file was written
     */
    public static boolean downloadFile(String url, String path) throws IOException {
        // Connect timeout 15 s and read timeout 30 s; a slower server makes the calls below throw
        // SocketTimeoutException, which reaches the caller.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            // Any status other than 200 returns false before any file is touched.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File file = new File(path);
            // Bytes go to path plus ".tmp" (for "/cache/ad.jpg" that is "/cache/ad.jpg.tmp"), and
            // only the finished file is renamed onto path.
            File temp = new File(path + ".tmp");
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
            // 下载完整后才替换，避免留下半个文件
            return temp.renameTo(file);
        } finally {
            connection.disconnect();
        }
    }
}
