/*
 * Builds one square page of a product image banner. createView inflates the page and sizes its
 * image to the screen's shorter side on both axes with fit-center scaling, and updateView loads
 * the given URL into that image. updateView uses the view stored by createView, so createView must
 * run first on the same instance.
 */
package com.milenor.fashionfenke.ui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.brinetor.app.utils.ViewUtils;
import com.brinetor.app.view.autoviewpager.BannerHolder;

public class GoodsImagesHolder implements BannerHolder<String> {
    private SimpleDraweeView mAdvImage;
    private View mItemView;
    @Override
    public View createView(Context context) {
        mItemView = LayoutInflater.from(context).inflate(R.layout.item_product_detail, null);

        mAdvImage = (SimpleDraweeView) mItemView.findViewById(R.id.adv_image);
        mAdvImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        ViewUtils.setReLayoutParams(mAdvImage, MyApplication.screenMinSide, MyApplication.screenMinSide);
        return mItemView;
    }

    @Override
    public void updateView(Context context, int position, String data) {
        mAdvImage.setImageURI(data);
    }
}
