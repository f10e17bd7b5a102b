/*
 * Backs a ListView of news items, showing only each item's cover image and opening the item's page
 * in WebviewActivity when tapped. setNews swaps the list and asks for a redraw. getView inflates a
 * row once, keeps its NewsPraiseHolder in the view's tag and rebinds that holder for each position
 * the row is recycled for.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.NewsPraiseBean;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;

import java.util.List;

public class NewsPraiseAdapter2 extends BaseAdapter{

    private LayoutInflater inflater;
    private Context context;
    private List<NewsPraiseBean.NewsPraiseData.NewsPraiseInfo> news;

    public NewsPraiseAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return news == null ? 0 : news.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set; with a list, an out-of-range position throws from
        // List.get.
        return news == null ? null : news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsPraiseHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder attached as the tag; otherwise the tag already holds the holder created earlier.
        if (convertView == null) {
            holder = new NewsPraiseHolder();
            convertView = inflater.inflate(R.layout.item_home_news_one, parent, false);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NewsPraiseHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    public void setNews(List<NewsPraiseBean.NewsPraiseData.NewsPraiseInfo> news) {
        this.news = news;
        notifyDataSetChanged();
    }

    class NewsPraiseHolder extends ViewBinder {
        View itemView;
        SimpleDraweeView cover;

        @Override
        public void initView(View view) {
            itemView = view;
            cover = (SimpleDraweeView) itemView.findViewById(R.id.layout_news);

        }

        @Override
        public void bind(int position) {
            // This local shadows the adapter's news field, so the outer list has to be reached
            // through NewsPraiseAdapter2.this.
            final NewsPraiseBean.NewsPraiseData.NewsPraiseInfo news = NewsPraiseAdapter2.this.news.get(position);
            // The query parameters ask the image service for a JPEG at quality 70 rather than the
            // original file.
            cover.setImageURI(news.news_cover + "?x-oss-process=image/format,jpg/quality,q_70");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is captured as final, so the click opens the news for the position
                    // this row was last bound to.
                    WebviewActivity.startWithTitleAndId(context, 4, news.news_title, String.valueOf(news.news_id), news.news_url);
                }
            });
        }
    }


}
