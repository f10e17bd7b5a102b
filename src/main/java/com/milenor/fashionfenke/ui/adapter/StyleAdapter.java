/*
 * Lists home-page style sections in a `ListView`. Each row shows the style title, a "more" link
 * and a three-column grid of that style's products. `getView` reuses a `StyleHolder` stored in the
 * row view's tag. The holder creates its nested `StyleProductAdapter` lazily and feeds it at most
 * three products per bind. Tapping "more" records an analytics event and opens
 * `StyleCollocationActivity` with the style's type and title.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.FirstHome;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.StyleCollocationActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StyleAdapter extends BaseAdapter {

    private Context context;

    private List<FirstHome.FirstHomeBean.StyleBean> styles;

    private LayoutInflater inflater;

    public StyleAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list reference and redraws all rows. A null list shows no rows.
     */
    public void setStyles(List<FirstHome.FirstHomeBean.StyleBean> styles) {
        this.styles = styles;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return styles == null ? 0 : styles.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set, and otherwise the style at that position.
        return styles == null ? null : styles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A holder is built and tagged only when a row view is first inflated. Recycled views get
     * their holder back from the tag and are rebound.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StyleHolder holder;
        if(convertView == null) {
            holder = new StyleHolder();
            convertView = inflater.inflate(R.layout.item_style_collocation, parent, false);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StyleHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    public class StyleHolder extends ViewBinder {
        View root;

        TextView titleView;
        TextView moreView;

        RecyclerView productsView;
        StyleProductAdapter productAdapter;

        @Override
        public void initView(View view) {
            this.root = view;
            productsView = (RecyclerView) view.findViewById(R.id.style_products);
            TextView toptagView = (TextView) view.findViewById(R.id.type_name);
            titleView = (TextView) view.findViewById(R.id.style_title);
            moreView = (TextView) view.findViewById(R.id.style_more);
        }

        @Override
        public void bind(int position) {
            final FirstHome.FirstHomeBean.StyleBean style = (FirstHome.FirstHomeBean.StyleBean) getItem(position);
            titleView.setText(style.getStyle_text());
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String,String> params = new HashMap<String,String>();
                    // The analytics call is given a fixed placeholder pair instead of real
                    // parameters.
                    params.put("empty","empty");
                    EventTracker.getInstance().recordEventWithParams(context,"home_style_goods",params);
                    // The style type is converted to a string and passed with the title.
                    StyleCollocationActivity.start(context, style.getType() + "", style.getStyle_text());
                }
            });
            loadProducts(style.getProducts());
        }

        private void loadProducts(List<FirstHome.FirstHomeBean.StyleBean.StyleProductInfo> products) {
            // An empty or null list clears a nested adapter that already exists, so a recycled row
            // does not keep the previous style's products. With no adapter yet, nothing is
            // created.
            if (products == null || products.isEmpty()) {
                if (productAdapter != null) {
                    productAdapter.setItems(new ArrayList<FirstHome.FirstHomeBean.StyleBean.StyleProductInfo>());
                }
                return;
            }

            // The adapter and its three-column grid are set up once per holder and reused when the
            // row is recycled.
            if (productAdapter == null) {
                productAdapter = new StyleProductAdapter(context);
                productsView.setLayoutManager(new GridLayoutManager(context, 3));
                productsView.setAdapter(productAdapter);
            }

            // Longer lists are cut to a `subList` view of the first three. For example, five
            // products show only indexes 0 to 2.
            int maxCount = 3;
            if (products.size() > maxCount) {
                products = products.subList(0, maxCount);
            }
            productAdapter.setItems(products);
        }
    }

}
