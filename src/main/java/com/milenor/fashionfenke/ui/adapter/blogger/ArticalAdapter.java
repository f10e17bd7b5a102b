/*
 * Feeds a list of blogger articles into an adapter view, where each row is an ArticalSubView2
 * built in code rather than inflated from a layout. setArticles replaces the list and refreshes.
 * getView creates the sub-view and an ArticalHolder on first use and keeps the holder in the
 * view's tag. bind hands the article at that position to the sub-view.
 */
package com.milenor.fashionfenke.ui.adapter.blogger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.ui.view.layout.discovery.artical.ArticalSubView2;
import com.brinetor.app.util.DimenUtils;

import java.util.List;

public class ArticalAdapter extends BaseAdapter {

    private Context context;
    private List<HomeInfo.HomeInfoData.Blogger.BloggerData.Articles> articles;
    private LayoutInflater inflater;
    private OnItemChildClickListener listener;

    public ArticalAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    public void setArticles(List<HomeInfo.HomeInfoData.Blogger.BloggerData.Articles> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list reference passed to setArticles, or null if none was set.
     */
    public List<HomeInfo.HomeInfoData.Blogger.BloggerData.Articles> getArticles() {
        return articles;
    }

    @Override
    public int getCount() {
        return articles == null ? 0 : articles.size();
    }

    @Override
    public Object getItem(int position) {
        return articles == null ? null : articles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArticalHolder holder = null;
        if (convertView == null) {
            convertView = new ArticalSubView2(context);
            holder = new ArticalHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ArticalHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    public class ArticalHolder extends ViewBinder {

        ArticalSubView2 subView;

        @Override
        public void initView(View view) {
            subView = (ArticalSubView2) view;
            // Padding is fixed per view, so it is applied once here rather than on every bind.
            // dp2px converts the three 20dp values and the final 10dp value to pixels for the
            // screen density.
            subView.setInnerPadding(DimenUtils.dp2px(context, 20), DimenUtils.dp2px(context, 20), DimenUtils.dp2px(context, 20), DimenUtils.dp2px(context, 10));
        }

        @Override
        public void bind(int position) {
            // Relies on getCount having been non-zero, so articles is non-null whenever a row is
            // bound.
            final HomeInfo.HomeInfoData.Blogger.BloggerData.Articles article = articles.get(position);
            subView.setArticle(article);
        }

    }
}
