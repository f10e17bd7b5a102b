/*
 * A vertical card with a brand image, a title line and a subtitle line, inflated from
 * item_brand_showcase. setWonderfulContentData fills the three views and logs a home_ad_wonderful
 * analytics event each time it is called with non-null data.
 */
package com.milenor.fashionfenke.ui.view.layout.newhome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.manager.analytics.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class WonderfulContentSubView extends LinearLayout {

    private SimpleDraweeView brandImage;
    private TextView couponText;
    private TextView brandInfo;
    public WonderfulContentSubView(Context context) {
        this(context,null);
    }

    public WonderfulContentSubView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WonderfulContentSubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.item_brand_showcase,this);

        brandImage = (SimpleDraweeView) findViewById(R.id.brandImg);
        couponText = (TextView) findViewById(R.id.couponText);
        brandInfo = (TextView) findViewById(R.id.brandInfo);

    }

    /**
     * Sums the three children's measured heights, so before the first measure pass it returns 0.
     * Margins and padding are not included in the total.
     */
    public int getWrapHeight() {
        return brandImage.getMeasuredHeight() + couponText.getMeasuredHeight() + brandInfo.getMeasuredHeight();
    }

    public void setWonderfulContentData(HomeInfo.HomeInfoData.WonderfulContent.WonderfulContentData data) {
        // Null data leaves the views unchanged and logs nothing.
        if (data != null){
            Map<String, String> params = new HashMap<>();
            params.put("advertID", String.valueOf( data.getSetting_id()));
            // String.valueOf turns a null title into the text "null" in the event parameters.
            params.put("advertTitle", String.valueOf(data.getTitle()));
            EventTracker.getInstance().recordEventWithParams(getContext(), "home_ad_wonderful", params);
            brandImage.setImageURI(data.getImage_url());
            brandInfo.setText(data.getSub_title());
            couponText.setText(data.getTitle());
        }
    }
}
