/*
 * init must run once, before any drawee view loads an image, because it hands Fresco its pipeline
 * configuration through Fresco.initialize. After that, load wraps a view and show passes the url
 * to ImageLoader.load, so the short form behaves exactly like calling that method.
 */
package com.milenor.fashionfenke.util;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.milenor.fashionfenke.Constants;
import com.milenor.fashionfenke.util.memory.MemoryCacheParamsSupplier;

/**
 * Sets up Fresco for the app (memory caches and the disk cache folder "fresco_image_cache" in the
 * cache directory, which the settings screen measures and clears), and a short form of loading:
 * ImageLoader2.load(view).show(url).
 */
public class ImageLoader2 {

    private final SimpleDraweeView view;

    private ImageLoader2(SimpleDraweeView view) {
        this.view = view;
    }

    public static void init(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getCacheDir())
                .setBaseDirectoryName(Constants.CACHE_DISK_NAME)
                .build();
        // Decoded bitmaps are limited by MemoryCacheParamsSupplier, which is given the
        // ActivityManager; enabling downsampling lets the ResizeOptions used in ImageLoader shrink
        // images while they are decoded.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                // 已解码图片的内存缓存
                .setBitmapMemoryCacheParamsSupplier(new MemoryCacheParamsSupplier(activityManager))
                // 未解码图片的内存缓存
                .setEncodedMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
                    @Override
                    public MemoryCacheParams get() {
                        // Arguments in order: maximum cache bytes, maximum entries, maximum
                        // eviction queue bytes, maximum eviction queue entries, maximum single
                        // entry bytes; so only the byte totals from Constants.MEMORY_CACHE_SIZE
                        // limit encoded images.
                        return new MemoryCacheParams(Constants.MEMORY_CACHE_SIZE, Integer.MAX_VALUE,
                                Constants.MEMORY_CACHE_SIZE, Integer.MAX_VALUE, Integer.MAX_VALUE);
                    }
                })
                .setMainDiskCacheConfig(diskCacheConfig)
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(context, config);
    }

    public static ImageLoader2 load(SimpleDraweeView view) {
        return new ImageLoader2(view);
    }

    public void show(String url) {
        ImageLoader.load(view, url);
    }
}
