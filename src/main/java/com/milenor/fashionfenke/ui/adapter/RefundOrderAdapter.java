/*
 * Backs a ListView of refund requests. Each row shows the refund id, the status text, the item
 * count, the formatted applied amount and a nested list of the products. setOrders swaps the list
 * and redraws. getView recycles rows through a RefundOrderHolder stored in the tag, and bind fills
 * the row. Taps on the row or on its product list open BackOrderDetailActivity for that refund.
 * The holder's showButtons sets up an apply-refund action keyed by the order number.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.OrderDetailBean;
import com.milenor.fashionfenke.entity.OrderListBean;
import com.milenor.fashionfenke.entity.ReturnOrderBean;
import com.milenor.fashionfenke.ui.activitys.orders.ApplyBackOrderActivity;
import com.milenor.fashionfenke.ui.activitys.orders.BackOrderDetailActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.brinetor.app.util.CommonUtils;

import java.util.List;

public class RefundOrderAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private Context context;
    /**
     * Null until setOrders is called; getCount then returns zero.
     */
    private List<ReturnOrderBean.ReturnOrderData.ReturnOrderInfo> orders;

    public RefundOrderAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOrders(List<ReturnOrderBean.ReturnOrderData.ReturnOrderInfo> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders == null ? null : orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RefundOrderHolder holder;
        // Each new row gets its own holder, and with it its own nested product adapter, which is
        // reused whenever the row is recycled.
        if (convertView == null) {
            holder = new RefundOrderHolder();
            convertView = inflater.inflate(R.layout.item_back_order, null);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RefundOrderHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    public class RefundOrderHolder extends ViewBinder {

        View itemView;
        TextView orderNo;
        TextView totalText;
        TextView statusText;
        ListView goodsList;
        /**
         * Created lazily on the first bind and kept for the life of the row, so a recycled row
         * reuses one adapter rather than building a new one on each bind.
         */
        OrderProductAdapter productAdapter;

        TextView moreText;
        LinearLayout buttonLayout;

        TextView actionButton;
        @Override
        public void initView(View view) {
            itemView = view;
            actionButton = (TextView)itemView.findViewById(R.id.btn_do_some_thing);
            buttonLayout = (LinearLayout) itemView.findViewById(R.id.layout_buttons);
            goodsList = (ListView) itemView.findViewById(R.id.goodsList);
            orderNo = (TextView) itemView.findViewById(R.id.orderNo);
            statusText = (TextView) itemView.findViewById(R.id.orderStatus);
            totalText = (TextView) itemView.findViewById(R.id.heji);
            moreText = (TextView) itemView.findViewById(R.id.more);
            // The more label is hidden once here, and nothing in this holder shows it again.
            moreText.setVisibility(View.GONE);
        }

        @Override
        public void bind(int position) {
            final ReturnOrderBean.ReturnOrderData.ReturnOrderInfo order = orders.get(position);

            // order.products is handed to the nested adapter in full, without truncation.
            showProducts(order.products);

            // Shows the refund id after a refund-number label, not the order number.
            orderNo.setText("退款单号："+order.refund_id);
            statusText.setText(order.refund_text);

            // Builds the count label with total_qty, followed by amount_applied as formatted by
            // CommonUtils; for example, a total_qty of 3 gives 共3件商品 before the amount.
            totalText.setText("共"+order.total_qty+"件商品  合计："+ CommonUtils.formatStringInteger(order.amount_applied));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BackOrderDetailActivity.start(context, order.refund_id);
                }
            });

            // The nested list gets its own item listener so that taps on product rows lead to the
            // same refund detail as taps elsewhere on the row.
            goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BackOrderDetailActivity.start(context, order.refund_id);
                }
            });
        }

        /**
         * Makes the button bar visible with the apply-refund label. The click builds an
         * OrderDetailInfo from the order's products and coupon, then starts ApplyBackOrderActivity
         * with only the order number.
         */
        private void showButtons(final ReturnOrderBean.ReturnOrderData.ReturnOrderInfo order){
            buttonLayout.setVisibility(View.VISIBLE);

            actionButton.setText(context.getString(R.string.apply_back_money));

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDetailBean.OrderDetailData.OrderDetailInfo orderDetail = new OrderDetailBean.OrderDetailData.OrderDetailInfo();
                    orderDetail.setProducts(order.products);
                    orderDetail.setCoupon(order.coupon);
                    ApplyBackOrderActivity.start(context, order.order_no);
                }
            });
        }


        private void showProducts(List<OrderListBean.OrderListData.OrdersBean.ProductInfo> products) {
            if (productAdapter == null) {
                productAdapter = new OrderProductAdapter(context);
            }
            // The adapter is set again on every bind before its data is replaced, so the nested
            // list always shows this holder's adapter.
            goodsList.setAdapter(productAdapter);
            productAdapter.setProducts(products);
        }
    }
}
