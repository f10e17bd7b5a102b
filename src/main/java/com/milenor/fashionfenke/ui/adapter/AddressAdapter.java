/*
 * Shows a list of delivery addresses through the BaseRecyclerAdapter hooks. createHolder inflates
 * item_address into an AddressViewHolder, and bindHolder delegates to its bindPosition, which
 * fills the name, phone and both address texts from the row's bean. Taps on the cancel text, edit
 * text, info area or selection icon all go to the one listener as (clicked view, null, position),
 * so the receiver tells the actions apart by the clicked view. setItems and setSelectedPosition
 * each replace state and redraw all rows, and the icon of the row matching selectedPosition shows
 * the selected drawable.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.AddressBean.AddressData.DeliveryAddressesBean;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;

import java.util.List;

public class AddressAdapter extends BaseRecyclerAdapter<DeliveryAddressesBean> {

    private List<DeliveryAddressesBean> addresses;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Index of the row drawn with the selected icon. It starts at 0, so the first row appears
     * selected until setSelectedPosition is called.
     */
    private int selectedPosition;
    private int mode;

    public AddressAdapter(Context mContext,int mode) {

        context = mContext;
        this.mode = mode;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public void setListener(OnItemChildClickListener mListener) {
        // Writes the inherited listener field that every click handler in AddressViewHolder reads
        // at click time. A listener set after binding therefore still receives clicks, and until
        // one is set, taps are dropped.
        listener = mListener;
    }

    @Override
    public void setItems(List<DeliveryAddressesBean> items) {
        this.addresses = items;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // A full refresh is used because both the old and the new selected rows must swap icons.
        notifyDataSetChanged();
    }

    @Override
    public List<DeliveryAddressesBean> getItems() {
        return addresses;
    }

    @Override
    public int getDataCount() {
        // A null list reports zero rows instead of throwing.
        return addresses == null ? 0 : addresses.size();
    }

    @Override
    public BaseRecyclerAdapter<DeliveryAddressesBean>.TypedViewHolder createHolder(ViewGroup parent,
                                                                                   int viewType) {
        View view = inflater.inflate(R.layout.item_address, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void bindHolder(BaseRecyclerAdapter<DeliveryAddressesBean>.TypedViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    public class AddressViewHolder extends BaseRecyclerAdapter<DeliveryAddressesBean>.TypedViewHolder {
        View itemView;
        TextView nameText;
        TextView phoneText;
        TextView addressDetailText;
        TextView addressText;
        TextView cancelText;
        TextView editText;
        ImageView defaultIcon;
        View layoutInfo;

        public AddressViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            layoutInfo = itemView.findViewById(R.id.layout_addresinfo);
            defaultIcon = (ImageView) itemView.findViewById(R.id.isDefault);
            addressText = (TextView) itemView.findViewById(R.id.address);
            nameText = (TextView) itemView.findViewById(R.id.address_name);
            phoneText = (TextView) itemView.findViewById(R.id.address_phone);
            cancelText = (TextView) itemView.findViewById(R.id.addressCancle);
            editText = (TextView) itemView.findViewById(R.id.editAddress);
            addressDetailText = (TextView) itemView.findViewById(R.id.address_text);
            itemView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
        }

        @Override
        public void bindPosition(final int position) {
            // The click handlers below capture position, so they report the index from this
            // holder's latest bind.
            final DeliveryAddressesBean bean = addresses.get(position);
            addressText.setText(bean.getAddress());
            nameText.setText(bean.getConsignee_name());
            phoneText.setText(bean.getConsignee_phone());
            addressDetailText.setText(bean.getAddress_text());

            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemChildClick(v, null, position);
                    }
                }
            });

            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemChildClick(v, null, position);
                    }
                }
            });

            layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemChildClick(v, null, position);
                    }
                }
            });


            // Recomputed on every bind because holders are recycled: a holder last drawn as
            // selected must be reset to the unselected drawable.
            if (selectedPosition == position) {
                defaultIcon.setImageResource(R.drawable.icon_seleted);
            } else {
                defaultIcon.setImageResource(R.drawable.icon_unselected);
            }
            defaultIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the icon of the default address are ignored; only non-default rows
                    // notify the listener.
                    if (!bean.is_default()) {
                        if (listener != null) {
                            listener.onItemChildClick(v, null, position);
                        }
                    }
                }
            });
        }
    }
}
