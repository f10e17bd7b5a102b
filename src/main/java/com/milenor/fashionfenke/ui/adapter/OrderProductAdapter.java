/*
 * Shows the products of one order as rows with cover image, designer name, product name, size,
 * quantity and price. A product whose status is 3 is drawn in grey with a refunded flag and a mask
 * over the row; the mask is sized to the row after layout. When clickEnabled is true, tapping a
 * row records an analytics event and opens the product's detail screen. It serves as the nested
 * list inside the order list and order detail rows, which fill it through setProducts.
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
import com.milenor.fashionfenke.entity.OrderListBean;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 订单中的商品的展示
 */
public class OrderProductAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<OrderListBean.OrderListData.OrdersBean.ProductInfo> products;
    /**
     * Defaults to false. OrderListAdapter never sets it, so its nested rows get no click listener
     * here, while OrderProductDetailAdapter turns it on. It only affects rows bound after it is
     * set.
     */
    private boolean clickEnabled;

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public OrderProductAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    public void setProducts(List<OrderListBean.OrderListData.OrdersBean.ProductInfo> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int i) {
        return products == null ? null : products.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        OrderProductViewHolder holder;
        if (view == null) {
            holder = new OrderProductViewHolder();
            view = inflater.inflate(R.layout.item_order_product, viewGroup, false);

            holder.initView(view);
            view.setTag(holder);
        }
        else {
            holder = (OrderProductViewHolder) view.getTag();
        }

        holder.bind(i);

        return view;
    }

    public class OrderProductViewHolder extends ViewBinder {

        View root;
        SimpleDraweeView goodsImage;
        TextView goodsName;
        TextView goodsType;
        TextView goodsQuantity;
        TextView goodsPrice;
        TextView moreText;
        TextView goodsFlag;
        View mask;

        TextView goodsSize;

        @Override
        public void initView(View view) {
            root = view;
            goodsImage = (SimpleDraweeView) root.findViewById(R.id.goodsImage);
            goodsName = (TextView) root.findViewById(R.id.goodsName);
            goodsType = (TextView) root.findViewById(R.id.goodsType);
            goodsQuantity = (TextView) root.findViewById(R.id.goodsQautity);
            goodsPrice = (TextView) root.findViewById(R.id.goodsPrice);
            goodsSize = (TextView) root.findViewById(R.id.goodsSize);
            moreText = (TextView) root.findViewById(R.id.more);
            mask = root.findViewById(R.id.menban);
            goodsFlag = (TextView) root.findViewById(R.id.goodsFlag);

            // 布局完成后让蒙版与整个条目同样大小
            mask.post(new Runnable() {
                @Override
                public void run() {
                    // Posting defers the sizing until after layout, when root has a real width and
                    // height; read directly in initView they would still be 0.
                    ViewUtils.setViewSize(mask, root.getWidth(), root.getHeight());
                }
            });
        }

        @Override
        public void bind(int pos) {

            final OrderListBean.OrderListData.OrdersBean.ProductInfo product = products.get(pos);

            // Both branches set text colours, the flag and the mask, so a recycled row that last
            // showed a refunded product is restored to the normal look.
            if (product.getOrder_product_status() == 3) {

                goodsName.setTextColor(context.getResources().getColor(R.color.color_9));
                goodsPrice.setTextColor(context.getResources().getColor(R.color.color_9));

                goodsFlag.setVisibility(View.VISIBLE);
                goodsFlag.setText(context.getResources().getString(R.string.refunded));
                mask.setVisibility(View.VISIBLE);

            }
            else {
                mask.setVisibility(View.GONE);

                goodsName.setTextColor(context.getResources().getColor(R.color.black));
                goodsPrice.setTextColor(context.getResources().getColor(R.color.black));

                goodsFlag.setVisibility(View.GONE);
            }

            goodsImage.setImageURI(product.getCover());
            goodsName.setText(product.getDesigner_name());
            goodsSize.setText("尺寸：" + product.getSize());
            goodsType.setText(product.getProduct_name());
            // The quantity is prefixed with X, so a quantity of 2 shows as X2.
            goodsQuantity.setText("X" + product.getProduct_qty());
            // The price prefix is the product's own currency logo, not a fixed sign, followed by
            // the price formatted by CommonUtils.formatStringInteger.
            goodsPrice.setText(product.getCurrency_logo() + CommonUtils.formatStringInteger(product.getShow_price()));

            // The event sends productID and productName, the latter filled from the designer name,
            // before the detail screen is launched with the id as a string.
            if (clickEnabled) {
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Map<String, String> map = new HashMap<>();
                        map.put("productID", String.valueOf(product.getProduct_id()));
                        map.put("productName", String.valueOf(product.getDesigner_name()));

                        EventTracker.getInstance().recordEventWithParams(context, "product_detail_enter", map);

                        ProductDetailActivity.launch(context, "" + product.getProduct_id());

                    }
                });
            }
        }
    }
}
