/*
 * Supplies Fresco's memory cache limits. get delegates to getMemoryCacheParams, which sizes the
 * cache from the device's per-app memory class, picks an entry cap by API level, and leaves the
 * background and per-entry limits at Integer.MAX_VALUE.
 */
package com.milenor.fashionfenke.util.memory;

import android.app.ActivityManager;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.brinetor.app.util.Logger;

import java.util.Locale;

/**
 * 内存缓存配置
 */
public class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    private final ActivityManager activityManager;

    public MemoryCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    /**
     * @return 内存缓存
     */
    public MemoryCacheParams getMemoryCacheParams() {

        int maxHeapMemorySize = computeMemoryCacheSize();

        // Lollipop and later allow at most 56 cached images and older releases 256; the byte size
        // is the same in both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new MemoryCacheParams(
                    maxHeapMemorySize,     //Max total memory cache size
                    56,                     //Max entries in the cache
                    Integer.MAX_VALUE,     //Max total memory cache size when app in background
                    Integer.MAX_VALUE,    //Max entries in the cache when app in background
                    Integer.MAX_VALUE);     //Max cache entry size
        } else {
            return new MemoryCacheParams(
                    maxHeapMemorySize,     //最大的内存缓存大小
                    256,                     //内存缓存中的最大图片数
                    Integer.MAX_VALUE,     //后台应用最大的内存缓存大小
                    Integer.MAX_VALUE,    //后台应用内存缓存中的最大图片数
                    Integer.MAX_VALUE);     //一个图片的最大的缓存空间
        }
    }

    @Override
    public MemoryCacheParams get() {
        return getMemoryCacheParams();
    }

    private int computeMemoryCacheSize() {
        final int dataMemoryMax = 1024 * 1024;
        // getMemoryClass reports megabytes, so multiplying by 1 MiB gives bytes; for example, a
        // memory class of 192 gives 201326592.
        int maxHeapMemorySize = Math.min(activityManager.getMemoryClass() * dataMemoryMax, Integer.MAX_VALUE);

        // Logs the heap size in MB before the tiers below shrink it.
        Logger.debug(String.format(Locale.getDefault(), "Fresco Max memory [%d] MB", maxHeapMemorySize / dataMemoryMax));

        // Under 32 MB the cache uses 4 MB and under 64 MB it uses 6 MB; otherwise it takes a
        // quarter of the heap, or 8 MB before Honeycomb. For example, 192 MB gives 48 MB.
        if (maxHeapMemorySize < 32L * dataMemoryMax) {
            maxHeapMemorySize = 4 * dataMemoryMax;
        } else if (maxHeapMemorySize < 64L * dataMemoryMax) {
            maxHeapMemorySize = 6 * dataMemoryMax;
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                maxHeapMemorySize = 8 * dataMemoryMax;
            } else {
                maxHeapMemorySize /= 4;
            }
        }
        return maxHeapMemorySize;
    }
}
