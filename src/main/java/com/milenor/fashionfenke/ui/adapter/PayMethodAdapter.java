/*
 * Lists the payment methods offered when settling an order and tracks the selected one by index.
 * setPayMethods loads a new list, resets the selection to row 0 and then moves it to the first
 * method with id 1, if there is one. After that, setSelectedIndex changes the selection and
 * getSelectedMethod reads it. Each row shows the checked icon only at selectedIndex. Taps are
 * forwarded with their position to the inherited listener, which is left to call setSelectedIndex.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.SettleOrderBean;

import java.util.List;

public class PayMethodAdapter extends BaseRecyclerAdapter<SettleOrderBean.SettleOrderData.PayMethodsBean> {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Index into payMethods of the selected row; it starts at 0 and is not bounds-checked against
     * the list.
     */
    private int selectedIndex;
    private List<SettleOrderBean.SettleOrderData.PayMethodsBean> payMethods;

    public PayMethodAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setSelectedIndex(int index){
        // The whole list is redrawn so that both the previously selected row and the new one
        // update their check icons.
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    public SettleOrderBean.SettleOrderData.PayMethodsBean getSelectedMethod(){
        // Needs a non-null list whose size exceeds selectedIndex, otherwise List.get throws.
        return getItems().get(selectedIndex);
    }

    /**
     * Unlike setItems, this also picks the default method. Only a match reaches setSelectedIndex,
     * and a redraw is requested either way.
     */
    public void setPayMethods(List<SettleOrderBean.SettleOrderData.PayMethodsBean> items) {
        this.payMethods = items;
        // Reset before searching so a previous list's selection does not carry over; if no method
        // has id 1, the selection stays on row 0.
        selectedIndex = 0;
        selectDefaultMethod();
        notifyDataSetChanged();
    }

    // Selects the first method whose pay_method_id is 1
    private void selectDefaultMethod(){
        if (payMethods != null) {
            for (int i = 0; i < payMethods.size(); i++) {
                SettleOrderBean.SettleOrderData.PayMethodsBean method = payMethods.get(i);
                // Example: ids [2, 1] select index 1 and mark that method checked, while ids [2,
                // 3] leave index 0. Only the matched method's check flag is set here; the flags of
                // the other methods are not touched.
                if (1 == method.getPay_method_id()) {
                    method.setCheck(true);
                    setSelectedIndex(i);
                    break;
                }
            }
        }
    }

    @Override
    public void setItems(List<SettleOrderBean.SettleOrderData.PayMethodsBean> items) {
        // Unlike setPayMethods, this leaves selectedIndex unchanged, so it can point past the end
        // of a shorter list.
        this.payMethods = items;
        notifyDataSetChanged();
    }

    @Override
    public List<SettleOrderBean.SettleOrderData.PayMethodsBean> getItems() {
        return payMethods;
    }

    @Override
    public int getDataCount() {
        return payMethods == null?0:payMethods.size();
    }

    @Override
    public TypedViewHolder createHolder(final ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_pay_method, parent, false);
        return new PayMethodHolder(view);
    }

    @Override
    public void bindHolder(TypedViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    public class PayMethodHolder extends TypedViewHolder{

        SimpleDraweeView payIcon;
        TextView payName;
        TextView payTips;
        ImageView checkIcon;
        View itemView;

        public PayMethodHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        public void initViews(View val) {
            itemView = val;
            payIcon = (SimpleDraweeView) itemView.findViewById(R.id.payIcon);
            payName = (TextView) itemView.findViewById(R.id.payName);
            payTips = (TextView) itemView.findViewById(R.id.payTips);
            checkIcon = (ImageView) itemView.findViewById(R.id.cb_selected);
        }

        @Override
        public void bindPosition(final int position) {
            SettleOrderBean.SettleOrderData.PayMethodsBean method = payMethods.get(position);
            // The check icon follows selectedIndex, not the method's own check flag.
            if(position == selectedIndex){
                checkIcon.setImageResource(R.drawable.icon_validate);
            }else{
                checkIcon.setImageResource(R.drawable.icon_unselected);
            }

            // Only ids 1 and 2 set an icon, a name and a tip; any other id leaves these views as
            // they were from the row's previous binding.
            switch(method.getPay_method_id()){
                case 1:
                    Uri uri =Uri.parse("res:// /2131165425");
                    payIcon.setImageURI(uri);
                    payName.setText(context.getString(R.string.pay_alipay));
                    payTips.setText(R.string.pay_zhifu);
                    break;
                case 2:
                    payName.setText(context.getString(R.string.pay_wechat));
                    Uri uri1 = Uri.parse("res:// /2131165618");
                    payIcon.setImageURI(uri1);
                    payTips.setText(R.string.payfor_description);
                    break;
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the row position on; the adapter does not change the selection
                        // itself.
                        listener.onItemChildClick(v, null, position);
                    }
                }
            });
        }

    }
}
