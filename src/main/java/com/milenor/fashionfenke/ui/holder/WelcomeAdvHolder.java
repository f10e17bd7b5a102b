package com.milenor.fashionfenke.ui.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.SystemParamBean;
import com.milenor.fashionfenke.util.file.FileUtils;
import com.milenor.fashionfenke.util.ImageLoader;
import com.milenor.fashionfenke.util.image.callback.ValueCallback;
import com.brinetor.app.view.autoviewpager.BannerHolder;

import java.io.File;

/**
 * Welcome advert page; it prefers the cached file over a network load.
 */
public class WelcomeAdvHolder implements BannerHolder<SystemParamBean.SystemParamData.AvdImageBean.AvdImage> {
    private View rootView;
    private ImageView image;

    @Override
    public View createView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_welcom_adv, null);
        image = (ImageView) rootView.findViewById(R.id.adv_image);
        return rootView;
    }

    @Override
    public void updateView(Context context, int position, SystemParamBean.SystemParamData.AvdImageBean.AvdImage data) {
        // Use the cached file if present, otherwise load the image from its URL
        File cacheDir = context.getExternalCacheDir();
        Bitmap bitmap2 = cacheDir == null ? null : BitmapFactory.decodeFile(cacheDir.getAbsolutePath() + File.separator + FileUtils.getFileName(data.image_url));
        // bitmap2 is null when the cache directory is unavailable or the file is missing or cannot
        // be decoded, and this is the only case that loads from the URL.
        if (bitmap2 == null) {
            // The bitmap arrives later through the callback and replaces whatever is shown.
            ImageLoader.loadBitmap(context, data.image_url, new ValueCallback<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) {
                    image.setImageBitmap(bitmap);
                }
            });
        } else {
            image.setImageBitmap(bitmap2);
        }
    }
}
