/*
 * Fills a list view with the products of an order being settled. Each row shows the product image,
 * designer name, product name, quantity, color, size and price. The caller hands over the product
 * list through setProductsBeans, which refreshes the view. getView inflates a row only when none
 * is recycled and caches its holder in the view's tag. The inner holder reads the adapter's
 * current list and context when binding.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.SettleOrderBean;
import com.milenor.fashionfenke.ui.holder.ViewHolder;
import com.brinetor.app.manager.TypeFaceManager;
import com.brinetor.app.utils.Utils;

import java.util.List;

public class SettleOrderAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<SettleOrderBean.SettleOrderData.ProductsBean> mProductsBeans;

    public SettleOrderAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps the given list reference and notifies observers to redraw; null leaves the list empty.
     */
    public void setProductsBeans(List<SettleOrderBean.SettleOrderData.ProductsBean> productsBeans) {
        this.mProductsBeans = productsBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // No list set yet means zero rows.
        return mProductsBeans == null ? 0 : mProductsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mProductsBeans == null ? null : mProductsBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        SettleOrderViewHolder holder = null;
        // Inflates and looks up the child views once per row; reused rows recover their holder
        // from the tag.
        if (convertView == null) {
            holder = new SettleOrderViewHolder();
            convertView = mInflater.inflate(R.layout.item_order_settle, null);
            holder.initView(convertView);
            convertView.setTag(holder);

        } else {
            holder = (SettleOrderViewHolder) convertView.getTag();

        }
        // Rebinds on every call so recycled rows show the product at the new position.
        holder.bindData(position);
        return convertView;
    }

    public class SettleOrderViewHolder extends ViewHolder {

        /**
         * These fields are filled once in initView and reused for every later bind of the same
         * row.
         */
        SimpleDraweeView mGoodsImage;
        TextView mGoodsColor;
        TextView mGoodsName;
        TextView mGoodType;

        TextView mGoodsQautity;
        TextView mGoodsPrice;
        TextView mGoodsSize;
        View mItemView;

        @Override
        public void initView(View view) {
            mItemView = view;
            mGoodsImage = (SimpleDraweeView) mItemView.findViewById(R.id.goodsImage);
            mGoodsName = (TextView) mItemView.findViewById(R.id.goodsName);
            mGoodType = (TextView) mItemView.findViewById(R.id.goodType);
            mGoodsQautity = (TextView) mItemView.findViewById(R.id.goodsQautity);
            mGoodsColor = (TextView) mItemView.findViewById(R.id.goodsColor);
            mGoodsPrice = (TextView) mItemView.findViewById(R.id.goodsPrice);
            mGoodsSize = (TextView) mItemView.findViewById(R.id.goodsSize);



            // Typefaces are set when the row is created rather than on each bind, since they never
            // depend on the item.
            TypeFaceManager.getInstance(mContext).setTypeFace(mGoodsName, TypeFaceManager.TYPEFACE.CharteritcBold);
            TypeFaceManager.getInstance(mContext).setTypeFace(mGoodType, TypeFaceManager.TYPEFACE.BerthodlAkzidensGroteskLight);

        }

        @Override
        public void bindData(int position) {
            // Indexes the list directly, relying on positions staying below getCount.
            final SettleOrderBean.SettleOrderData.ProductsBean item = mProductsBeans.get(position);
            mGoodsImage.setImageURI(item.getSku_cover());
            mGoodsName.setText(item.getDesigner_name());
            mGoodType.setText(item.getProduct_name());
            // The quantity gets a leading asterisk, so a quantity of 2 shows as "*2".
            mGoodsQautity.setText("*" + String.valueOf(item.getProduct_qty()));
            // The color and size values are prefixed with Chinese labels meaning color and size.
            mGoodsColor.setText("颜色：" + (item.getColor()));
            mGoodsSize.setText("尺寸：" + (item.getSize()));
            // The sale price goes through Utils.formatDoubleSecond and is then prefixed with the
            // yuan sign.
            String price= Utils.formatDoubleSecond(item.getSale_price());
            mGoodsPrice.setText("￥" + price);

        }
    }

}
