/*
 * Shows coupons in a RecyclerView, one row per coupon displaying its rules description. setItems
 * replaces the list by reference and triggers a full redraw. bindHolder hands each row to
 * CouponHolder, which reads the coupon from the adapter's list and forwards taps to the listener
 * inherited from BaseRecyclerAdapter.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.CouponBean;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;

import java.util.List;

public class CouponAdapter extends BaseRecyclerAdapter<CouponBean.CouponData.CouponInfo> {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Null until setItems is called; getDataCount reports zero rows in that case.
     */
    private List<CouponBean.CouponData.CouponInfo> coupons;

    public CouponAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setItems(List<CouponBean.CouponData.CouponInfo> items) {
        coupons = items;
        notifyDataSetChanged();
    }

    @Override
    public List<CouponBean.CouponData.CouponInfo> getItems() {
        return coupons;
    }

    @Override
    public int getDataCount() {
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public TypedViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_product_detail_coupon, parent, false);
        return new CouponHolder(itemView);
    }

    @Override
    public void bindHolder(TypedViewHolder holder, int position) {
        holder.bindPosition(position);
    }


    public class CouponHolder extends TypedViewHolder {

        View itemView;
        TextView contentText;

        public CouponHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            contentText = (TextView) itemView.findViewById(R.id.content);
        }

        @Override
        public void bindPosition(final int position) {
            // Reads the adapter's current list, so the position must be valid for the list last
            // passed to setItems.
            CouponBean.CouponData.CouponInfo couponInfo = coupons.get(position);
            contentText.setText(couponInfo.rules_desc);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the tapped view and the position captured at bind time, with null
                        // as the second argument; the adapter itself does nothing else with the
                        // tap.
                        listener.onItemChildClick(v, null, position);
                    }
                }
            });
        }
    }
}
