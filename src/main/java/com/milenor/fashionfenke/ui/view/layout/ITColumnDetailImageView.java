/*
 * Wraps a single Fresco SimpleDraweeView from an inflated layout and loads an image into it by
 * URL.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.brinetor.app.base.BaseView;

public class ITColumnDetailImageView extends BaseView {
    private SimpleDraweeView imageView;

    public ITColumnDetailImageView(Context context) {
        this(context, null);
    }

    public ITColumnDetailImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ITColumnDetailImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.item_it_detail_img, this);
        imageView = (SimpleDraweeView) findViewById(R.id.it_img);
    }

    /**
     * A null or empty URL is ignored, so the drawee keeps whatever it showed before.
     */
    public void setImage(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setImageURI(imageUrl);
        }
    }
}
