/*
 * Lists the products of an order, each row showing cover, designer and product name, color, size,
 * quantity, price and a check box. getView recycles rows through an OrderProductHolder kept in the
 * row tag, binding from the adapter's items list by position. A row tap records an analytics event
 * and opens the product detail screen, while a tap on the check box is only forwarded with its
 * position to the OnItemChildClickListener. The box's state is read from the item on each bind but
 * never written back here.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.OrderListBean;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.brinetor.app.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderProductAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<OrderListBean.OrderListData.OrdersBean.ProductInfo> items;
    private OnItemChildClickListener listener;


    public OnItemChildClickListener getListener() {
        return listener;
    }

    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    public OrderProductAdapter2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<OrderListBean.OrderListData.OrdersBean.ProductInfo> items) {
        this.items = items;
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        OrderProductHolder holder;
        if (convertView == null) {
            holder = new OrderProductHolder();
            // Unlike a null parent, passing the list keeps the root's layout params; attachToRoot
            // is false because the list adds the row itself, and an AdapterView throws on addView.
            convertView = this.inflater.inflate(R.layout.item_back_order_product, parent, false);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderProductHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    public class OrderProductHolder extends ViewBinder {
        View root;
        SimpleDraweeView imageView;
        TextView nameView;
        TextView priceView;
        TextView quantityView;
        TextView colorView;
        TextView sizeView;
        TextView moreView;
        TextView typeView;
        CheckBox checkBox;


        @Override
        public void initView(View root) {
            this.root = root;
            this.imageView = (SimpleDraweeView) this.root.findViewById(R.id.goodsImage);
            this.checkBox = (CheckBox) this.root.findViewById(R.id.cb);
            this.nameView = (TextView) this.root.findViewById(R.id.goodsName);
            this.typeView = (TextView) this.root.findViewById(R.id.goodsType);
            this.quantityView = (TextView) this.root.findViewById(R.id.goodsQautity);
            this.colorView = (TextView) this.root.findViewById(R.id.goodsColor);
            this.priceView = (TextView) this.root.findViewById(R.id.goodsPrice);
            this.sizeView = (TextView) this.root.findViewById(R.id.goodsSize);
            this.moreView = (TextView) this.root.findViewById(R.id.more);
        }

        @Override
        public void bind(final int position) {
            final OrderListBean.OrderListData.OrdersBean.ProductInfo product = items.get(position);
            this.imageView.setImageURI(product.getCover());
            this.nameView.setText(product.getDesigner_name());
            // Color and size get fixed text labels in front; quantity is prefixed with X, e.g. 2
            // shows as X2.
            this.colorView.setText("颜色：" + product.getColor());
            this.sizeView.setText("尺寸：" + product.getSize());
            this.typeView.setText(product.getProduct_name());
            this.quantityView.setText("X" + product.getProduct_qty());
            this.priceView.setText(product.getCurrency_logo() + CommonUtils.formatStringInteger(product.getShow_price()));

            this.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //dianshang chanpinwxiangqing
                    Map<String, String> map1 = new HashMap<>();
                    // The event is sent with a fixed single-entry map, then the detail screen
                    // opens for this product's id turned into a String.
                    map1.put("empty", "empty");
                    EventTracker.getInstance().recordEventWithParams(context, "product_detail_enter", map1);
                    ProductDetailActivity.launch(context, "" + product.getProduct_id());
                }
            });

            // The box is set from the item on every bind, so recycled rows show their own item's
            // state. A tap toggles only the box; unless the listener also changes the item's check
            // flag, the next bind puts the old state back.
            this.checkBox.setChecked(product.isCheck());
            this.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemChildClick(v, null, position);
                    }
                }
            });


        }
    }
}
