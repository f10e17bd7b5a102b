/*
 * Shows rows of products in a `ListView`, where each row is its own list shown in a horizontal
 * `RecyclerView` through `ProductAdapter2`. Each row holder creates its inner adapter and scroll
 * listener once and rebinds the product list on recycle. The scroll listener shows left and right
 * arrows depending on whether the first and last items are fully visible. Tapping a row's spread
 * button forwards the row position to the `OnItemChildClickListener` and records an event. The
 * divider is hidden on the last row only.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StyleProductListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Each outer element is one row, and its inner list is the products scrolled in that row.
     */
    private List<List<ProductInfoBean.ProductsInfoData.ProductsInfo>> rows;

    private OnItemChildClickListener listener;

    private final LayoutInflater inflater;

    /**
     * Without a listener, spread-button taps are neither forwarded nor logged.
     */
    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    public StyleProductListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list reference and redraws all rows. A null list shows none.
     */
    public void setRows(List<List<ProductInfoBean.ProductsInfoData.ProductsInfo>> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows == null ? null : rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A holder is created and tagged only on first inflation. Recycled views reuse it and are
     * rebound to the new position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductRowHolder holder;
        if(convertView == null) {
            holder = new ProductRowHolder();
            convertView = inflater.inflate(R.layout.item_style_collocation_list, parent, false);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductRowHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }
    public class ProductRowHolder extends ViewBinder {
        private View rootView;
        private RecyclerView productsList;
        private ImageView spreadButton;
        private ImageView leftArrow;
        private ImageView rightArrow;
        private ProductAdapter2 adapter;
        private View dividerLine;
        private List<ProductInfoBean.ProductsInfoData.ProductsInfo> currentProducts;

        @Override
        public void initView(View view) {
            rootView = view;
            productsList = (RecyclerView) view.findViewById(R.id.productsList);
            spreadButton = (ImageView) view.findViewById(R.id.spread);
            leftArrow = (ImageView) view.findViewById(R.id.left);
            rightArrow = (ImageView) view.findViewById(R.id.right);
            dividerLine = view.findViewById(R.id.line_devide);

        }

        @Override
        public void bind(final int position) {
            // Unchecked cast of the row list. It is null if `setRows` was never called.
            final List<ProductInfoBean.ProductsInfoData.ProductsInfo> products = (List<ProductInfoBean.ProductsInfoData.ProductsInfo>) getItem(position);
            spreadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The analytics event is recorded only when a listener is present, after
                    // forwarding the click.
                    if (listener != null) {
                        listener.onItemChildClick(view, null, position);
                        Map<String,String> params = new HashMap<String,String>();
                        params.put("empty","empty");
                        EventTracker.getInstance().recordEventWithParams(context,"home_style_more",params);

                    }
                }
            });

            // Only the last row hides its divider. Every other row shows it again, which resets
            // recycled views.
            if (getCount() - 1 == position) {
                dividerLine.setVisibility(View.GONE);
            } else {
                dividerLine.setVisibility(View.VISIBLE);
            }

            loadProducts(products);
        }

        private void loadProducts(final List<ProductInfoBean.ProductsInfoData.ProductsInfo> products) {
            // Created once per holder, so a recycled row reuses the adapter and does not stack
            // extra scroll listeners.
            if (adapter == null) {
                adapter = new ProductAdapter2(context);
                LinearLayoutManager lm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                productsList.setLayoutManager(lm);
                productsList.setAdapter(adapter);
                productsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                        int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                        int last = layoutManager.findLastCompletelyVisibleItemPosition();

                        // Reads the `currentProducts` field rather than a captured list, so the
                        // listener created for the first binding still sees the row bound most
                        // recently.
                        int count = currentProducts == null ? 0 : currentProducts.size();

                        // The second block decides the final state, overriding the right arrow set
                        // here. For example, with 10 products, first 0 and last 2 give left hidden
                        // and right shown. First 7 and last 9 give left shown and right hidden.
                        // The arrows change only on scroll, so after a rebind they keep their
                        // previous state until the row scrolls.
                        if (first == 0) {
                            leftArrow.setVisibility(View.GONE);
                            if (last == (count - 1)) {
                                rightArrow.setVisibility(View.GONE);
                            } else {
                                rightArrow.setVisibility(View.VISIBLE);
                            }
                        } else {
                            leftArrow.setVisibility(View.VISIBLE);
                        }

                        if (last == (count - 1)) {
                            rightArrow.setVisibility(View.GONE);
                            if (first == 0) {
                                leftArrow.setVisibility(View.GONE);
                            } else {
                                leftArrow.setVisibility(View.VISIBLE);
                            }
                        } else {
                            rightArrow.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            // The field is updated before the adapter so the scroll listener's count matches the
            // list being shown.
            currentProducts = products;
            adapter.setProducts(products);
        }
    }

}
