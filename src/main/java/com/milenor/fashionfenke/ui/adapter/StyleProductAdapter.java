/*
 * Feeds a RecyclerView with style products, each card showing designer name, a yuan price, a cover
 * and an optional label. onCreateViewHolder always builds a StyleProductHolder, and
 * onBindViewHolder passes the position to its bind, which reads the adapter's items list. A tap on
 * a card records a product_detail_enter event with id and designer name, then opens the product
 * detail screen.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.FirstHome;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.ViewPressEffect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StyleProductAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<FirstHome.FirstHomeBean.StyleBean.StyleProductInfo> items;
    private LayoutInflater inflater;

    public StyleProductAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<FirstHome.FirstHomeBean.StyleBean.StyleProductInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; passing the parent
        // keeps the root's layout params.
        View view = inflater.inflate(R.layout.item_style_product_home, parent, false);
        return new StyleProductHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder as a StyleProductHolder, so this check always
        // passes here.
        if (holder instanceof StyleProductHolder) {
            ((StyleProductHolder) holder).bind(position);
        }
    }



    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class StyleProductHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;
        /**
         * Holds the same view as the inherited itemView, since the constructor passes one object
         * to both.
         */
        private View itemView;
        private TextView nameView;
        private TextView priceView;
        private TextView tagView;

        public StyleProductHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.nameView = (TextView) this.itemView.findViewById(R.id.goodsName);
            this.priceView = (TextView) this.itemView.findViewById(R.id.goodsPrice);
            this.imageView = (SimpleDraweeView) this.itemView.findViewById(R.id.goods_image);

            this.tagView = (TextView) this.itemView.findViewById(R.id.vip_date);

        }

        public void bind(final int i) {
            final FirstHome.FirstHomeBean.StyleBean.StyleProductInfo product = items.get(i);
            this.nameView.setText(product.getDesigner_name());
            // Unlike the other product lists, the currency symbol here is fixed to ¥ rather than
            // taken from the item.
            this.priceView.setText("¥" + CommonUtils.formatStringInteger(product.getShow_price()));
            this.imageView.setImageURI(product.getProduct_cover());


            // Visibility is set on both branches, so a recycled card never keeps an earlier
            // product's label. Label type 2 gets the red background and 3 the yellow one; any
            // other type leaves the background as it was.
            if (!TextUtils.isEmpty(product.getLabel_text())) {
                this.tagView.setVisibility(View.VISIBLE);
                if (product.getLabel_type().equals("2")) {
                    this.tagView.setBackgroundResource(R.drawable.img_tags_red_bg);

                } else if (product.getLabel_type().equals("3")) {
                    this.tagView.setBackgroundResource(R.drawable.img_tags_yellow_bg);
                }
                // Multiple labels are separated by ';', one per line
                this.tagView.setText(product.getLabel_text().replace(";", "\n"));
            } else {
                this.tagView.setVisibility(View.GONE);
            }

            // A new listener per bind makes the tap open the product currently shown on this card.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map1 = new HashMap<>();
                    map1.put("productID", String.valueOf(product.getProduct_id()));
                    map1.put("productName", String.valueOf(product.getDesigner_name()));
                    EventTracker.getInstance().recordEventWithParams(context, "product_detail_enter", map1);
                    ProductDetailActivity.launch(context, "" + product.getProduct_id());
                }
            });

            ViewPressEffect.attachPressEffect(itemView);
        }
    }
}
