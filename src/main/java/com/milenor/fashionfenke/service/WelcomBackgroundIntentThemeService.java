/*
 * Downloads a theme zip named in the "ImgUrlExtra" extra into the external cache dir and unpacks
 * it there. The folder path is then stored under "key_path_zip". It needs a ThemeBean already
 * cached under "theme_zip_cache". The download is skipped when that bean's theme_url equals the
 * target path. An IOException from the download or the unzip replaces the stored folder path with
 * an empty string.
 */
package com.milenor.fashionfenke.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.milenor.fashionfenke.entity.SystemParamBean;
import com.milenor.fashionfenke.util.file.FileUtils;
import com.milenor.fashionfenke.util.ImageUtils;
import com.milenor.fashionfenke.util.ObjectStore;
import com.milenor.fashionfenke.util.zip.ZipUtils;
import com.brinetor.app.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * 预下载主题压缩包服务
 */
public class WelcomBackgroundIntentThemeService extends IntentService {

	private static final String LOG_TAG = "loadingbackgroundthemeservice";

	private static final String ACTION_DOWN_ZIP = "com.milenor.fashionfenke.intent.DOWNZIP";

	public WelcomBackgroundIntentThemeService() {
		super("loadingintentthemeservice");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		SystemParamBean.SystemParamData.ThemeBean bean = (SystemParamBean.SystemParamData.ThemeBean) ObjectStore.getObject(this, "theme_zip_cache");

		if (bean != null && getApplicationContext().getExternalCacheDir() != null) {
			SystemParamBean.SystemParamData.ThemeBean extra = (SystemParamBean.SystemParamData.ThemeBean) intent.getSerializableExtra("ImgUrlExtra");
			if (extra != null && !extra.equals(0)) {
				// The zip goes straight into the cache dir under the file name taken from
				// theme_url.
				String storagePath = getApplicationContext().getExternalCacheDir().getAbsolutePath() + File.separator
						+ FileUtils.getFileName(extra.theme_url);
				try {
					Logger.debug(LOG_TAG, "下载前==storagePath==" + storagePath + ">>>>image_url==" + extra.theme_url);
					if (!bean.theme_url.equals(storagePath)) {
						boolean ret = ImageUtils.downloadFile(extra.theme_url, storagePath);
						Logger.debug(LOG_TAG, "下载后==" + ret + ">>storagePath==" + storagePath + ">>>>image_url==" + extra.theme_url);
						// 如果下载成功就保存新的本地路径，否则不替换。
						if (ret) {
							bean.theme_url.equals(storagePath);
							String targetPath = getApplicationContext().getExternalCacheDir().getAbsolutePath();
							File sourceFile = new File(storagePath);
							// 解压
							ZipUtils.extractZip(sourceFile, targetPath);
							// The saved folder is the zip name up to its first dot; for example,
							// "theme.zip" yields cacheDir/theme and "a.b.zip" yields cacheDir/a.
							ObjectStore.saveObject(getApplicationContext(), (Object) (targetPath + File.separator + sourceFile.getName().split("\\.")[0]), "key_path_zip");
						}
					}
				} catch (IOException e) {
					ObjectStore.saveObject(getApplicationContext(), (Object) "", "key_path_zip");
					Logger.debug(LOG_TAG, TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage());
				}
			}
		}
		// Runs on every path, including when the cached bean, the extra or the cache dir is
		// missing.
		stopSelf();
	}
}
