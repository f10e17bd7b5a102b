/*
 * Banner page holder for goods entries: createView inflates the grab item layout and keeps its
 * image view, and updateView loads the entry's image URL through ImageLoader or hides the image
 * when the URL is null or empty.
 */
package com.milenor.fashionfenke.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.home.NewHomeInfo;
import com.milenor.fashionfenke.util.ImageLoader;
import com.brinetor.app.view.autoviewpager.BannerHolder;

public class HomeGrabHolder implements BannerHolder<NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.GoodDatas> {
    private SimpleDraweeView image;
    private View rootView;

    @Override
    public View createView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_home_grab, null);
        image = (SimpleDraweeView) rootView.findViewById(R.id.adv_image);
        return rootView;
    }

    @Override
    public void updateView(Context context, int position, NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.GoodDatas data) {
        if (!TextUtils.isEmpty(data.getImage_url())) {
            ImageLoader.loadImage(image, data.getImage_url());
        } else {
            // GONE takes the image out of layout, so the page collapses instead of leaving a blank
            // area.
            image.setVisibility(View.GONE);
        }
    }
}
