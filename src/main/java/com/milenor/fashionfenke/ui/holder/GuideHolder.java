/*
 * Banner page holder whose items are drawable resource ids: createView inflates the guide layout
 * and keeps its image view, and updateView shows the given resource in it.
 */
package com.milenor.fashionfenke.ui.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.milenor.fashionfenke.R;
import com.brinetor.app.view.autoviewpager.BannerHolder;

public class GuideHolder implements BannerHolder<Integer> {
    private ImageView guideImage;
    private View rootView;
    @Override
    public View createView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_welcom_newer_guide, null);
        guideImage = (ImageView) rootView.findViewById(R.id.guideImage);
        return rootView;
    }

    @Override
    public void updateView(Context context, int position, Integer data) {
        // data is unboxed here, so a null item throws NullPointerException.
        guideImage.setImageResource(data);
    }
}
