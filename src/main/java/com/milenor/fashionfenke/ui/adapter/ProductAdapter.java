/*
 * Turns a list of products into recycled card views for an AdapterView. getView inflates a card
 * once, keeps a ProductViewHolder in the view's tag and rebinds it for each position; bind reads
 * the product through getItem and sets the image, names, prices, discount label, collection icon
 * and top label. Taps on the card and on the collection icon both go to the same
 * OnItemChildClickListener with the position, so the receiver tells them apart by the view passed
 * in.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.ColorUtils;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.util.ViewPressEffect;

import java.util.List;

public class ProductAdapter extends BaseAdapter {

    /**
     * Sentinel for no selected row, a negative value that no list position can take.
     */
    public static final int NO_SELECTION = -100;
    private Context context;
    private LayoutInflater inflater;
    private List<ProductInfoBean.ProductsInfoData.ProductsInfo> products;
    private OnItemChildClickListener listener;

    private int selectedPosition = NO_SELECTION;
    private int lastPosition = NO_SELECTION;
    /**
     * Half of MyApplication.screenMinSide; field initialisers run in order, so imageSizeCopy below
     * starts with this same value.
     */
    private int imageSize = MyApplication.screenMinSide / 2;
    private int imageSizeCopy = imageSize;
    private LinearLayout.LayoutParams iconLayoutParams;

    public ProductAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // An 8dp by 8dp size with a 3dp right margin, converted to pixels for this context's
        // density.
        this.iconLayoutParams = new LinearLayout.LayoutParams(
                DimenUtils.dp2px(context, 8.0F), DimenUtils.dp2px(context, 8.0F));
        iconLayoutParams.rightMargin = DimenUtils.dp2px(context, 3.0F);
    }

    /**
     * Triggers a full redraw so every visible card is bound again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replacing the list redraws it; a null list shows no items.
     */
    public void setProducts(List<ProductInfoBean.ProductsInfoData.ProductsInfo> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    public List<ProductInfoBean.ProductsInfoData.ProductsInfo> getProducts() {
        return products;
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list; otherwise an out-of-range position throws from List.get.
        return products == null ? null : products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        // A fresh card is inflated only when the list has no view to recycle; the holder stored in
        // the tag avoids repeating the findViewById calls on reuse.
        if (convertView == null) {
            holder = new ProductViewHolder();
            convertView = inflater.inflate(R.layout.item_shop_presell, parent, false);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    public class ProductViewHolder extends ViewBinder {
        View rootView;

        SimpleDraweeView goodsImage;

        RelativeLayout layoutPrice;

        TextView goodsName;
        TextView goodsType;
        TextView goodsPrice;
        TextView crossGoodsPrice;
        TextView discount;
        ImageView goodsCollection;
        TextView isNew;

        @Override
        public void initView(View view) {
            this.rootView = view;

            this.layoutPrice = (RelativeLayout) rootView.findViewById(R.id.layout_price);
            this.goodsImage = (SimpleDraweeView) rootView.findViewById(R.id.goods_image);
            this.goodsCollection = (ImageView) rootView.findViewById(R.id.goods_collection);
            this.isNew = (TextView) rootView.findViewById(R.id.shop_isNew);

            this.goodsName = (TextView) rootView.findViewById(R.id.shop_goodsName);
            this.goodsPrice = (TextView) rootView.findViewById(R.id.shop_goodsPrice);
            this.goodsType = (TextView) rootView.findViewById(R.id.shop_goodsType);
            this.crossGoodsPrice = (TextView) rootView.findViewById(R.id.tv_cross_goodsPrice);
            this.discount = (TextView) rootView.findViewById(R.id.tv_discount);

            // Attached once per inflated card, not on each bind.
            ViewPressEffect.attachPressEffect(rootView);
        }

        @Override
        public void bind(final int position) {
            ProductInfoBean.ProductsInfoData.ProductsInfo productsInfo = (ProductInfoBean.ProductsInfoData.ProductsInfo) getItem(position);
            List<ProductInfoBean.ProductsInfoData.ProductsInfo.ProductNewsBean> productNews = productsInfo.news;
            // Appends an OSS image-processing query that asks for the cover as JPEG at quality 70.
            goodsImage.setImageURI(productsInfo.product_cover + "?x-oss-process=image/format,jpg/quality,q_70");
            // Without a line price the struck-through price is hidden but keeps its space in the
            // layout.
            if (TextUtils.isEmpty(productsInfo.getLine_price())) {
                crossGoodsPrice.setVisibility(View.INVISIBLE);
            } else {
                Paint textPaint = crossGoodsPrice.getPaint();
                textPaint.setAntiAlias(true);
                textPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                crossGoodsPrice.setVisibility(View.VISIBLE);
                crossGoodsPrice.setText(productsInfo.getCurrency_logo() + CommonUtils.formatStringInteger(productsInfo.getLine_price()));
            }
            if (TextUtils.isEmpty(productsInfo.getLabel_text())) {
                discount.setVisibility(View.INVISIBLE);
            } else {
                discount.setVisibility(View.VISIBLE);
                // Semicolons are dropped from the label, so "30%;OFF" shows as "30%OFF".
                discount.setText(productsInfo.getLabel_text().replace(";", ""));
            }
            // An empty show price is shown as 0.00 before formatting; a non-numeric one makes
            // parseDouble throw NumberFormatException.
            goodsPrice
                    .setText(productsInfo.getCurrency_logo()
                            + CommonUtils.formatInteger(Double
                            .parseDouble(TextUtils
                                    .isEmpty(productsInfo.show_price) ? "0.00"
                                    : productsInfo.show_price)));
            // The colour is set in both branches because a recycled card may still carry another
            // product's colour.
            if (!TextUtils.isEmpty(productsInfo.getPrice_color())) {
                goodsPrice.setTextColor(ColorUtils
                        .parseColor(productsInfo.getPrice_color()));
            } else {
                goodsPrice.setTextColor(context.getResources().getColor(
                        R.color.color_3));
            }

            // A non-empty collection id marks the product as collected.
            if (TextUtils.isEmpty(productsInfo.collection_id)) {
                goodsCollection.setImageResource(R.drawable.icon_uncollection);
            } else {
                goodsCollection.setImageResource(R.drawable.icon_collection);
            }
            // Both click listeners are replaced on every bind so they report the position this
            // recycled card now shows.
            goodsCollection.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemChildClick(v, null, position);
                    }
                }
            });

            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemChildClick(v, null, position);
                    }
                }
            });

            isNew.setText(productsInfo.top_label);
            // A series name that is only whitespace falls back to the product name.
            if (!TextUtils.isEmpty(productsInfo.product_series)
                    && !TextUtils.isEmpty(productsInfo.product_series.trim())) {
                goodsName.setText(productsInfo.product_series);
            } else {
                goodsName.setText(productsInfo.product_name);
            }
            // Choice id 5 shows the top label in green, 1 shows it in red, and any other value
            // hides it; red is still set when hidden so a reused card does not stay green.
            if (productsInfo.choice_id == 5) {
                isNew.setVisibility(View.VISIBLE);
                isNew.setTextColor(context.getResources().getColor(
                        R.color.color_59A052));
            } else {
                if (productsInfo.choice_id == 1) {
                    isNew.setVisibility(View.VISIBLE);
                } else {
                    isNew.setVisibility(View.GONE);
                }
                isNew.setTextColor(context.getResources().getColor(R.color.color_red_ff0000));
            }

            goodsType.setText(productsInfo.designer_name);
        }

    }
}
