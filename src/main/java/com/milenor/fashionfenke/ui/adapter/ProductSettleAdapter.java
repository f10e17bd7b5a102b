/*
 * Lists the products of an order being settled in a RecyclerView-style list. Each row shows the
 * SKU image, designer, product name, size and service fee. setItems stores the list and refreshes.
 * createHolder inflates the order-settle row layout, and bindHolder passes the position to
 * ProductSettleViewHolder.bindPosition, which reads that product. The holder hides the quantity
 * field and clears the row background once, at construction, so recycled rows keep that setup.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.brinetor.app.util.CommonUtils;

import java.util.List;

/**
 * @description: 适配商品信息的类
 */
public class ProductSettleAdapter extends BaseRecyclerAdapter<SettleOrderBean.SettleOrderData.ProductsBean> {

    private LayoutInflater inflater;
    private List<SettleOrderBean.SettleOrderData.ProductsBean> products;
    private Context context;

    public ProductSettleAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public void setListener(OnItemChildClickListener listener) {
        // Stores the inherited listener; the holder in this class sets no click handlers of its
        // own.
        this.listener = listener;
    }

    @Override
    public void setItems(List<SettleOrderBean.SettleOrderData.ProductsBean> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    @Override
    public List<SettleOrderBean.SettleOrderData.ProductsBean> getItems() {
        return products;
    }


    @Override
    public int getDataCount() {
        // A null list counts as zero rows.
        return products == null ? 0 : products.size();
    }


    public class ProductSettleViewHolder extends TypedViewHolder {
        SimpleDraweeView imageView;
        TextView nameView;
        TextView typeView;
        TextView priceView;
        TextView sizeView;
        TextView quantityView;


        public ProductSettleViewHolder(View view) {
            super(view);
            imageView = (SimpleDraweeView) view.findViewById(R.id.goodsImage);
            nameView = (TextView) view.findViewById(R.id.goodsName);
            typeView = (TextView) view.findViewById(R.id.goodType);
            quantityView = (TextView) view.findViewById(R.id.goodsQautity);
            priceView = (TextView) view.findViewById(R.id.goodsPrice);
            sizeView = (TextView) view.findViewById(R.id.goodsSize);
            // The layout includes a quantity field; this adapter hides it with GONE, so it takes
            // no space.
            quantityView.setVisibility(View.GONE);
            view.setBackgroundResource(R.color.transparent);
        }

        @Override
        public void bindPosition(final int position) {
            SettleOrderBean.SettleOrderData.ProductsBean bean = products.get(position);
            imageView.setImageURI(bean.getSku_cover());
            // The name view shows the designer and the type view shows the product name.
            nameView.setText(bean.getDesigner_name());
            typeView.setText(bean.getProduct_name());
            sizeView.setText("尺寸：" + bean.getSize());
            // The price slot shows the total service price, labelled "服务费：" (service fee), after
            // the product's currency logo.
            String servicePrice = CommonUtils.formatStringInteger(bean.getTotalCurrencyServicePrice());
            priceView.setText("服务费：" + bean.getCurrency_logo() + servicePrice);
        }

    }

    @Override
    public TypedViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_order_settle, parent, false);
        return new ProductSettleViewHolder(view);
    }

    @Override
    public void bindHolder(TypedViewHolder holder, int position) {
        holder.bindPosition(position);
    }

}
