/*
 * ListView adapter for home news in which every row uses the item_home_news_one layout and a
 * HomeNewsHolder that receives the whole news bean. getView creates the view and holder through
 * inflateItemView and createNewsHolder, both of which ignore the position. It keeps the holder in
 * the view tag for reuse.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeNewsBean;
import com.milenor.fashionfenke.ui.holder.BaseItemHolder;
import com.milenor.fashionfenke.ui.holder.HomeNewsHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsAdapter extends BaseAdapter{

    private List<HomeNewsBean.HomeNewsData.NewsBean> news;
    private List<List<HomeNewsBean.HomeNewsData.NewsBean>> rows;
    private Context context;
    private LayoutInflater inflater;

    public HomeNewsAdapter(Context mContext, List<HomeNewsBean.HomeNewsData.NewsBean> mNews) {
        news = mNews;
        context = mContext;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return news == null ? 0 : news.size();
    }

    @Override
    public Object getItem(int position) {
        return news == null ? null : news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseItemHolder holder = null;
        if (convertView==null) {
            convertView = inflateItemView(position);
            holder = createNewsHolder(position);
            holder.initView(convertView);
            convertView.setTag(holder);
        }else {
            holder = (BaseItemHolder) convertView.getTag();
        }

        holder.bindData(news.get(position));
        return convertView;
    }

    private BaseItemHolder createNewsHolder(int position){
        return new HomeNewsHolder(context);
    }

    private View inflateItemView(int position){
        return inflater.inflate(R.layout.item_home_news_one, null);
    }

    public void setNews(List<HomeNewsBean.HomeNewsData.NewsBean> news) {
        this.news = news;
        notifyDataSetChanged();
    }

    private void buildRows(){
        // Groups the news into rows that alternate two items and one item, as subList views of the
        // same list. For 6 items rowSize is 4 and the rows hold 2, 1, 2, 1. For 4 items rowSize is
        // 3 and the rows hold 2, 1, 1, because the last item reaches the single-item branch at
        // step j = 2.
        rows = new ArrayList<>();
        if (news == null || news.isEmpty()) {
            return;
        }

        int cols = 0;
        int newsSize = news.size();
        // Each full group of three takes two rows, plus one more row when items remain: 5 items
        // give 5 / 3 * 2 + 1 = 3 rows.
        int rowSize = newsSize % 3 == 0 ? newsSize / 3 *2 : newsSize / 3 * 2 + 1;
        for (int j = 0; j < rowSize; j ++) {

            int mod = j % 2;

            if (cols == newsSize - 1) {//只剩一项的时候另作处理
                rows.add(news.subList(cols, cols + 1));
                break;
            }

            if (mod == 0) {//有两项的时候另作处理
                rows.add(news.subList(cols, cols + 2));
                cols += 2;
            } else {
                rows.add(news.subList(cols, cols + 1));
                cols += 1;
            }
        }
    }

}
