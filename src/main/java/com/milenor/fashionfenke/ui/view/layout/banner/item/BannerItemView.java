package com.milenor.fashionfenke.ui.view.layout.banner.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.brinetor.app.view.autoviewpager.BannerHolder;

/**
 * Shows one banner as a single image. createView must run before updateView, because updateView uses
 * the image view it finds.
 */
public class BannerItemView implements BannerHolder<HomeInfo.HomeInfoData.Banner.BannerBean> {

    private SimpleDraweeView imageView;
    private View rootView;

    @Override
    public View createView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_home_adv, null);
        imageView = (SimpleDraweeView) rootView.findViewById(R.id.adv_image);
        return rootView;
    }

    @Override
    public void updateView(Context context, int position, HomeInfo.HomeInfoData.Banner.BannerBean data) {
        // Only the image URL is applied. Position and context are unused here.
        imageView.setImageURI(data.getBanner_image_url());
    }
}
