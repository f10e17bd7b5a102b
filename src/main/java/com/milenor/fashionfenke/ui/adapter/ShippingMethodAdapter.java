/*
 * Lists shipping methods for an order being settled in a RecyclerView-style list, with at most one
 * checked. setItems stores the list and picks the initial choice: the first method whose selected
 * field is "1", or -1 if none is. Each row's disabled checkbox shows whether its position equals
 * selectedIndex. A row tap only reports the position to the listener, which must call
 * setSelectedPosition to move the check. getSelectedItem reads the chosen method back.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;

import java.util.List;

public class ShippingMethodAdapter extends BaseRecyclerAdapter<SettleOrderBean.SettleOrderData.ShipMethosBean>{
    /**
     * Holds -1 when no method is selected and 0 before setItems is first called.
     */
    private int selectedIndex;

    public void setSelectedPosition(int position) {
        // Redraws every row so that the old check clears and the new one appears.
        selectedIndex = position;
        notifyDataSetChanged();
    }

    private List<SettleOrderBean.SettleOrderData.ShipMethosBean> shippingMethods;
    private Context context;
    private LayoutInflater inflater;

    public ShippingMethodAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void setItems(List<SettleOrderBean.SettleOrderData.ShipMethosBean> shippingMethods) {
        this.shippingMethods = shippingMethods;
        // Going through setSelectedPosition also triggers notifyDataSetChanged, so no separate
        // refresh is needed here.
        setSelectedPosition(findSelectedIndex());
    }

    public SettleOrderBean.SettleOrderData.ShipMethosBean getSelectedItem(){
        // A value of -1 gives null; otherwise it indexes the current list, so selectedIndex 2
        // returns the third method.
        return selectedIndex < 0 ? null : getItems().get(selectedIndex);
    }

    @Override
    public List<SettleOrderBean.SettleOrderData.ShipMethosBean> getItems(){
        return shippingMethods;
    }

    // Index of the first method flagged as selected ("1"), or -1 if none is.
    private int findSelectedIndex() {
        if(shippingMethods!= null){
            for(int i = 0; i < shippingMethods.size(); ++i ){
                // TextUtils.equals handles null, so a method whose selected field is null simply
                // doesn't match.
                if(TextUtils.equals(shippingMethods.get(i).getSelected(),"1")){
                    return i;
                }
            }
        }
        return  -1;
    }

    @Override
    public int getDataCount() {
        // A null list counts as zero rows.
        return shippingMethods == null? 0 : shippingMethods.size();
    }

    @Override
    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TypedViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_item_lv_delivery, parent, false);
        return new ShippingMethodViewHolder(view);
    }

    @Override
    public void bindHolder(TypedViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    public class ShippingMethodViewHolder extends TypedViewHolder{
        private CheckBox checkBox;
        private TextView methodView;
        private TextView moneyView;
        private TextView describerView;
        public ShippingMethodViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        public void bindViews(View view) {
            checkBox =  (CheckBox) view.findViewById(R.id.cb_methodchoose);
            methodView = (TextView) view.findViewById(R.id.tv_method);
            moneyView = (TextView) view.findViewById(R.id.tv_money);
            describerView = (TextView) view.findViewById(R.id.tv_describerplace);
            // The checkbox is disabled and not clickable, so it never toggles by itself and taps
            // reach the row's click handler. Its state comes only from selectedIndex.
            checkBox.setClickable(false);
            checkBox.setEnabled(false);
        }

        @Override
        public void bindPosition(final int position) {
            SettleOrderBean.SettleOrderData.ShipMethosBean bean = shippingMethods.get(position);
            if(selectedIndex == position){
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // The handler is replaced on every bind because it captures the position, which
            // changes when the row is recycled.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onItemChildClick(v,null, position);
                    }
                }
            });
            methodView.setText(bean.getShipping_title());
            // The freight is always prefixed with "¥", whatever the method's data contains.
            moneyView.setText("¥"+bean.getFreight());
            describerView.setText(bean.getShipping_description());
        }
    }
}
