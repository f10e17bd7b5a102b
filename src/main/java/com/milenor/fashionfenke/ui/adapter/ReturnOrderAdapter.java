/*
 * Backs a ListView of orders on an after-sale screen. Each row shows the order number, the status
 * text, the item count, the formatted payable amount and up to two products. Rows whose
 * order_status is 34 get a button bar with apply-refund and contact actions, and taps on them open
 * OrderDetailActivity by order number. All other rows hide the bar, and taps open
 * BackOrderDetailActivity by refund id. getView recycles rows through a ReturnOrderHolder kept in
 * the tag, which owns a nested OrderProductAdapter reused across binds.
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
import com.milenor.fashionfenke.ui.activitys.orders.OrderDetailActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.brinetor.app.util.CommonUtils;

import java.util.List;

public class ReturnOrderAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private Context context;
    /**
     * Null until setOrders runs; getCount then returns zero and no row is bound.
     */
    private List<ReturnOrderBean.ReturnOrderData.ReturnOrderInfo> orders;

    public ReturnOrderAdapter(Context context) {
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
        ReturnOrderHolder holder;
        // A new row gets a new holder, while a recycled row reuses the holder from its tag
        // together with that holder's nested adapter.
        if (convertView == null) {
            holder = new ReturnOrderHolder();
            convertView = inflater.inflate(R.layout.item_back_order, null);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReturnOrderHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    public class ReturnOrderHolder extends ViewBinder {

        View itemView;
        TextView orderNo;
        TextView totalText;
        TextView statusText;
        ListView goodsList;
        OrderProductAdapter productAdapter;

        TextView moreText;
        TextView secondButton;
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
            secondButton = (TextView) itemView.findViewById(R.id.btn_function1);
            totalText = (TextView) itemView.findViewById(R.id.heji);
            moreText = (TextView) itemView.findViewById(R.id.more);
        }

        @Override
        public void bind(int position) {
            final ReturnOrderBean.ReturnOrderData.ReturnOrderInfo order = orders.get(position);

            showProducts(order.products);

            // Unlike the refund list, these rows show the order number and status_text.
            orderNo.setText("订单号："+order.order_no);
            statusText.setText(order.status_text);

            // The label is built from total_qty and a total label, followed by amount_payable as
            // formatted by CommonUtils.
            totalText.setText("共"+order.total_qty+"件商品  合计："+ CommonUtils.formatStringInteger(order.amount_payable));

            // A null status counts as any status other than 34. The else branch matters for
            // recycled rows: without it, a row first bound to a status-34 order would keep its
            // buttons visible for other orders.
            if(order.order_status != null && order.order_status.intValue() == 34){
                showButtons(order);
            }else{
                buttonLayout.setVisibility(View.GONE);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same status test as in bind is repeated inside the click, so the
                    // destination matches the buttons shown for this order.
                    if(order.order_status != null && order.order_status.intValue() == 34){
                        OrderDetailActivity.start(context, order.order_no);
                    }else{
                        BackOrderDetailActivity.start(context, order.refund_id);
                    }
                }
            });

            // Taps on nested product rows follow the same routing as taps on the row itself.
            goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(order.order_status != null && order.order_status.intValue() == 34){
                        OrderDetailActivity.start(context, order.order_no);
                    }else{
                        BackOrderDetailActivity.start(context, order.refund_id);
                    }
                }
            });
        }

        /**
         * Makes both buttons visible and sets their labels. Apply-refund starts
         * ApplyBackOrderActivity with the order number, and the second button hands the order to
         * onContactClick.
         */
        private void showButtons(final ReturnOrderBean.ReturnOrderData.ReturnOrderInfo order){
            buttonLayout.setVisibility(View.VISIBLE);
            secondButton.setVisibility(View.VISIBLE);

            secondButton.setText(context.getString(R.string.contact_clinet));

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

            secondButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onContactClick(order);
                }
            });
        }

        private void onContactClick(ReturnOrderBean.ReturnOrderData.ReturnOrderInfo orderNo){

        }


        /**
         * Joins product names with commas and strips the trailing comma, so names A and B give
         * "A,B"; a null product list yields an empty string.
         */
        private String joinProductNames(ReturnOrderBean.ReturnOrderData.ReturnOrderInfo order){
            String names = "";
            if(order.products != null){
                for(int i=0;i<order.products.size();i++){
                    names += order.products.get(i).getProduct_name()+",";
                }
                names = names.substring(0, names.length()-1);
            }
            return names;
        }

        private void showProducts(List<OrderListBean.OrderListData.OrdersBean.ProductInfo> products) {
            if (productAdapter == null) {
                productAdapter = new OrderProductAdapter(context);
            }
            goodsList.setAdapter(productAdapter);
            // Only the first two products are shown, and the more label appears only when
            // something was cut. subList returns a view backed by the order's list, not a copy.
            // products must be non-null.
            if(products.size() > 2){
                products = products.subList(0, 2);
                moreText.setVisibility(View.VISIBLE);
            }else{
                moreText.setVisibility(View.GONE);
            }
            productAdapter.setProducts(products);
        }
    }
}
