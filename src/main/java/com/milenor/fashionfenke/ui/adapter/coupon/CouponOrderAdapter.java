/*
 * Lists coupon orders in a RecyclerView through BaseRecyclerAdapter, whose createHolder,
 * bindHolder, getDataCount and item accessors are filled in here. createHolder inflates
 * item_coupon_order into a CouponOrderHolder, which looks up its text views once. bindHolder
 * delegates to the holder's bindPosition, which formats the order at that position: the paid
 * amount, rebate, time, statuses and the masked order number and phone. setMode picks the sign the
 * rebate is shown with.
 */
package com.milenor.fashionfenke.ui.adapter.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.CouponOrderBean;
import com.milenor.fashionfenke.ui.adapter.BaseRecyclerAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.DateUtils;
import com.brinetor.app.util.CommonUtils;

import java.util.Date;
import java.util.List;

public class CouponOrderAdapter extends BaseRecyclerAdapter<CouponOrderBean.CouponOrderData.CouponOrderInfo> {

    private Context context;
    private LayoutInflater inflater;
    private List<CouponOrderBean.CouponOrderData.CouponOrderInfo> orders;
    /**
     * Defaults to 0, so rows use the inverted rebate sign until setMode is called. setMode does
     * not refresh rows that are already bound.
     */
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public CouponOrderAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void setListener(OnItemChildClickListener listener) {
        // listener is a field inherited from BaseRecyclerAdapter; this override only stores it.
        this.listener = listener;
    }

    @Override
    public void setItems(List<CouponOrderBean.CouponOrderData.CouponOrderInfo> items) {
        this.orders = items;
        notifyDataSetChanged();
    }

    @Override
    public List<CouponOrderBean.CouponOrderData.CouponOrderInfo> getItems() {
        return this.orders;
    }

    @Override
    public int getDataCount() {
        // A null list counts as zero orders.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public BaseRecyclerAdapter<CouponOrderBean.CouponOrderData.CouponOrderInfo>.TypedViewHolder createHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.item_coupon_order, parent, false);
        return new CouponOrderHolder(convertView);
    }

    @Override
    public void bindHolder(BaseRecyclerAdapter<CouponOrderBean.CouponOrderData.CouponOrderInfo>.TypedViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    public class CouponOrderHolder extends BaseRecyclerAdapter<CouponOrderBean.CouponOrderData.CouponOrderInfo>.TypedViewHolder {

        TextView userName;
        private TextView userPhone;
        private TextView orderNo;
        private TextView orderStatus;
        private TextView orderTime;
        private TextView rebateView;
        private TextView takeStatus;
        private TextView realPay;

        View itemView;

        public CouponOrderHolder(View view) {
            super(view);
            itemView = view;
            userName = (TextView) view.findViewById(R.id.userName);
            userPhone = (TextView) view.findViewById(R.id.userPhone);
            orderNo = (TextView) view.findViewById(R.id.orderNo);
            orderStatus = (TextView) view.findViewById(R.id.orderStatus);
            orderTime = (TextView) view.findViewById(R.id.orderTime);
            rebateView = (TextView) view.findViewById(R.id.fanLi);
            takeStatus = (TextView) view.findViewById(R.id.takeStatus);
            realPay = (TextView) view.findViewById(R.id.realPay);
        }

        @Override
        public void bindPosition(int position) {
            // Assumes orders is set and position lies within it; otherwise get throws.
            CouponOrderBean.CouponOrderData.CouponOrderInfo data = orders.get(position);
            realPay.setText("(实付¥" + CommonUtils.formatInteger(data.getAmount_payable()) + ")");
            takeStatus.setText(data.getCode_status_text());
            // mode 1 shows the rebate with its own sign, other modes with the opposite sign
            if (mode == 1) {
                // A rebate of 5.0 shows "+¥" and the formatted 5.0, and -3.0 shows "-¥" and the
                // formatted 3.0. Math.abs drops the sign so it is not printed twice, and zero
                // counts as non-negative, so it gets "+¥".
                if (data.getRebate_amount() >= 0.0) {
                    rebateView.setText("+¥" + CommonUtils.formatInteger(data.getRebate_amount()));
                } else {
                    rebateView.setText("-¥" + CommonUtils.formatInteger(Math.abs(data.getRebate_amount())));
                }
            } else {
                // This branch mirrors the one above: 5.0 shows "-¥" with 5.0, -3.0 shows "+¥" with
                // 3.0, and zero shows "-¥".
                if (data.getRebate_amount() >= 0.0) {
                    rebateView.setText("-¥" + CommonUtils.formatInteger(data.getRebate_amount()));
                } else {
                    rebateView.setText("+¥" + CommonUtils.formatInteger(Math.abs(data.getRebate_amount())));
                }
            }
            // submit_time is in seconds and is multiplied by the long 1000L to give Date its
            // milliseconds without int overflow.
            orderTime.setText(DateUtils.formatOrderTime(new Date(data.getSubmit_time() * 1000L)));
            orderStatus.setText(data.getOrder_status_text());
            orderNo.setText(CommonUtils.maskBankCard(data.getOrder_no()));
            userPhone.setText(CommonUtils.maskBankCard(data.getConsignee_telephone()));
            userName.setText(data.getConsignee());
        }
    }
}
