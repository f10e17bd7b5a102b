/*
 * Recycler adapter that shows rows of consult goods from a list that setItems replaces as a whole
 * and then refreshes. Each row's holder finds its views once, when it is created, and fills them
 * in bindPosition. consultMode decides whether a row shows the remark or the goods name, price and
 * quantity. A click on a row is forwarded with its position to the base adapter's listener, if one
 * is set.
 */
package com.milenor.fashionfenke.jmessage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.consult.ConsultGoodsInfo;
import com.milenor.fashionfenke.ui.adapter.BaseRecyclerAdapter;
import com.milenor.fashionfenke.util.ImageLoader;
import com.brinetor.app.util.CommonUtils;

import java.util.List;

public class ConsultGoodsAdapter extends BaseRecyclerAdapter<ConsultGoodsInfo> {

    private List<ConsultGoodsInfo> goods;
    private Context context;
    private LayoutInflater inflater;

    /**
     * When true, bound rows show the remark and hide the goods name, price and quantity.
     * setConsultMode does not refresh, so the change shows only on the next bind.
     */
    private boolean consultMode;

    public ConsultGoodsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setConsultMode(boolean consult) {
        this.consultMode = consult;
    }

    @Override
    public void setItems(List<ConsultGoodsInfo> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    @Override
    public List<ConsultGoodsInfo> getItems() {
        return goods;
    }

    @Override
    public int getDataCount() {
        // A null list counts as empty, so no rows are shown before setItems.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public TypedViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.jmui_item_consult_goods, parent, false);
        return new ConsultGoodsViewHolder(view);
    }

    @Override
    public void bindHolder(TypedViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    public class ConsultGoodsViewHolder extends BaseRecyclerAdapter.TypedViewHolder {

        private SimpleDraweeView imageView;
        private TextView brandNameText, goodsNameText, sizeText, priceText, quantityText, remarkText;

        public ConsultGoodsViewHolder(View itemView) {
            super(itemView);

            bindViews(itemView);
        }

        public void bindViews(View view) {
            imageView = (SimpleDraweeView) view.findViewById(R.id.img);
            brandNameText = (TextView) view.findViewById(R.id.brandName);
            goodsNameText = (TextView) view.findViewById(R.id.goodsName);
            sizeText = (TextView) view.findViewById(R.id.goodsSize);
            priceText = (TextView) view.findViewById(R.id.price);
            remarkText = (TextView) view.findViewById(R.id.remark);
            quantityText = (TextView) view.findViewById(R.id.quatity);
        }

        @Override
        public void bindPosition(final int position) {
            ConsultGoodsInfo goodsInfo = goods.get(position);
            // The first image URL wins; the product cover is used only when the URL list is null
            // or empty.
            if (goodsInfo.getImage_urls() != null && !goodsInfo.getImage_urls().isEmpty()) {
                ImageLoader.loadImage(imageView, goodsInfo.getImage_urls().get(0));
            } else {
                ImageLoader.loadImage(imageView, goodsInfo.getProduct_cover());
            }

            // Falls back to the product name when the designer name is null or empty.
            if (TextUtils.isEmpty(goodsInfo.getDesigner_name())) {
                brandNameText.setText(goodsInfo.getProduct_name());
            } else {
                brandNameText.setText(goodsInfo.getDesigner_name());
            }

            // With no size, the text is cleared so a recycled row does not keep the size from its
            // previous item.
            if (!TextUtils.isEmpty(goodsInfo.getSize())) {
                sizeText.setText("尺码：" + goodsInfo.getSize());
            } else {
                sizeText.setText("");
            }
            remarkText.setText(goodsInfo.getRemark());
            quantityText.setText("*" + goodsInfo.getProduct_qty());

            if (consultMode) {
                goodsNameText.setVisibility(View.GONE);
                priceText.setVisibility(View.GONE);
                quantityText.setVisibility(View.GONE);
                remarkText.setVisibility(View.VISIBLE);

                remarkText.setText(goodsInfo.getRemark());
            } else {
                goodsNameText.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.VISIBLE);
                quantityText.setVisibility(View.VISIBLE);
                remarkText.setVisibility(View.GONE);

                goodsNameText.setText(goodsInfo.getProduct_name());
                // The price text is the yuan sign followed by the formatted show price.
                priceText.setText("¥" + CommonUtils.formatStringInteger(goodsInfo.getShow_price()));
                quantityText.setText("*" + goodsInfo.getProduct_qty());
            }

            // A new listener is set on each bind and captures this bind's position; it passes null
            // as the second argument to onItemChildClick.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemChildClick(v, null, position);
                    }
                }
            });
        }

    }
}
