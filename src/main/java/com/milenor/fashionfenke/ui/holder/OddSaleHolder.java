/*
 * Banner page holder for a sale goods card showing cover, brand, name and price. createView
 * inflates the odd-sale layout and keeps its four views. updateView fills each one from the entry,
 * hides any view whose source field is null or empty, and colors the price from the entry's color
 * string or falls back to black. A null entry leaves every view unchanged.
 */
package com.milenor.fashionfenke.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.home.NewHomeInfo;
import com.milenor.fashionfenke.util.ColorUtils;
import com.milenor.fashionfenke.util.ImageLoader;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.view.autoviewpager.BannerHolder;

public class OddSaleHolder implements BannerHolder<NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.GoodDatas> {
    private SimpleDraweeView image;
    private TextView brandName, goodsName, goodsPrice;
    private View rootView;

    @Override
    public View createView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_home_oddsale, null);
        image = (SimpleDraweeView) rootView.findViewById(R.id.img);
        brandName = (TextView) rootView.findViewById(R.id.brandName);
        goodsName = (TextView) rootView.findViewById(R.id.goodsName);
        goodsPrice = (TextView) rootView.findViewById(R.id.goodsPrice);
        return rootView;
    }

    @Override
    public void updateView(Context context, int position, NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.GoodDatas data) {
        if (data != null) {
            if (!TextUtils.isEmpty(data.getProduct_cover())) {
                // The cover is requested resized to 300 by 300 rather than at full size.
                ImageLoader.loadResizedImage(image, data.getProduct_cover(), 300, 300);
            } else {
                image.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getDesigner_name())) {
                brandName.setText(data.getDesigner_name());
            } else {
                brandName.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getProduct_name())) {
                goodsName.setText(data.getProduct_name());
            } else {
                goodsName.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.getShow_price())) {
                // Text is the currency logo, one space, then the price string passed through
                // formatStringInteger.
                goodsPrice.setText(data.getCurrency_logo() + " " + CommonUtils.formatStringInteger(data.getShow_price()));
            } else {
                goodsPrice.setVisibility(View.GONE);
            }

            // The color is set even when the price view was hidden; with no color string the text
            // is reset to black, so a reused card does not keep an earlier entry's color.
            if (!TextUtils.isEmpty(data.getPrice_color())) {
                goodsPrice.setTextColor(ColorUtils.parseColor(data.getPrice_color()));
            } else {
                goodsPrice.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
    }
}
