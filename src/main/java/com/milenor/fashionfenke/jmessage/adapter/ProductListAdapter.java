/*
 * List adapter that renders the products of an order, reusing row views through a holder stored as
 * each view's tag. setProducts swaps in a new list and refreshes. getView inflates a row only when
 * there is no view to recycle, and then the holder fills it from the product at that position,
 * hiding the divider under the last row.
 */
package com.milenor.fashionfenke.jmessage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.jmessage.bean.ProductInfo;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.brinetor.app.util.CommonUtils;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {

    private List<ProductInfo> products;

    private Context context;
    private LayoutInflater inflater;
    private boolean compact;

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public ProductListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }
    public void setProducts(List<ProductInfo> data) {
        this.products = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list has been set.
        return products == null ? null : products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a product, once setProducts
        // changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;

        // A new row is inflated and tagged only when no view is recycled; a recycled view already
        // carries its holder as its tag, so the view lookups run once per row view.
        if (convertView == null) {
            holder = new ProductViewHolder();
            convertView = inflater.inflate(R.layout.item_order_product_jm, parent, false);
            holder.initView(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        holder.bind(position);

        return convertView;
    }

    public class ProductViewHolder extends ViewBinder {

        SimpleDraweeView imageView;
        TextView nameText, typeText, priceText, quantityText, sizeText;
        View rootView, dividerView;

        @Override
        public void initView(View view) {
            rootView = view;

            imageView = (SimpleDraweeView) rootView.findViewById(R.id.goodsImage);
            nameText = (TextView) rootView.findViewById(R.id.goodsName);
            typeText = (TextView) rootView.findViewById(R.id.goodsType);
            quantityText = (TextView) rootView.findViewById(R.id.goodsQautity);
            priceText = (TextView) rootView.findViewById(R.id.goodsPrice);
            sizeText = (TextView) rootView.findViewById(R.id.goodsSize);
            dividerView = rootView.findViewById(R.id.line_devide);
        }

        @Override
        public void bind(int position) {
            // Hides the divider only on the last row; for example, with 3 products, positions 0
            // and 1 show it and position 2 hides it.
            if (getCount() == 1 || position == getCount() - 1) {  // 更新 UI，最后一件商品不显示分割线
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }

            ProductInfo product = products.get(position);
            // The cover string is passed straight to the image view as its URI.
            imageView.setImageURI(product.getCover());

            nameText.setText(product.getDesigner_name());
            sizeText.setText("尺寸：" + product.getSize());
            typeText.setText(product.getProduct_name());
            quantityText.setText("*" + product.getProduct_qty());
            // The price prefix is the product's currency logo, or the yuan sign when the logo is
            // null or empty; for example, an empty logo gives "¥" followed by the formatted show
            // price.
            priceText.setText((TextUtils.isEmpty(product.getCurrency_logo()) ? "¥" : product.getCurrency_logo())
                    + CommonUtils.formatStringInteger(product.getShow_price()));
        }
    }

}
