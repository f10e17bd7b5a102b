/*
 * Every url-based method turns its text into a Uri with toUri and then either sets it on the view,
 * builds a Fresco controller with a listener, or builds an image request with resize options; the
 * many differently named methods only forward to these three loads. Resource ids, blurred
 * backdrops and bitmap-only downloads are further paths, the last two through FrescoHelper. Each
 * controller is built with the view's old controller so Fresco can reuse it instead of creating a
 * new one.
 */
package com.milenor.fashionfenke.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.milenor.fashionfenke.util.image.callback.ValueCallback;

import java.io.File;

/**
 * Loads images into SimpleDraweeViews through Fresco (set up by ImageLoader2.init). A url may be
 * a web address or a local file path; an empty url clears the view.
 */
public class ImageLoader {

    static Uri toUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
    }

    // ---- 直接加载 ----

    public static void load(SimpleDraweeView view, String url) {
        view.setImageURI(toUri(url));
    }

    public static void loadImage(SimpleDraweeView view, String url) {
        load(view, url);
    }

    public static void display(SimpleDraweeView view, String url) {
        load(view, url);
    }

    public static void displayImage(SimpleDraweeView view, String url) {
        load(view, url);
    }

    // ---- 带监听（图片尺寸、加载完成） ----

    public static void load(SimpleDraweeView view, String url, ControllerListener listener) {
        // The listener gets Fresco's load events, such as the final image info on completion; a
        // null Uri from an empty url goes to the builder as it is.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(toUri(url))
                .setControllerListener(listener)
                .setOldController(view.getController())
                .build());
    }

    public static void loadImage(SimpleDraweeView view, String url, ControllerListener listener) {
        load(view, url, listener);
    }

    public static void loadImageWithListener(SimpleDraweeView view, String url, ControllerListener listener) {
        load(view, url, listener);
    }

    public static void display(SimpleDraweeView view, String url, ControllerListener listener) {
        load(view, url, listener);
    }

    public static void displayImage(SimpleDraweeView view, String url, ControllerListener listener) {
        load(view, url, listener);
    }

    // ---- 按尺寸解码（列表里的大图） ----

    public static void load(SimpleDraweeView view, String url, int width, int height) {
        // An empty url clears the view here and never reaches the request builder, which is given
        // a source Uri.
        Uri uri = toUri(url);
        if (uri == null) {
            view.setImageURI((Uri) null);
            return;
        }
        // ResizeOptions make Fresco decode at about width x height pixels instead of full size,
        // which keeps large images in lists small in memory.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(width, height))
                        .build())
                .setOldController(view.getController())
                .build());
    }

    public static void loadImage(View view, String url, int width, int height) {
        // view must be a SimpleDraweeView, otherwise the cast throws ClassCastException.
        load((SimpleDraweeView) view, url, width, height);
    }

    public static void loadResizedImage(SimpleDraweeView view, String url, int width, int height) {
        load(view, url, width, height);
    }

    public static void loadResized(SimpleDraweeView view, String url, int width, int height) {
        load(view, url, width, height);
    }

    public static void loadCoverImage(SimpleDraweeView view, String url, int width, int height) {
        load(view, url, width, height);
    }

    // ---- 本地资源 ----

    public static void loadResource(SimpleDraweeView view, int resId) {
        view.setActualImageResource(resId);
    }

    public static void displayImage(SimpleDraweeView view, int resId) {
        loadResource(view, resId);
    }

    // ---- 模糊背景 ----

    public static void loadBackdrop(SimpleDraweeView view, String url) {
        FrescoHelper.loadBlurImage(view, url, view.getContext());
    }

    public static void loadBackdropResource(SimpleDraweeView view, int resId) {
        loadBackdrop(view, UriUtil.getUriForResourceId(resId).toString());
    }

    // ---- 只取位图 ----

    /**
     * Hands a copy of the decoded bitmap to callback on the UI thread; nothing is handed on when
     * the image cannot be loaded.
     */
    public static void load(Context context, String url, final ValueCallback<Bitmap> callback) {
        FrescoHelper.downloadImage(url, new FrescoHelper.DownloadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap, File file) {
                // Fresco recycles its bitmap after this call, so the receiver keeps a copy.
                if (bitmap != null && callback != null) {
                    // getConfig can return null, and then ARGB_8888 is used; the false argument
                    // makes the copy immutable.
                    callback.accept(bitmap.copy(bitmap.getConfig() != null
                            ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false));
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    public static void loadBitmap(Context context, String url, ValueCallback<Bitmap> callback) {
        load(context, url, callback);
    }

    public static void display(Context context, String url, ValueCallback<Bitmap> callback) {
        load(context, url, callback);
    }
}
