/*
 * Backs a ListView of news articles tied to a product. Each row shows a cropped cover, a title, a
 * summary and a formatted time, with a divider between rows. setItems marks the last article so
 * its row hides the divider. getView recycles rows through a ProductNewsHolder kept in each view's
 * tag. Tapping a row opens the article in WebviewActivity, passing 2 or 4 as the first argument
 * depending on the article's is_blockbuster value.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.util.DateUtils;

import java.util.Date;
import java.util.List;

public class ProductNewsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private int count;
    private int viewType;

    private List <ProductInfoBean.ProductsInfoData.ProductsInfo.ProductNewsBean> items;

    public ProductNewsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    /**
     * The list passed in must be non-null, because isEmpty is called on it directly.
     */
    public void setItems(List<ProductInfoBean.ProductsInfoData.ProductsInfo.ProductNewsBean> items) {
        this.items = items;
        // Flags the final article so bind hides its divider; an empty list is stored without any
        // flag. The flag is written onto the caller's bean objects, and nothing here resets it.
        if (!items.isEmpty())
            this.items.get(items.size() - 1).isLast = true;
        notifyDataSetChanged();
    }

    public List<ProductInfoBean.ProductsInfoData.ProductsInfo.ProductNewsBean> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductNewsHolder holder;
        // A row is inflated only when no recycled view is offered; otherwise the holder stored as
        // the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_productdetailnews, parent, false);
            holder = new ProductNewsHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductNewsHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    class ProductNewsHolder extends ViewBinder {

        View itemView;
        SimpleDraweeView cover;
        TextView title;
        TextView summary;
        TextView time;

        View divider;

        @Override
        public void initView(View view) {
            itemView = view;
            cover = (SimpleDraweeView) view.findViewById(R.id.img_news);
            title = (TextView) view.findViewById(R.id.newTitle);
            divider = view.findViewById(R.id.line_devide);
            summary = (TextView) view.findViewById(R.id.newContent);
            time = (TextView) view.findViewById(R.id.newTime);

        }

        @Override
        public void bind(final int position) {
            final ProductInfoBean.ProductsInfoData.ProductsInfo.ProductNewsBean newsBean = items.get(position);
            // The query parameters ask the image service for a 260 by 260 crop anchored at the top
            // instead of the full image.
            cover.setImageURI(newsBean.news_cover + "?x-oss-process=image/crop,x_-120,y_0,w_260,h_260,g_north");
            title.setText(newsBean.news_title);
            summary.setText(newsBean.summary);
            // news_time is in seconds. Multiplying by the long 1000L gives milliseconds without
            // int overflow: 1,500,000,000 seconds becomes 1,500,000,000,000 ms, which would wrap
            // if computed as an int product.
            time.setText(DateUtils.formatDate(new Date(newsBean.news_time * 1000L)));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the exact string "0" takes this branch; any other value, including
                    // null, opens with 4.
                    if("0".equals(newsBean.is_blockbuster)){
                        WebviewActivity.startWithTitleAndId(context, 2, newsBean.news_title, String.valueOf(newsBean.news_id), newsBean.news_url);
                    } else {
                        WebviewActivity.startWithTitleAndId(context, 4, newsBean.news_title, String.valueOf(newsBean.news_id), newsBean.news_url);
                    }
                }
            });

            // With one row or none there is nothing to separate, so the divider is hidden even
            // when no isLast flag is set.
            if (getCount() <= 1){
                divider.setVisibility(View.GONE);
            } else {
                if (newsBean.isLast){
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            }

        }
    }
}
