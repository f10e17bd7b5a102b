/*
 * Shows a list of delivery addresses in a RecyclerView-style list, with one row marked as checked.
 * setItems stores the list and refreshes. createHolder inflates a row, and bindHolder passes the
 * position to AddressViewHolder.bindPosition, which fills in the address, name and phone and picks
 * the check icon. All holders share a single selection index, so setSelectedPosition redraws every
 * row to move the check. Taps on a row or on its edit icon both go to the listener with the row
 * position.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.AddressBean;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;

import java.util.List;

public class AddressAdapter2 extends BaseRecyclerAdapter<AddressBean.AddressData.DeliveryAddressesBean> {

    /**
     * Index of the checked row. It starts at 0, so the first address shows as checked until
     * setSelectedPosition is called, and setItems does not change it.
     */
    private int selectedIndex;

    public void setSelectedPosition(int position) {
        // Every row is redrawn because bindPosition decides each row's check icon by comparing its
        // position to this index.
        selectedIndex = position;
        notifyDataSetChanged();
    }


    @Override
    public void setListener(OnItemChildClickListener listener) {
        // Writes the listener field inherited from the base class, which the row and edit-icon
        // click handlers read at click time.
        this.listener = listener;
    }


    private LayoutInflater inflater;
    private List<AddressBean.AddressData.DeliveryAddressesBean> addresses;
    private Context context;

    public AddressAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public AddressBean.AddressData.DeliveryAddressesBean getSelectedItem() {
        // Returns null only when no list has been set; otherwise it indexes the list directly, so
        // selectedIndex must lie inside it (index 0 needs at least one address).
        return addresses != null ? addresses.get(selectedIndex) : null;
    }

    @Override
    public void setItems(List<AddressBean.AddressData.DeliveryAddressesBean> addresses) {
        // Keeps a reference to the caller's list, so later changes to that list appear at the next
        // redraw.
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    @Override
    public List<AddressBean.AddressData.DeliveryAddressesBean> getItems() {
        return addresses;
    }


    @Override
    public int getDataCount() {
        // A null list counts as zero rows.
        return addresses == null ? 0 : addresses.size();
    }


    public class AddressViewHolder extends TypedViewHolder {
        View rootView;
        ImageView checkIcon;
        TextView addressView;
        TextView nameView;
        TextView phoneView;
        ImageView editIcon;

        public AddressViewHolder(View view) {
            super(view);
            rootView = view;
            checkIcon = (ImageView) view.findViewById(R.id.check);
            editIcon = (ImageView) view.findViewById(R.id.edit);
            addressView = (TextView) view.findViewById(R.id.address);
            nameView = (TextView) view.findViewById(R.id.address_name);
            phoneView = (TextView) view.findViewById(R.id.address_phone);
        }

        @Override
        public void bindPosition(final int position) {
            AddressBean.AddressData.DeliveryAddressesBean bean = addresses.get(position);
            addressView.setText(bean.getAddress());
            nameView.setText(bean.getConsignee_name());
            phoneView.setText(bean.getConsignee_phone());
            // The row and the edit icon report the same position with a null second argument, so
            // the listener has to tell an edit tap from a select tap by the view it receives.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemChildClick(v, null, position);
                    }
                }
            });
            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemChildClick(v, null, position);
                    }
                }
            });

            // Both icons are set explicitly because a recycled holder may still show the previous
            // row's state.
            if (selectedIndex == position) {
                checkIcon.setImageResource(R.drawable.icon_seleted);
            } else {
                checkIcon.setImageResource(R.drawable.icon_unselected);
            }

        }

    }


    @Override
    public TypedViewHolder createHolder(ViewGroup parent, int viewType) {
        // Passing false inflates with the parent's layout params without attaching, since the list
        // attaches the row itself.
        View view = inflater.inflate(R.layout.item_address_consult, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void bindHolder(TypedViewHolder holder, int position) {
        holder.bindPosition(position);
    }


}
