/*
 * Shows an order's products split into groups, one row per group. Each row holds a nested ListView
 * fed by an OrderProductAdapter with clicks enabled, so tapping a product opens its detail screen.
 * setProductGroups replaces the groups and asks for a redraw. getView reuses rows through holders
 * kept in the view's tag.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.OrderListBean;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;

import java.util.List;

/**
 * @Description 订单详情中单个商品的进行展示
 */
public class OrderProductDetailAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Each inner list is one group and becomes one row; an empty inner list gives a row whose
     * nested list shows nothing.
     */
    private List<List<OrderListBean.OrderListData.OrdersBean.ProductInfo>> productGroups;
    private OnItemChildClickListener itemListener;
    private boolean showHeader;
    private int selectedPosition = -100;

    public OrderProductDetailAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    public void setItemListener(OnItemChildClickListener itemListener) {
        this.itemListener = itemListener;
    }


    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setProductGroups(List<List<OrderListBean.OrderListData.OrdersBean.ProductInfo>> productGroups) {
        this.productGroups = productGroups;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return productGroups == null ? 0 : productGroups.size();
    }

    @Override
    public Object getItem(int i) {
        return productGroups == null ? null : productGroups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OrderProductDetailViewHolder holder;
        if (view == null) {
            holder = new OrderProductDetailViewHolder();
            // Inflating against the parent without attaching it lets the XML layout params apply
            // to the row.
            view = inflater.inflate(R.layout.item_order_product_detail, viewGroup, false);

            holder.initView(view);
            view.setTag(holder);
        }
        else {
            holder = (OrderProductDetailViewHolder) view.getTag();
        }

        holder.bind(i);

        return view;
    }

    public class OrderProductDetailViewHolder extends ViewBinder {

        View root;
        ListView productList;
        OrderProductAdapter productAdapter;

        @Override
        public void initView(View view) {
            root = view;
            productList = (ListView) root.findViewById(R.id.productList);
        }

        @Override
        public void bind(int pos) {

            final List<OrderListBean.OrderListData.OrdersBean.ProductInfo> products = productGroups.get(pos);

            // The nested adapter is created and attached once per holder; later binds of a
            // recycled row only swap its products, so the same adapter keeps serving that row.
            if (productAdapter == null) {
                productAdapter = new OrderProductAdapter(context);
                productAdapter.setClickEnabled(true);
                productList.setAdapter(productAdapter);
            }
            productAdapter.setProducts(products);
            productAdapter.setClickEnabled(true);

        }
    }
}
