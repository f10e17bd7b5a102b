/*
 * Binds a pair of news items side by side on the home page. initView finds the left and right
 * images and adds touch scale effects. bindData fills them from the first and second list entries,
 * and each tap opens the news detail web page with that entry's title and id. initView must run
 * before bindData.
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

import java.util.List;

public class HomeItemTowStyleViewHolder extends HomeItemViewHolder<List<HomeNewsBean.HomeNewsData.NewsBean>> {


    SimpleDraweeView mLeft;
    SimpleDraweeView mRight;
    private Context mContext;

    public HomeItemTowStyleViewHolder(Context context) {
        mContext = context;
    }

    @Override
    public void bindData(final List<HomeNewsBean.HomeNewsData.NewsBean> data) {
        // Only a list of exactly two binds, so null, one or three items leave both images and
        // listeners as they were.
        if (data != null && data.size() == 2) {
            mLeft.setImageURI(data.get(0).getNews_cover());
            mRight.setImageURI(data.get(1).getNews_cover());
            mLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is read from the captured list at tap time, so a later change to
                    // that same list changes what opens.
                    WebviewActivity.startWithTitleAndId(mContext, 0, data.get(0).getNews_title(), String.valueOf(data.get(0).getNews_id()), Constants.NEWS_DETAIL_URL);
                }
            });
            mRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebviewActivity.startWithTitleAndId(mContext, 0, data.get(1).getNews_title(), String.valueOf(data.get(1).getNews_id()), Constants.NEWS_DETAIL_URL);
                }
            });
        }
    }

    @Override
    public void initView(View root) {
        mLeft = (SimpleDraweeView) root.findViewById(R.id.layout_news_left);
        mRight = (SimpleDraweeView) root.findViewById(R.id.layout_news_right);
        UIUtil.addViewTouchScaleEffect(mLeft);
        UIUtil.addViewTouchScaleEffect(mRight);
    }
}
