/*
 * Builds one banner page for a blockbuster news item. createView inflates the page and fixes the
 * image's aspect ratio, and updateView loads the item's cover into it, so createView must run
 * first.
 */
package com.milenor.fashionfenke.ui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.NewsInfoBean;
import com.brinetor.app.view.autoviewpager.BannerHolder;

public class NewsHeaderHolder implements BannerHolder<NewsInfoBean.NewsInfoData.BlockbustersBean> {
    private SimpleDraweeView mAdvImage;
    private View mItemView;

    @Override
    public View createView(Context context) {
        mItemView = LayoutInflater.from(context).inflate(R.layout.item_home_adv, null);
        mAdvImage = (SimpleDraweeView) mItemView.findViewById(R.id.adv_image);
        // SimpleDraweeView takes aspect ratio as width over height, so the image is 1.79 times as
        // wide as it is tall.
        mAdvImage.setAspectRatio(1.79f);
        return mItemView;
    }

    @Override
    public void updateView(Context context, int position, NewsInfoBean.NewsInfoData.BlockbustersBean data) {
        mAdvImage.setImageURI(data.getCover());
    }
}
