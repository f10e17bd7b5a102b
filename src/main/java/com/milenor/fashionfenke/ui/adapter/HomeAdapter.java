/*
 * Drives the home feed recycler view, mixing full-width banner images and hot-product cards in one
 * list of ProductsInfo. getItemViewType reads each entry's layoutType: 1 yields a banner holder
 * built from the entry's bannerBean, and any other value yields a product card. Both holders
 * extend BaseRecyclerHolder, so onBindViewHolder just casts and calls bind with the position.
 * Product taps log two analytics events and open the product detail screen; banner taps hand
 * navigation to the banner's JumpPage.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.entity.JumpPage;
import com.milenor.fashionfenke.entity.ProductInfoBean.ProductsInfoData.ProductsInfo;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.holder.BaseRecyclerHolder;
import com.milenor.fashionfenke.util.ImageLoader2;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.ViewPressEffect;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeAdapter extends RecyclerView.Adapter {

    private List<ProductsInfo> items;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Any other view type, here 0, uses the product card layout.
     */
    private static final int VIEW_TYPE_BANNER = 1;

    public HomeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<ProductsInfo> getItems() {
        return items;
    }

    public void setItems(List<ProductsInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseRecyclerHolder viewHolder;

        // The default branch also catches any unknown view type, so every type gets a holder.
        switch (viewType) {
            case VIEW_TYPE_BANNER: {
                // The inflated root of this layout is itself the drawee view, which
                // BannerViewHolder depends on when it casts the item view.
                View view = inflater.inflate(R.layout.item_simple_image, parent, false);
                viewHolder = new BannerViewHolder(view);
                break;
            }
            default: {
                View view = inflater.inflate(R.layout.item_home_hot_product, parent, false);
                viewHolder = new ShopViewHolder(view);
                break;
            }
        }

        return viewHolder;
    }

    /**
     * Every holder comes from onCreateViewHolder, so the cast to BaseRecyclerHolder holds; each
     * holder does its own binding.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        ((BaseRecyclerHolder) holder).bind(position);
    }

    @Override
    public int getItemViewType(int position) {

        // Reads the list directly, which is only reached for positions below getItemCount; for
        // example layoutType 1 gives a banner, while 0 or 2 give a product card.
        boolean flag = items.get(position).layoutType == 1;

        if (flag) {
            return VIEW_TYPE_BANNER;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public class ShopViewHolder extends BaseRecyclerHolder {

        View itemView;

        SimpleDraweeView imageView;
        TextView nameView;
        TextView priceView;
        TextView crossPriceView;
        TextView tagView;
        private RelativeLayout headLayout;

        public ShopViewHolder(View view) {
            super(view);
            initViews(view);

        }

        /**
         * Press feedback is attached once per holder here, not on every bind.
         */
        public void initViews(View view) {
            itemView = view;

            imageView = (SimpleDraweeView) itemView.findViewById(R.id.goods_image);

            nameView = (TextView) itemView.findViewById(R.id.shop_goodsName);

            priceView = (TextView) itemView.findViewById(R.id.shop_goodsPrice);

            crossPriceView = (TextView) itemView.findViewById(R.id.tv_cross_goodsPrice);

            tagView = (TextView) itemView.findViewById(R.id.vip_date);

            headLayout = (RelativeLayout) itemView.findViewById(R.id.layout_head);
            ViewPressEffect.attachPressEffect(itemView);
        }

        @Override
        public void bind(final int position) {

            final ProductsInfo product = items.get(position);

            // Appends a query asking the image server for JPEG at quality 70; because a suffix is
            // always added, the URL is never empty, even when product_cover is null.
            String imageUrl = product.product_cover + "?x-oss-process=image/format,jpg/quality,q_70";
            String tag = (String) imageView.getTag();

            // Skips the load when the view's tag already equals this URL, so the same image is not
            // reloaded on rebind; the tag is compared here but not set.
            if (!TextUtils.isEmpty(imageUrl) && !TextUtils.equals(tag, imageUrl)) {
                ImageLoader2.load(imageView)
                        .show(imageUrl);
            }

            nameView.setText(product.designer_name);
            priceView.setText("¥" + CommonUtils.formatStringInteger(product.show_price));

            // The label shows only when both text and type are present. Type "4" gets a black
            // background and "1", "2", "3" and "5" get the red color; any other type keeps the
            // background the recycled view had.
            if (!TextUtils.isEmpty(product.label_text) && !TextUtils.isEmpty(product.label_type)) {

                tagView.setVisibility(View.VISIBLE);

                if (product.label_type.equals("5")) {
                    tagView.setBackgroundResource(R.color.color_ff4545);
                } else if (product.label_type.equals("2")) {
                    tagView.setBackgroundResource(R.color.color_ff4545);
                } else if (product.label_type.equals("3")) {
                    tagView.setBackgroundResource(R.color.color_ff4545);
                } else if (product.label_type.equals("4")) {
                    tagView.setBackgroundResource(R.color.black);
                } else if (product.label_type.equals("1")) {
                    tagView.setBackgroundResource(R.color.color_ff4545);
                }

                // Semicolons are stripped from the label, for example "NEW;" shows "NEW".
                tagView.setText(product.label_text.replace(";", ""));
            } else {
                tagView.setVisibility(View.GONE);

            }

            // The crossed-out original price is hidden when line_price is empty.
            if (TextUtils.isEmpty(product.line_price)) {
                crossPriceView.setVisibility(View.GONE);

            } else {
                crossPriceView.setVisibility(View.VISIBLE);

                TextPaint textPaint = crossPriceView.getPaint();
                textPaint.setAntiAlias(true);
                // setFlags replaces the paint's whole flag set with strike-through plus
                // anti-alias, clearing any other flags on this paint.
                textPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                crossPriceView.setText("¥" + CommonUtils.formatStringInteger(product.line_price));
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records home_brand_hot with the designer id and name first, then
                    // product_detail_enter, then starts the detail screen.
                    Map<String, String> brandParams = new HashMap<>();
                    brandParams.put("brandID", product.designer_id);
                    brandParams.put("brandName", product.designer_name);

                    EventTracker.getInstance().recordEventWithParams(context, "home_brand_hot", brandParams);

                    Map<String, String> map = new HashMap<>();
                    map.put("productID", String.valueOf(product.getProduct_id()));
                    map.put("productName", String.valueOf(product.getDesigner_name()));

                    EventTracker.getInstance().recordEventWithParams(context, "product_detail_enter", map);
                    ProductDetailActivity.launch(context, "" + product.product_id);
                }
            });


        }
    }

    public class BannerViewHolder extends BaseRecyclerHolder {

        SimpleDraweeView bannerView;

        public BannerViewHolder(View view) {
            super(view);
            initView(view);
        }

        public void initView(View itemView) {
            bannerView = (SimpleDraweeView) itemView;
        }

        @Override
        public void bind(int position) {
            // Banner data comes from the bannerBean of the same ProductsInfo entry;
            // getItemViewType routes here only when layoutType is 1.
            final HomeInfo.HomeInfoData.Banner.BannerBean banner = items.get(position).bannerBean;

            bannerView.setImageURI(banner.getBanner_image_url());

            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpPage jump_page = banner.getJump_page();
                    // A banner without a jump page still accepts taps but does nothing.
                    if (jump_page != null) {
                        jump_page.JumpToNewPage(context);
                    }
                }
            });
        }
    }
}
