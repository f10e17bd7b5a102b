/*
 * Binds one news item to a single home-page cover image. initView looks up the image and adds a
 * touch scale effect, then bindData loads the cover and makes a tap open the news detail web page
 * with the item's title and id. bindData uses the view initView stores, so initView must run
 * first.
 */
package com.milenor.fashionfenke.ui.holder;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.Constants;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeNewsBean;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.brinetor.app.utils.UIUtil;

public class HomeItemOneStyleViewHolder extends HomeItemViewHolder<HomeNewsBean.HomeNewsData.NewsBean> {

    SimpleDraweeView mLayoutNews;
    Context mContext;

    public HomeItemOneStyleViewHolder(Context context) {
        mContext = context;
    }

    @Override
    public void bindData(final HomeNewsBean.HomeNewsData.NewsBean data) {
        // Null data leaves the previous image and click listener in place.
        if (data != null) {
            mLayoutNews.setImageURI(data.getNews_cover());
            mLayoutNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebviewActivity.startWithTitleAndId(mContext, 0, data.getNews_title(), String.valueOf(data.getNews_id()), Constants.NEWS_DETAIL_URL);
                }
            });
        }
    }

    @Override
    public void initView(View root) {
        mLayoutNews = (SimpleDraweeView) root.findViewById(R.id.layout_news);

        UIUtil.addViewTouchScaleEffect(mLayoutNews);
    }

}
