/*
 * Feeds a list of news items to an AdapterView, each row a cover image that opens the item's web
 * page when tapped. setNewsList swaps the list and asks for a redraw. getView inflates a row only
 * when no recycled view is passed and keeps a BlockbusterViewHolder in the view's tag. bind then
 * reads the item at that position straight from the adapter's shared newsList.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.NewsListBean;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;

import java.util.List;

/**
 * @Description 新闻封面大图对应的adapter
 */
public class BlockbusterAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until setNewsList is called; getCount then reports 0, so getView and bind are not
     * reached for an empty adapter.
     */
    private List<NewsListBean.NewsListData.NewsBean> newsList;
    private LayoutInflater inflater;

    public BlockbusterAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setNewsList(List<NewsListBean.NewsListData.NewsBean> newsList) {
        this.newsList = newsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public Object getItem(int i) {
        return newsList == null ? null : newsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BlockbusterViewHolder viewBinder;
        // A null view means no recycled row is available, so a new one is inflated and its holder
        // stored as the tag; otherwise the stored holder is reused and only rebound.
        if (view == null) {
            viewBinder = new BlockbusterViewHolder();
            view = inflater.inflate(R.layout.item_blockbuster, null);
            viewBinder.initView(view);
            view.setTag(viewBinder);
        }
        else {
            viewBinder = (BlockbusterViewHolder) view.getTag();
        }

        viewBinder.bind(i);

        return view;
    }

    public class BlockbusterViewHolder extends ViewBinder {

        private SimpleDraweeView image;

        @Override
        public void initView(View root) {
            image = (SimpleDraweeView) root.findViewById(R.id.blockbusterImage);
        }

        @Override
        public void bind(int pos) {

            // Reads the outer adapter's list directly; the position comes from getView, so it lies
            // between 0 and getCount() - 1.
            final NewsListBean.NewsListData.NewsBean news = newsList.get(pos);

            image.setImageURI(news.getNews_cover());

            // The listener is replaced on every bind, so a recycled row opens the news item it
            // currently shows and not the one it was first created for.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the title, the id turned into a string and the URL of the item
                    // captured when this row was bound.
                    WebviewActivity.startWithTitleAndId(context, 4, news.getNews_title(), String.valueOf(news.getNews_id()), news.getNews_url());

                }
            });
        }

    }
}
