/*
 * Picks the cache folder the wallet SDK writes images into, and creates it when it is missing,
 * falling back to internal storage.
 */
package cn.caltelio.sdk.wallet.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 钱包SDK的缓存目录 (人脸图片, 证件照片)
 */
public class CacheDirUtil {

    /**
     * With preferExternal the app's external cache dir is used when storage is mounted, else the
     * internal cache dir. The folder is created if missing.
     */
    public static File getCacheDir(Context context, boolean preferExternal) {
        File dir = null;
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // This check also covers getExternalCacheDir returning null, so the internal cache dir is
        // used whenever the external one is unavailable.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
