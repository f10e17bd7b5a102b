/*
 * Lays out five fixed image slots for news columns and fills them from a list of news items keyed
 * by column id. setData shows each slot whose column is present, loads the item's cover and stores
 * the item as the slot's tag. A click reads that tag back, records an analytics event labelled by
 * the slot, and broadcasts the item's column as a zero-based position through MultiEventNotifier.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.NewsInfoBean;
import com.milenor.fashionfenke.manager.MultiEventNotifier;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.brinetor.app.util.ViewPressEffect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsBodyView extends RelativeLayout implements View.OnClickListener {

    private SimpleDraweeView module1View;
    private SimpleDraweeView module2View;
    private SimpleDraweeView module3View;
    private SimpleDraweeView module4View;
    private SimpleDraweeView module5View;

    public NewsBodyView(Context context) {
        this(context, null);
    }

    public NewsBodyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsBodyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_news_body, this);

        // Slot numbering in the layout differs from column numbering; setData holds the mapping.
        module1View = (SimpleDraweeView) findViewById(R.id.module_1);
        module2View = (SimpleDraweeView) findViewById(R.id.module_2);
        module3View = (SimpleDraweeView) findViewById(R.id.module_3);
        module4View = (SimpleDraweeView) findViewById(R.id.module_4);
        module5View = (SimpleDraweeView) findViewById(R.id.module_5);

        module1View.setOnClickListener(this);
        module2View.setOnClickListener(this);
        module3View.setOnClickListener(this);
        module4View.setOnClickListener(this);
        module5View.setOnClickListener(this);

        // Each slot gets both the shared click handler and a press effect.
        ViewPressEffect.attachPressEffect(module1View);
        ViewPressEffect.attachPressEffect(module2View);
        ViewPressEffect.attachPressEffect(module3View);
        ViewPressEffect.attachPressEffect(module4View);
        ViewPressEffect.attachPressEffect(module5View);
    }

    /**
     * Null input leaves the view unchanged; slots are never hidden again here, so a slot shown by
     * an earlier call stays visible with its old image and tag if a later list lacks that column.
     */
    public void setData(List<NewsInfoBean.NewsInfoData.NewsBean> newses) {
        if (newses != null) {
            for (NewsInfoBean.NewsInfoData.NewsBean news : newses) {
                // Column 1 fills slot 1, column 2 slot 4, column 3 slot 5, column 4 slot 2 and
                // column 5 slot 3; any other column id is ignored, and a repeated id overwrites
                // the same slot with the later item.
                switch (news.getColumn_id()) {
                    case 1:
                        module1View.setVisibility(VISIBLE);
                        module1View.setImageURI(news.getNews_cover());
                        module1View.setTag(news);
                        break;
                    case 2:
                        module4View.setVisibility(VISIBLE);
                        module4View.setImageURI(news.getNews_cover());
                        module4View.setTag(news);
                        break;
                    case 3:
                        module5View.setVisibility(VISIBLE);
                        module5View.setImageURI(news.getNews_cover());
                        module5View.setTag(news);
                        break;
                    case 4:
                        module2View.setVisibility(VISIBLE);
                        module2View.setImageURI(news.getNews_cover());
                        module2View.setTag(news);
                        break;
                    case 5:
                        module3View.setVisibility(VISIBLE);
                        module3View.setImageURI(news.getNews_cover());
                        module3View.setTag(news);
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // An unmatched view id leaves the event label empty.
        String label = "";
        switch (v.getId()) {
            case R.id.module_1:
                label = "news_hot";
                break;
            case R.id.module_2:
                label = "news_share";
                break;
            case R.id.module_3:
                label = "news_will";
                break;
            case R.id.module_4:
                label = "news_analysis";
                break;
            case R.id.module_5:
                label = "news_trend";
                break;
        }
        Map<String, String> params = new HashMap<>();
        // Every event carries the same single placeholder parameter pair.
        params.put("empty", "empty");
        EventTracker.getInstance().recordEventWithParams(getContext(), label, params);

        // The tag comes from setData, so clicks only find a bean on slots that setData has filled.
        NewsInfoBean.NewsInfoData.NewsBean newsBean = (NewsInfoBean.NewsInfoData.NewsBean) v.getTag();
        // Converts the column id to a zero-based position, e.g. column 3 is sent as 2 with event
        // code 101.
        int position = newsBean.getColumn_id()-1;
        MultiEventNotifier.getInstance().notifyIntEvent(101, position);
    }
}
