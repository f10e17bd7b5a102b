/*
 * Lists the shipping methods of an order being settled, each with a checkbox, title, freight with
 * currency symbol, description and an optional detail link. getView reuses recycled rows with
 * their tagged holder, and bind refills them from shipMethods, taking the checked state from each
 * bean's selected field. Taps on the row or its checkbox go to one OnItemChildClickListener with
 * the row view and position, while the detail link opens its url in WebviewActivity.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;

import java.util.List;

public class ShipMethodAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setShipMethods; getCount is 0 and getItem returns null while it is.
     */
    private List<SettleOrderBean.SettleOrderData.ShipMethosBean> shipMethods;
    private OnItemChildClickListener listener;

    public ShipMethodAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list by reference; checkboxes follow the beans only when rows are
     * rebound, so after changing selected flags the adapter must be notified again.
     */
    public void setShipMethods(List<SettleOrderBean.SettleOrderData.ShipMethosBean> shipMethods) {
        this.shipMethods = shipMethods;
        notifyDataSetChanged();
    }

    public List<SettleOrderBean.SettleOrderData.ShipMethosBean> getShipMethods() {
        return shipMethods;
    }

    @Override
    public int getCount() {
        return shipMethods == null ? 0 : shipMethods.size();
    }

    @Override
    public Object getItem(int position) {
        return shipMethods == null ? null : shipMethods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShipMethodItemHolder holder;
        if (convertView == null) {
            // Holder lookup and tagging happen only for new views; recycled views reuse the holder
            // stored in their tag.
            convertView = inflater.inflate(R.layout.layout_item_lv_delivery, parent, false);
            holder = new ShipMethodItemHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ShipMethodItemHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    public class ShipMethodItemHolder extends ViewBinder {

        View itemView;
        private TextView methodText;
        private TextView priceText;
        private TextView descriptionText;
        private CheckBox checkBox;
        private int position;
        private TextView detailText;

        @Override
        public void initView(View view) {
            itemView = view;
            checkBox = (CheckBox) view.findViewById(R.id.cb_methodchoose);
            methodText = (TextView) view.findViewById(R.id.tv_method);
            priceText = (TextView) view.findViewById(R.id.tv_money);
            descriptionText = (TextView) view.findViewById(R.id.tv_describerplace);
            detailText = (TextView) view.findViewById(R.id.toDetail);
        }

        @Override
        public void bind(final int position) {
            final SettleOrderBean.SettleOrderData.ShipMethosBean bean = shipMethods.get(position);
            // Only the exact string "1" checks the box; TextUtils.equals treats null as unequal,
            // so a null flag leaves it unchecked.
            if (TextUtils.equals(bean.getSelected(), "1")) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // Row and checkbox taps both send the row view as the second argument, so the listener
            // sees the same row either way and v tells which was hit. A checkbox tap toggles the
            // box on its own before the listener runs, and the next bind resets it from the bean.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemChildClick(v, itemView, position);
                    }
                }
            });
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemChildClick(v, itemView, position);
                    }
                }
            });
            //赋值上去
            methodText.setText(bean.getShipping_title());
            // Freight is appended to the currency symbol exactly as the bean holds it, with no
            // number formatting.
            priceText.setText(bean.getCurrency_logo() + bean.getFreight());
            if (!TextUtils.isEmpty(bean.getShipping_description())) {
                // Turns each literal backslash-n pair in the text into a real line break; an empty
                // description leaves the view's text unchanged.
                descriptionText.setText(bean.getShipping_description().replace("\\n", "\n"));
            }
            // Both branches set visibility because a recycled row may have shown a link before;
            // the link opens WebviewActivity with an empty string and the url.
            if (!TextUtils.isEmpty(bean.getUrl())) {
                detailText.setVisibility(View.VISIBLE);
                detailText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebviewActivity.start(context, "", bean.getUrl());
                    }
                });
            } else {
                detailText.setVisibility(View.GONE);
            }
        }
    }

}
