/*
 * Binds ProductsInfo cells for a grid. getView reuses a ProductHolder from the cell's tag, and the
 * holder reads the shared data list, checkMode and listener when it binds. Each bind builds one
 * click handler for both the cell root and the check area, so the listener learns which view was
 * tapped and the cell's position. After the listener returns, the handler redraws the check icon
 * from the product's isCheck, which the listener may have changed. setData and setCheckMode
 * refresh all visible cells.
 */
package com.milenor.fashionfenke.ui.adapter.product;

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
import com.milenor.fashionfenke.entity.ProductInfoBean.ProductsInfoData.ProductsInfo;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.interfaces.OnItemClickListener;
import com.brinetor.app.util.CommonUtils;

import java.util.List;

/**
 * 专题商品网格: cover, brand and price per product. In check mode each cell shows its check box
 * (the product's isCheck). Taps on the cell (item_root) and on the check box (layoutCheck) go to
 * the listener with the cell's position; the listener tells them apart by the view's id.
 */
public class ProductListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<ProductsInfo> data;
    /**
     * Off until setCheckMode(true). While it is off the check area is hidden, so only the root can
     * be tapped.
     */
    private boolean checkMode;
    private OnItemClickListener listener;

    public ProductListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<ProductsInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list object that was given to setData.
     */
    public List<ProductsInfo> getData() {
        return data;
    }

    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before setData, counts as an empty grid.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_topic_goods, parent, false);
            holder = new ProductHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    class ProductHolder extends ViewBinder {
        View rootView;
        View checkLayout;
        ImageView checkIcon;
        SimpleDraweeView imageView;
        TextView nameView;
        TextView priceView;

        @Override
        public void initView(View view) {
            rootView = view.findViewById(R.id.item_root);
            checkLayout = view.findViewById(R.id.layoutCheck);
            checkIcon = (ImageView) view.findViewById(R.id.check_icon);
            imageView = (SimpleDraweeView) view.findViewById(R.id.goods_image);
            nameView = (TextView) view.findViewById(R.id.shop_goodsName);
            priceView = (TextView) view.findViewById(R.id.shop_goodsPrice);
        }

        @Override
        public void bind(final int position) {
            final ProductsInfo product = data.get(position);
            imageView.setImageURI(product.product_cover);
            nameView.setText(product.designer_name);
            priceView.setText(product.getCurrency_logo() + CommonUtils.formatStringInteger(
                    TextUtils.isEmpty(product.show_price) ? "0" : product.show_price));
            checkLayout.setVisibility(checkMode ? View.VISIBLE : View.GONE);
            // Set on every bind because a recycled cell may still show the previous product's
            // check state.
            checkIcon.setImageResource(product.isCheck ? R.drawable.icon_seleted : R.drawable.icon_unselected);
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped view goes first and rootView second, so the listener can switch
                    // on the first view's id.
                    if (listener != null) listener.onItemClick(v, rootView, position);
                    // the listener may have toggled the product's check
                    checkIcon.setImageResource(product.isCheck ? R.drawable.icon_seleted : R.drawable.icon_unselected);
                }
            };
            // Both views get the same handler. Outside check mode the check area is GONE, so only
            // the root receives taps.
            rootView.setOnClickListener(click);
            checkLayout.setOnClickListener(click);
        }
    }
}
