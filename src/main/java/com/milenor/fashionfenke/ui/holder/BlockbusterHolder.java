/*
 * Banner page holder for blockbuster entries: createView inflates the ad item layout and keeps its
 * image view, and updateView then sets that view's URI from the entry's cover. updateView depends
 * on createView having run first, since it uses the stored image view.
 */
package com.milenor.fashionfenke.ui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.NewsInfoBean;
import com.brinetor.app.view.autoviewpager.BannerHolder;

public class BlockbusterHolder implements BannerHolder<NewsInfoBean.NewsInfoData.BlockbustersBean> {
    private SimpleDraweeView image;
    private View rootView;

    @Override
    public View createView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_home_adv, null);
        image = (SimpleDraweeView) rootView.findViewById(R.id.adv_image);
        // Fixed width-to-height ratio, so a view 358 px wide is drawn 200 px tall.
        image.setAspectRatio(1.79f);
        return rootView;
    }

    @Override
    public void updateView(Context context, int position, NewsInfoBean.NewsInfoData.BlockbustersBean data) {
        image.setImageURI(data.getCover());
    }
}
