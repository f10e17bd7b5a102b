/*
 * A vertical card that inflates item_brand_showcase and fills its image, title and subtitle views
 * from one BrandData. setBrandInfo can be called again to refill the same card.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo;

public class BrandCaseView extends LinearLayout {
    private SimpleDraweeView brandImage;
    private TextView couponText;
    private TextView brandInfoText;

    public BrandCaseView(Context context) {
        this(context, null);
    }

    public BrandCaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrandCaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.item_brand_showcase, this);
        brandImage = (SimpleDraweeView) findViewById(R.id.brandImg);
        couponText = (TextView) findViewById(R.id.couponText);
        brandInfoText = (TextView) findViewById(R.id.brandInfo);
    }

    /**
     * Sum of the three children's measured heights, so 300 + 40 + 60 gives 400. It is 0 before a
     * measure pass and leaves out padding and margins.
     */
    public int getWrapHeight() {
        return brandImage.getMeasuredHeight() + couponText.getMeasuredHeight() + brandInfoText.getMeasuredHeight();
    }

    /**
     * A null brand leaves the previous contents. The title goes to couponText and the subtitle to
     * brandInfoText.
     */
    public void setBrandInfo(HomeInfo.HomeInfoData.RecommanDesigner.BrandData brand) {
        if (brand != null) {
            brandImage.setImageURI(brand.getDesigner_image_url());
            brandInfoText.setText(brand.getSubtitle());
            couponText.setText(brand.getTitle());
        }

    }
}
