/*
 * Feeds a ViewPager with one zoomable PhotoView per image URL, creating each page on demand and
 * loading its bitmap through ImageLoader. setPhotoUrls replaces the list. Because getItemPosition
 * always reports POSITION_NONE, the pager then discards and rebuilds its pages. Tapping any photo
 * finishes the hosting Activity.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milenor.fashionfenke.ui.view.widget.photoview.PhotoView;
import com.milenor.fashionfenke.util.ImageLoader;
import com.milenor.fashionfenke.util.image.callback.ValueCallback;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter{

    private Context context;
    private List<String> photoUrls;

    public PhotoPagerAdapter(Context context) {
        this.context = context;
    }

    public void setPhotoUrls(List<String> photoUrls) {
        this.photoUrls = photoUrls;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photoUrls == null ? 0 : photoUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The object returned by instantiateItem is the page view itself, so an identity
        // comparison matches them.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView(((View) object));

        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final PhotoView photoView = new PhotoView(context);
        photoView.enable();
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A fresh view is built for every page, and the bitmap is set in the callback whenever
        // ImageLoader delivers it.
        String photoUrl = photoUrls.get(position);

        ImageLoader.loadBitmap(context, photoUrl, new ValueCallback<Bitmap>() {

            @Override
            public void accept(Bitmap bitmap) {
                photoView.setImageBitmap(bitmap);
            }
        });
        // The context given to the constructor must be an Activity, or the cast in this click
        // handler throws.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)context).finish();
            }
        });
        container.addView(photoView);
        return photoView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be recreated after notifyDataSetChanged, including pages whose URLs
        // did not change.
        return POSITION_NONE;
    }
}
