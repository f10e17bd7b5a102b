/*
 * Fills a plain ListView with the goods of one inquiry; ConsultListAdapter nests one inside each
 * of its rows. getView reuses convertView and keeps a GoodsViewHolder in its tag. The holder's
 * bind reads the shared goods list by position. Each row shows an image, a brand or product name,
 * a size, and a remark.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.consult.ConsultGoodsInfo;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.util.ImageLoader;

import java.util.List;

/**
 * 询价单商品列表适配器,主要用于列表
 *
 */
public class ConsultGoodsAdapter extends BaseAdapter {

    private Context context;
    private List<ConsultGoodsInfo> goods;
    /**
     * Read by bind to decide whether the quantity and price views are shown; it starts out false.
     */
    private boolean showPrice;
    private LayoutInflater inflater;

    public ConsultGoodsAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setGoods(List<ConsultGoodsInfo> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    public List<ConsultGoodsInfo> getGoods() {
        return this.goods;
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than throwing when no list has been set; getItemId simply uses the
        // position.
        return goods == null ? null : goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GoodsViewHolder holder = null;

        // The holder is created and stored in the view's tag only when the view is inflated.
        // Recycled views get their holder back from the tag, so each row calls findViewById once.
        if (null == convertView) {
            convertView = this.inflater.inflate(R.layout.item_consult_goods, parent, false);
            holder = new GoodsViewHolder();
            holder.initView(convertView);
            convertView.setTag(holder);

        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }

        holder.bind(position);
        return convertView;
    }

    public class GoodsViewHolder extends ViewBinder {

        private SimpleDraweeView imageView;
        private TextView brandNameText;
        private TextView sizeText;
        private TextView remarkText;
        private TextView quantityText;
        private TextView priceText;

        @Override
        public void initView(View view) {
            this.imageView = (SimpleDraweeView) view.findViewById(R.id.img);
            this.brandNameText = (TextView) view.findViewById(R.id.brandName);
            this.sizeText = (TextView) view.findViewById(R.id.goodsSize);
            this.remarkText = (TextView) view.findViewById(R.id.remark);
            this.priceText = (TextView) view.findViewById(R.id.price);
            this.quantityText = (TextView) view.findViewById(R.id.quatity);
        }

        @Override
        public void bind(int position) {

            ConsultGoodsInfo item = goods.get(position);

            // The first entry of image_urls is preferred. The product cover is used only when that
            // list is null or empty; for example, urls [a, b] load a, and an empty list loads the
            // cover.
            if (item.getImage_urls()!=null&& !item.getImage_urls().isEmpty()){
                ImageLoader.load(this.imageView, item.getImage_urls().get(0));
            }else {
                ImageLoader.load(this.imageView, item.getProduct_cover());
            }

            // TextUtils.isEmpty is true for both null and "", so in either case the product name
            // is shown instead of the designer name.
            if (TextUtils.isEmpty(item.getDesigner_name())){
                this.brandNameText.setText(item.getProduct_name());
            }else {
                this.brandNameText.setText(item.getDesigner_name());
            }

            // The size text is cleared explicitly so a recycled row does not keep the previous
            // item's size.
            if (TextUtils.isEmpty(item.getSize())){
                this.sizeText.setText("");
            }else {
                this.sizeText.setText("尺码："+item.getSize());
            }
            this.remarkText.setText(item.getRemark());

            // When prices are shown, both views are made visible and blanked; otherwise they are
            // removed from the layout with GONE.
            if (showPrice){
                this.quantityText.setVisibility(View.VISIBLE);
                this.priceText.setVisibility(View.VISIBLE);
                this.quantityText.setText("");
                this.priceText.setText("");
            }else {
                this.quantityText.setVisibility(View.GONE);
                this.priceText.setVisibility(View.GONE);
            }
        }
    }

}
