/*
 * Supplies BaseRecyclerAdapter with a horizontal-style strip of product cells, each showing name,
 * designer, colored price and cover. The base class asks for getDataCount, createHolder and
 * bindHolder; createHolder inflates a cell and fixes its width to cellWidth, and bindHolder hands
 * the position to GoodsViewHolder.bindPosition, which reads the adapter's items list. A tap on a
 * cell records two analytics events and then opens the product detail screen for that product.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterestingGoodsAdapter extends BaseRecyclerAdapter<NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.GoodDatas> {
    private Context context;
    private LayoutInflater inflater;
    private List<NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.GoodDatas> items;
    /**
     * Cell width in pixels, by default two fifths of MyApplication.screenMinSide with integer
     * division, e.g. 1080 gives 2160 / 5 = 432. A new value from setCellWidth only reaches holders
     * created after it is set.
     */
    private int cellWidth;
    private int spanCount;

    public InterestingGoodsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.cellWidth = MyApplication.screenMinSide * 2 / 5;

    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setCellWidth(int cellWidth) {
        this.cellWidth = cellWidth;
    }

    @Override
    public void setItems(List<NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.GoodDatas> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public List<NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.GoodDatas> getItems() {
        return this.items;
    }

    @Override
    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public BaseRecyclerAdapter<NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.GoodDatas>.TypedViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, then ViewUtils.setViewSize gives the cell the fixed width and
        // a wrap-content height.
        View view = inflater.inflate(R.layout.item_instereing_goods, null);
        ViewUtils.setViewSize(view, this.cellWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        return new GoodsViewHolder(view);
    }

    @Override
    public void bindHolder(BaseRecyclerAdapter<NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.GoodDatas>.TypedViewHolder holder, int position) {
        // Binding is left entirely to the holder, which reads the item at this position from the
        // adapter's list.
        holder.bindPosition(position);
    }

    class GoodsViewHolder extends BaseRecyclerAdapter<NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.GoodDatas>.TypedViewHolder {
        private View root;
        private SimpleDraweeView imageView;
        private TextView nameView;
        private TextView brandView;
        private TextView priceView;

        public GoodsViewHolder(View root) {
            super(root);
            this.root = root;
            this.nameView = (TextView) this.root.findViewById(R.id.goodsName);
            this.brandView = (TextView) this.root.findViewById(R.id.brandName);
            this.priceView = (TextView) this.root.findViewById(R.id.goodsPrice);
            this.imageView = (SimpleDraweeView) this.root.findViewById(R.id.goods_image);
        }

        @Override
        public void bindPosition(int i) {
            final NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.GoodDatas goods = items.get(i);
            this.nameView.setText(goods.getProduct_name());
            this.brandView.setText(goods.getDesigner_name());
            // The color value is expected without a leading '#', so one is prepended, e.g. FF0000
            // becomes #FF0000. Color.parseColor throws IllegalArgumentException on a value it
            // cannot read, and then the price falls back to black, the same as when no color is
            // given.
            if (goods.getPrice_color() != null) {
                String colorP = "#" + goods.getPrice_color();
                try {
                    this.priceView.setTextColor(Color.parseColor(colorP));
                } catch (IllegalArgumentException e) {
                    this.priceView.setTextColor(context.getResources().getColor(R.color.black));
                }
            } else {
                this.priceView.setTextColor(context.getResources().getColor(R.color.black));
            }
            // Price text is the currency symbol followed by the formatted show price; the text
            // color is set on every bind so recycled cells never keep an earlier item's color.
            this.priceView.setText(goods.getCurrency_logo() + CommonUtils.formatStringInteger(goods.getShow_price()));
            this.imageView.setImageURI(goods.getProduct_cover());
            this.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Two events are recorded before the screen opens: product_detail_enter with
                    // the product id and designer name, and recommend_product with the product id
                    // alone.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("productID", String.valueOf(goods.getProduct_id()));
                    map.put("productName", String.valueOf(goods.getDesigner_name()));
                    EventTracker.getInstance().recordEventWithParams(context, "product_detail_enter", map);
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("product_id", String.valueOf(goods.getProduct_id()));
                    EventTracker.getInstance().recordEventWithParams(context, "recommend_product", map1);
                    // Concatenating with an empty string turns the product id into the String that
                    // launch takes.
                    ProductDetailActivity.launch(context, "" + goods.getProduct_id());
                }
            });
        }
    }
}
