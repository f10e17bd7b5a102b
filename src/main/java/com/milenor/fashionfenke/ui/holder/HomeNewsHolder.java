/*
 * Item holder for a home news entry: initView finds the cover image and attaches a press effect,
 * and bindData shows the cover and sets a tap handler. On tap it records a home_news analytics
 * event and opens the news URL in a web page with the entry's title and id. initView must run
 * before bindData, which uses the image it sets.
 */
package com.milenor.fashionfenke.ui.holder;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeNewsBean;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.brinetor.app.util.ViewPressEffect;

import java.util.HashMap;
import java.util.Map;

public class HomeNewsHolder extends BaseItemHolder<HomeNewsBean.HomeNewsData.NewsBean> {
    Context context;
    SimpleDraweeView image;
    public HomeNewsHolder(Context context) {
        this.context = context;
    }

    @Override
    public void bindData(final HomeNewsBean.HomeNewsData.NewsBean data) {
        // A null entry changes nothing, so the image keeps any cover and click listener set
        // earlier.
        if (data != null) {
            image.setImageURI(data.getNews_cover());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> params = new HashMap<>();
                    params.put("empty", "empty");
                    EventTracker.getInstance().recordEventWithParams(context, "home_news", params);
                    // The id is passed as a string, built with String.valueOf from the entry's
                    // news id.
                    WebviewActivity.startWithTitleAndId(context, 4, data.getNews_title(), String.valueOf(data.getNews_id()), data.getNews_url());
                }
            });
        }

    }

    @Override
    public void initView(View rootView) {
        image = (SimpleDraweeView) rootView.findViewById(R.id.layout_news);
        ViewPressEffect.attachPressEffect(image);
    }
}
