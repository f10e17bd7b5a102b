/*
 * Lists the products of an order being settled in a ListView-style widget. Each row shows the
 * image, designer, product name, quantity, size, price and an optional badge icon. getView follows
 * the holder pattern: a new row gets its SettleProductListViewHolder stored as the view tag, a
 * recycled row reads it back, and bind fills the views for the position. It inflates the same row
 * layout as ProductSettleAdapter but keeps the quantity visible and shows the item price instead
 * of the service fee.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.brinetor.app.util.CommonUtils;

import java.util.List;

public class SettleProductListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SettleOrderBean.SettleOrderData.ProductsBean> products;
    private Context context;

    public SettleProductListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<SettleOrderBean.SettleOrderData.ProductsBean> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null; otherwise the position must be a valid index.
        return products == null ? null : products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettleProductListViewHolder vh;
        // findViewById runs only for freshly inflated rows; recycled rows reuse the holder kept in
        // the tag.
        if (convertView == null) {
            vh = new SettleProductListViewHolder();
            convertView = inflater.inflate(R.layout.item_order_settle, parent, false);
            vh.initView(convertView);
            convertView.setTag(vh);
        } else {
            vh = (SettleProductListViewHolder) convertView.getTag();
        }
        vh.bind(position);
        return convertView;
    }

    public class SettleProductListViewHolder extends ViewBinder {
        SimpleDraweeView imageView;
        TextView nameView;
        TextView typeView;
        TextView priceView;
        TextView quantityView;
        TextView sizeView;
        ImageView percentIcon;
        View rootView;

        @Override
        public void initView(View rootView) {
            this.rootView = rootView;
            imageView = (SimpleDraweeView) this.rootView.findViewById(R.id.goodsImage);
            nameView = (TextView) this.rootView.findViewById(R.id.goodsName);
            typeView = (TextView) this.rootView.findViewById(R.id.goodType);
            quantityView = (TextView) this.rootView.findViewById(R.id.goodsQautity);
            priceView = (TextView) this.rootView.findViewById(R.id.goodsPrice);
            sizeView = (TextView) this.rootView.findViewById(R.id.goodsSize);
            percentIcon = (ImageView) this.rootView.findViewById(R.id.iv_percent9);
        }

        @Override
        public void bind(final int position) {
            SettleOrderBean.SettleOrderData.ProductsBean bean = products.get(position);
            // Both branches set the image, visibility and padding, because a recycled row may
            // still carry the badge state of its previous product.
            if (bean.getFirst_blood() != 0) {
                percentIcon.setImageResource(R.drawable.icon_percent9);
                percentIcon.setVisibility(View.VISIBLE);
                percentIcon.setPadding(0, 0, 0, 0);
            } else {

                percentIcon.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dp_20), 0, 0, 0);
                // Resource id 0 clears the image, so no previous badge stays behind the hidden
                // view.
                percentIcon.setImageResource(0);
                percentIcon.setVisibility(View.INVISIBLE);
            }
            imageView.setImageURI(bean.getSku_cover());
            nameView.setText(bean.getDesigner_name());
            typeView.setText(bean.getProduct_name());
            // The quantity is prefixed with "*", so a quantity of 2 shows as "*2".
            quantityView.setText("*" + bean.getProduct_qty());
            sizeView.setText("尺寸：" + bean.getSize());
            // The price is the currency logo plus the formatted show price, followed by the
            // calculation text when it is non-empty. TextUtils.isEmpty also treats null as empty,
            // so a missing text adds nothing.
            String showPrice = CommonUtils.formatStringInteger(bean.getShow_price());
            priceView.setText(bean.getCurrency_logo() + showPrice + (TextUtils.isEmpty(bean.getCalculation_price_text()) ? "" : bean.getCalculation_price_text()));
        }
    }


}
