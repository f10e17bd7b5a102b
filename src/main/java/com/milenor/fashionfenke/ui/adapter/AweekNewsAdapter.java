/*
 * Feeds a ListView of weekly news entries, each row showing a cover image and a horizontal strip
 * of that entry's products. getView reuses rows through the view tag, and the holder's bind sets
 * the cover and then the product strip. Tapping the cover records a "home_blog" event before
 * opening the entry URL in WebviewActivity. Each holder builds one GoodsAdapter with one click
 * listener on its first bind and afterwards only swaps the data. That listener therefore reads the
 * holder's boundNews and boundProducts fields, which each bind overwrites, rather than the values
 * of the row it was created for.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.AweekNewsBean.AweekNewsData.NewsBean;
import com.milenor.fashionfenke.entity.ProductInfoBean.ProductsInfoData.ProductsInfo;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一周时尚榜adapter
 */
public class AweekNewsAdapter extends BaseAdapter {

    private Context context;
    private List<NewsBean> items;
    private LayoutInflater inflater;

    public AweekNewsAdapter(Context mContext) {
        this.context = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    public void setItems(List<NewsBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports no rows, and getItem returns null in that case.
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
        AweekNewsViewHolder holder = null;
        // A new holder and inflated row are made only when there is no view to recycle; otherwise
        // the holder stored in the tag is reused and rebound.
        if (convertView == null) {
            holder = new AweekNewsViewHolder();
            convertView = inflater.inflate(R.layout.item_home_hot_news, parent, false);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AweekNewsViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    public class AweekNewsViewHolder extends ViewBinder {

        private SimpleDraweeView coverImage;
        private RecyclerView productList;
        private TextView flagText;
        private GoodsAdapter productAdapter;
        /**
         * Product list and news entry of the row this holder last bound; the product click
         * listener reads them at click time.
         */
        private List<ProductsInfo> boundProducts;
        private NewsBean boundNews;
        @Override
        public void initView(View view) {
            coverImage = (SimpleDraweeView) view.findViewById(R.id.newsList);
            flagText = (TextView) view.findViewById(R.id.flag);
            productList = (RecyclerView) view.findViewById(R.id.productList);
        }

        @Override
        public void bind(final int position) {
            final NewsBean newsBean = items.get(position);
            boundNews = newsBean;
            final List<ProductsInfo> products = newsBean.getProducts();

            coverImage.setImageURI(newsBean.getNews_cover());
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("blogID", String.valueOf(newsBean.getNews_id()));
                    map.put("blogTitle", String.valueOf(newsBean.getNews_title()));
                    EventTracker.getInstance().recordEventWithParams(context, "home_blog", map);
                    WebviewActivity.startWithTopBarFlag(context, newsBean.getNews_title(), newsBean.getNews_url(), 0, 1);
                }
            });

            bindProducts(products);
        }

        private void bindProducts(final List<ProductsInfo> products) {
            // Created once per holder so the listener is not rebuilt on each bind. For that reason
            // the listener must not rely on the products parameter, which would stay that of the
            // first row bound.
            if(productAdapter == null){
                productAdapter = new GoodsAdapter(context);
                productAdapter.setListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(View itemView, View view, int position) {
                        List<ProductsInfo> products = boundProducts;
                        Map<String, String> map = new HashMap<String, String>();
                        // The page value is the product object's string form. The
                        // "product_detail_enter" event that follows holds the product's id and
                        // name, and the tap ends by opening that product's detail screen.
                        map.put("page", String.valueOf((Object) products.get(position)));
                        map.put("newsID", String.valueOf(boundNews.getNews_id()));
                        map.put("newsTitle", String.valueOf(boundNews.getNews_title()));
                        EventTracker.getInstance().recordEventWithParams(context, "home_news", map);
                        Map<String, String> productMap = new HashMap<String, String>();
                        productMap.put("productID", String.valueOf(products.get(position).product_id));
                        productMap.put("productName", String.valueOf(products.get(position).product_name));
                        EventTracker.getInstance().recordEventWithParams(context, "product_detail_enter", productMap);

                        ProductDetailActivity.launch(context, "" + products.get(position).product_id);
                    }
                });
            }
            // Updated on every bind, including rebinds of recycled rows, so the shared listener
            // sees this row's products.
            boundProducts = products;
            productAdapter.setItems(products);
            // A new horizontal layout manager and the reused adapter are attached again on every
            // bind.
            productList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            productList.setAdapter(productAdapter);

        }
    }
}
