/*
 * Feeds a horizontal strip of product cards that seems to repeat without end. setItems stores the
 * list, and getItemCount then reports Integer.MAX_VALUE. Each holder maps its adapter position
 * back onto the list with a modulo, so the same products cycle again and again. Every card is
 * inflated at one third of the screen's shorter side. GoodsViewHolder fills the image, designer
 * name and price, and wires a tap that logs two analytics events before it opens the product
 * detail screen.
 */
package com.milenor.fashionfenke.ui.view.layout.newhome;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.home.NewHomeInfo;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.adapter.BaseRecyclerAdapter;
import com.milenor.fashionfenke.ui.holder.BaseRecyclerHolder;
import com.milenor.fashionfenke.util.ColorUtils;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsAdapter extends BaseRecyclerAdapter<NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.GoodDatas> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list is kept by reference and read at bind time, so the holder always indexes
     * into whatever list setItems last received.
     */
    private List<NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.GoodDatas> goods;
    private boolean loop = true;
    private int itemWidth;

    public GoodsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Three cards fit across the shorter screen side. With screenMinSide of 1080, each card is
        // 360 pixels wide.
        itemWidth = MyApplication.screenMinSide / 3;

    }

    @Override
    public void setItems(List<NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.GoodDatas> products) {
        // The count jumps from 0 to Integer.MAX_VALUE, or back, so a full data-set change is
        // signalled rather than a ranged one.
        this.goods = products;
        notifyDataSetChanged();
    }

    @Override
    public List<NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.GoodDatas> getItems() {
        return null;
    }

    @Override
    public int getDataCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public TypedViewHolder createHolder(ViewGroup parent, int position) {
        return null;
    }

    @Override
    public void bindHolder(TypedViewHolder holder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recycle_spot, parent, false);
        // Width is fixed to itemWidth and height follows the content, so every card has the same
        // width whatever its image size.
        ViewUtils.setViewSize(view, itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        return new GoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseRecyclerHolder) holder).bind(position);
    }

    @Override
    public int getItemCount() {
        // items repeat endlessly, so there must be at least one to repeat
        if (goods == null || goods.isEmpty())
            return 0;
        // Positions past the real list length are folded back onto it in GoodsViewHolder.bind.
        return Integer.MAX_VALUE;
    }

    public class GoodsViewHolder extends BaseRecyclerHolder {
        private View itemView;
        private SimpleDraweeView image;
        private TextView brandName,price;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            image = (SimpleDraweeView) itemView.findViewById(R.id.goods_image);
            brandName = (TextView) itemView.findViewById(R.id.brandName);
            price = (TextView) itemView.findViewById(R.id.goods_price);
        }

        @Override
        public void bind(int position) {
            // This folds the virtual position onto the real list. With 5 goods, position 7 binds
            // goods.get(2). goods is never empty here, because getItemCount returns 0 in that case
            // and no holder is bound.
            final NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.GoodDatas item = goods.get(position % goods.size());
            if (item != null) {
                // Views are recycled, so each of the three fields is shown or hidden on every
                // bind. Without this, a card could keep the previous product's image or text.
                if (!TextUtils.isEmpty(item.getProduct_cover())) {
                    // Appends an image-processing query that asks for JPEG output at quality 70.
                    image.setImageURI(item.getProduct_cover() + "?x-oss-process=image/format,jpg/quality,q_70");
                    image.setVisibility(View.VISIBLE);
                } else {
                    image.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.getDesigner_name())) {
                    brandName.setText(item.getDesigner_name());
                    brandName.setVisibility(View.VISIBLE);
                } else {
                    brandName.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.getShow_price())) {
                    // The price reads as the currency logo, a space, and then the show price run
                    // through CommonUtils.formatStringInteger.
                    price.setText(item.getCurrency_logo() + " " + CommonUtils.formatStringInteger(item.getShow_price()));
                    price.setVisibility(View.VISIBLE);
                } else {
                    price.setVisibility(View.GONE);
                }

                // The color is reset on every bind, with black as the fallback, so a recycled card
                // never keeps another product's price color.
                if (!TextUtils.isEmpty(item.getPrice_color())) {
                    price.setTextColor(ColorUtils.parseColor(item.getPrice_color()));
                } else {
                    price.setTextColor(context.getResources().getColor(R.color.black));
                }

                // The listener is replaced on each bind and captures this bind's item, so a reused
                // card opens the product it currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String, String> params = new HashMap<>();
                        params.put("productID", String.valueOf(item.getProduct_id()));
                        params.put("productName", String.valueOf(item.getDesigner_name()));
                        // Logs product_detail_enter with the id and designer name. String.valueOf
                        // turns a null name into the text "null".
                        EventTracker.getInstance().recordEventWithParams(context, "product_detail_enter", params);

                        Map<String, String> spotParams = new HashMap<>();
                        spotParams.put("product_id", String.valueOf(item.getProduct_id()));
                        EventTracker.getInstance().recordEventWithParams(context, "domestic_arrival_product", spotParams);
                        // The product id is converted to a string by concatenation before it is
                        // passed to the detail screen.
                        ProductDetailActivity.launch(context, item.getProduct_id() + "");
                    }
                });
            }
        }
    }
}
