/*
 * Downloads splash-advert images into the external cache dir in the background. It uses the
 * AdvPreLoadBean cached under "adv_image_cache" as the record of local files. Images whose target
 * path is already recorded are skipped. Each successful download records its path under the
 * image's list index and saves the bean at once, so an IOException on a later image keeps the
 * earlier entries. Nothing runs without a cached bean, a non-empty "UrlExtra" list and an
 * available external cache dir.
 */
package com.milenor.fashionfenke.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.milenor.fashionfenke.entity.AdvPreLoadBean;
import com.milenor.fashionfenke.entity.SystemParamBean;
import com.milenor.fashionfenke.util.file.FileUtils;
import com.milenor.fashionfenke.util.ImageUtils;
import com.milenor.fashionfenke.util.ObjectStore;
import com.brinetor.app.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 预下载图片服务
 */
public class WelcomBackgroundIntentService extends IntentService {

	private static final String LOG_TAG = "loadingintentservice";

	private static final String ACTION_DOWN_IMG = "com.milenor.fashionfenke.intent.DOWNIMG";

	public WelcomBackgroundIntentService() {
		super("loadingbackgroundservice");
	}
	@Override
	protected void onHandleIntent(Intent intent) {

		AdvPreLoadBean bean = (AdvPreLoadBean) ObjectStore.getObject(this, "adv_image_cache");

		if (bean == null) {
			return;
		}

		List<SystemParamBean.SystemParamData.AvdImageBean.AvdImage> imageUrlList = (List<SystemParamBean.SystemParamData.AvdImageBean.AvdImage>) intent.getSerializableExtra("UrlExtra");

		if (imageUrlList == null || imageUrlList.isEmpty() || getApplicationContext().getExternalCacheDir() == null) {
			return;
		}

		for (int i = 0; i < imageUrlList.size(); i++) {
			// The local path is derived only from the url's file name, so two urls with the same
			// name map to the same file.
			String storagePath = getApplicationContext().getExternalCacheDir().getAbsolutePath() + File.separator
					+ FileUtils.getFileName(imageUrlList.get(i).image_url);
			try {
				Logger.debug(LOG_TAG, "下载前==storagePath==" + storagePath + ">>>>image_url==" + imageUrlList.get(i).image_url);
				// The check is against values, so a path stored under any index counts as already
				// downloaded.
				if (!bean.locationFilePath.containsValue(storagePath)) {
					boolean ret = ImageUtils.downloadFile(imageUrlList.get(i).image_url, storagePath);
					Logger.debug(LOG_TAG, "下载后==" + ret + ">>storagePath==" + storagePath + ">>>>image_url==" + imageUrlList.get(i).image_url);
					// 如果下载成功就保存新的本地路径，否则不替换。
					if (ret) {
						// The key is the position in this list; for example, the second image
						// replaces whatever path was stored under 1.
						bean.locationFilePath.put(i, storagePath);
						// 保存进缓存
						ObjectStore.saveObject(getApplicationContext(), bean, "adv_image_cache");
					}
				}

			} catch (IOException e) {
				Logger.debug(LOG_TAG, TextUtils.isEmpty(e.getMessage()) ? "" : e.getMessage());
			}
			// Reached only after the last image has been handled.
			if(i == imageUrlList.size() -1){
				stopSelf();
			}
		}
	}

}
