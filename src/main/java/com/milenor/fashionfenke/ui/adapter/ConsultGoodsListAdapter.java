/*
 * Shows the goods of an inquiry in a RecyclerView, in one of two modes chosen by showPrice.
 * Without prices, tapping the image opens a picture viewer on the item's images and the row itself
 * does nothing. With prices, the row shows a yuan-prefixed price and a tap opens the product
 * detail screen. The holders read the shared goods list and the adapter's context.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.consult.ConsultGoodsInfo;
import com.milenor.fashionfenke.ui.activitys.photos.PictrueDisplayerActivity;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.util.ImageLoader;
import com.brinetor.app.util.CommonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 商品列表适配器
 *
 */
public class ConsultGoodsListAdapter extends BaseRecyclerAdapter<ConsultGoodsInfo> {

    private Context context;
    private List<ConsultGoodsInfo> goods;
    private LayoutInflater inflater;

    private boolean showPrice;

    /**
     * This does not redraw anything, so it affects only rows bound afterwards. Set it before
     * setItems, which does trigger a redraw.
     */
    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

    public ConsultGoodsListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void setItems(List<ConsultGoodsInfo> items) {
        this.goods = items;
        notifyDataSetChanged();
    }

    @Override
    public List<ConsultGoodsInfo> getItems() {
        return this.goods;
    }

    @Override
    public int getDataCount() {
        // A null list counts as zero rows.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public TypedViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.item_consult_goods, parent, false);
        return new ConsultGoodsViewHolder(view);
    }

    @Override
    public void bindHolder(TypedViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    public class ConsultGoodsViewHolder extends TypedViewHolder {

        private SimpleDraweeView imageView;

        private TextView brandNameText;
        private TextView sizeText;
        private TextView remarkText;
        private TextView quantityText;
        private TextView priceText;

        public ConsultGoodsViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        public void bindViews(View view) {
            this.imageView = (SimpleDraweeView) view.findViewById(R.id.img);
            this.brandNameText = (TextView) view.findViewById(R.id.brandName);
            this.sizeText = (TextView) view.findViewById(R.id.goodsSize);
            this.remarkText = (TextView) view.findViewById(R.id.remark);
            this.quantityText = (TextView) view.findViewById(R.id.quatity);
            this.priceText = (TextView) view.findViewById(R.id.price);
        }

        @Override
        public void bindPosition(int position) {

            // Declared final so the click listeners below can capture it.
            final ConsultGoodsInfo item = goods.get(position);

            // Prefers the first image URL and falls back to the product cover when the list is
            // null or empty.
            if (item.getImage_urls()!=null&& !item.getImage_urls().isEmpty()){
                ImageLoader.load(this.imageView, item.getImage_urls().get(0));
            }else {
                ImageLoader.load(this.imageView, item.getProduct_cover());
            }

            // Each mode sets its own row click state. No-price mode clears the row listener, so a
            // recycled holder that was last bound with prices cannot still open a product detail.
            if (!showPrice){
                this.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Passes the whole image list, starting at index 0. The cast needs the
                        // list object to be Serializable; if it is not, the cast throws
                        // ClassCastException when the image is tapped.
                        PictrueDisplayerActivity.launch(context, (Serializable) item.getImage_urls(), 0);

                    }
                });
                priceText.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
            }else {
                priceText.setVisibility(View.VISIBLE);
                // The price is prefixed with ¥ after CommonUtils formats show_price.
                priceText.setText("¥"+ CommonUtils.formatStringInteger(item.getShow_price()));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductDetailActivity.launch(context, item.getProduct_id());
                    }
                });
            }

            if (TextUtils.isEmpty(item.getDesigner_name())){
                this.brandNameText.setText(item.getProduct_name());
            }else {
                this.brandNameText.setText(item.getDesigner_name());
            }

            // Shows nothing for a missing size; otherwise the value follows the size label, so "M"
            // is shown as 尺码：M.
            if (TextUtils.isEmpty(item.getSize())){
                this.sizeText.setText("");
            }else {
                this.sizeText.setText("尺码："+item.getSize());
            }
            this.remarkText.setText(item.getRemark());
            // The quantity is shown with a leading asterisk; for example, a product_qty of 3 shows
            // as *3.
            this.quantityText.setText("*"+item.getProduct_qty());

        }
    }
}
