/*
 * Turns a list of BloggerData entries into rows that each show a publish time above a nested
 * ListView of that entry's articles. getView inflates item_actical_time for a new row, stores a
 * BloggerTimeHolder as the view's tag and binds it; a recycled row reuses its holder from the tag.
 * bind fills the row's nested ArticalAdapter with the entry's articles. setBloggers keeps the
 * given list itself and refreshes, and getBloggers returns that same list.
 */
package com.milenor.fashionfenke.ui.adapter.blogger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;

import java.util.List;

/**
 * Groups a blogger's articles under one publish time. Each row holds its own nested list of
 * articles.
 */
public class BloggerTimeAdapter extends BaseAdapter {

    private Context context;
    private List<HomeInfo.HomeInfoData.Blogger.BloggerData> bloggers;
    private LayoutInflater inflater;
    private OnItemChildClickListener listener;

    public BloggerTimeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    public void setBloggers(List<HomeInfo.HomeInfoData.Blogger.BloggerData> bloggers) {
        this.bloggers = bloggers;
        notifyDataSetChanged();
    }

    public List<HomeInfo.HomeInfoData.Blogger.BloggerData> getBloggers() {
        return bloggers;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is built or bound until setBloggers supplies a
        // list.
        return bloggers == null ? 0 : bloggers.size();
    }

    @Override
    public Object getItem(int position) {
        return bloggers == null ? null : bloggers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BloggerTimeHolder holder = null;
        if (convertView == null) {
            // Passing the parent with false gives the row the parent's layout params without
            // attaching it, since the ListView adds the returned view itself.
            convertView = inflater.inflate(R.layout.item_actical_time, parent, false);
            holder = new BloggerTimeHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BloggerTimeHolder) convertView.getTag();
        }
        // bind runs for both new and recycled rows, so a reused row is always refilled with the
        // data at this position.
        holder.bind(position);
        return convertView;
    }

    public class BloggerTimeHolder extends ViewBinder {

        private TextView time;
        private ListView articleList;
        private ArticalAdapter articalAdapter;
        View itemView;

        @Override
        public void initView(View view) {
            itemView = view;
            time = (TextView) view.findViewById(R.id.time);
            articleList = (ListView) view.findViewById(R.id.list);
        }

        @Override
        public void bind(int position) {
            // Positions come from getCount, so bloggers is non-null whenever bind runs.
            HomeInfo.HomeInfoData.Blogger.BloggerData data = bloggers.get(position);
            // The inner adapter is created once per holder and reused whenever the row is
            // recycled. Only its article list changes between binds.
            if (articalAdapter == null) {
                articalAdapter = new ArticalAdapter(context);
            }
            // setArticles below refreshes the nested list. A null article list shows no articles,
            // because ArticalAdapter counts null as empty.
            articleList.setAdapter(articalAdapter);
            articalAdapter.setArticles(data.getArticles());
            time.setText(data.getPublishTime());
        }
    }
}
