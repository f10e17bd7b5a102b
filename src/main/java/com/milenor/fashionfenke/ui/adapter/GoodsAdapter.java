/*
 * Lists products in a recycler view as fixed-width cards with a name, a price and a cover image.
 * Tapping a card records an analytics event and opens the product detail screen. It fills
 * BaseRecyclerAdapter's createHolder and bindHolder hooks, while GoodsViewHolder reads products
 * from this adapter's own list. Card width defaults to two sevenths of MyApplication.screenMinSide
 * and can be changed with setItemWidth.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ProductInfoBean.ProductsInfoData.ProductsInfo;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsAdapter extends BaseRecyclerAdapter<ProductsInfo> {

    private List<ProductsInfo> items;

    private Context context;

    private int itemWidth;

    private int itemSize;

    private LayoutInflater inflater;

    public GoodsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Multiplying before dividing keeps precision: 1080 * 2 / 7 = 2160 / 7 = 308.
        itemWidth = MyApplication.screenMinSide * 2 / 7;
        // Copies the default width once; setItemWidth does not update it.
        itemSize = itemWidth;
    }

    /**
     * The width is applied in createHolder when a card is inflated, not during binding.
     */
    public void setItemWidth(int width) {
        itemWidth = width;
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<ProductsInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public List<ProductsInfo> getItems() {
        return items;
    }

    @Override
    public int getDataCount() {
        // A null list counts as zero data rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public TypedViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_attach_goods, viewGroup, false);
        // Width is fixed and height wraps content.
        ViewUtils.setViewSize(view, itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        return new GoodsViewHolder(view);
    }

    @Override
    public void bindHolder(TypedViewHolder viewHolder, int position) {
        viewHolder.bindPosition(position);
    }

    class GoodsViewHolder extends TypedViewHolder {

        private TextView nameView;
        private TextView priceView;
        private SimpleDraweeView imageView;
        private View itemView;

        public GoodsViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            nameView = (TextView) this.itemView.findViewById(R.id.goodsName);
            priceView = (TextView) this.itemView.findViewById(R.id.goodsPrice);
            imageView = (SimpleDraweeView) this.itemView.findViewById(R.id.goods_image);
        }

        @Override
        public void bindPosition(int position) {

            final ProductsInfo product = items.get(position);
            nameView.setText(product.designer_name);


            // Without a currency logo the yen sign is used; for example an empty logo and
            // show_price "1200" give ¥ followed by the formatted number. Otherwise the logo
            // prefixes the number.
            if (TextUtils.isEmpty(product.getCurrency_logo())) {
                priceView.setText("¥" + CommonUtils.formatStringInteger(product.show_price));
            } else {
                priceView.setText(product.getCurrency_logo() + CommonUtils.formatStringInteger(product.show_price));
            }

            priceView.setTextColor(context.getResources().getColor(R.color.color_ff4545));



            imageView.setImageURI(product.product_cover);
            // The listener captures this bind's product, so a recycled card opens the product it
            // now shows. It logs product_detail_enter with the id and designer name, then launches
            // the detail screen with the id as a string.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    // String.valueOf turns a null value into the text "null" rather than failing.
                    map.put("productID", String.valueOf(product.getProduct_id()));
                    map.put("productName", String.valueOf(product.getDesigner_name()));
                    EventTracker.getInstance().recordEventWithParams(context, "product_detail_enter", map);

                    ProductDetailActivity.launch(context, "" + product.product_id);

                }
            });
        }
    }
}
