/*
 * Feeds a ListView- or GridView-style widget with product cards showing an image, designer, name
 * or series, current and struck-through price, discount label, top label and collection icon.
 * getView reuses a recycled row when one is given and reads its PresellProductViewHolder from the
 * view tag. Otherwise it inflates a new row and stores a fresh holder as the tag. bind then fills
 * every view from the product at that position. Taps on the card or on the collection icon go to
 * the listener with the position.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class PresellProductAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ProductInfoBean.ProductsInfoData.ProductsInfo> products;
    private Context context;
    private OnItemChildClickListener listener;
    private int itemWidth;
    private int columnWidth;
    private LinearLayout.LayoutParams dotLayoutParams;

    public PresellProductAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        // Half of MyApplication.screenMinSide, using integer division: 1080 gives 540, and 1081
        // also gives 540.
        columnWidth = MyApplication.screenMinSide / 2;
        itemWidth = columnWidth;
        // An 8dp square with a 3dp right margin, converted to pixels for the device's density.
        dotLayoutParams = new LinearLayout.LayoutParams(DimenUtils.dp2px(context, 8), DimenUtils.dp2px(context, 8));
        dotLayoutParams.rightMargin = DimenUtils.dp2px(context, 3);
    }

    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }


    public void setItems(List<ProductInfoBean.ProductsInfoData.ProductsInfo> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    public List<ProductInfoBean.ProductsInfoData.ProductsInfo> getItems() {
        return products;
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null; otherwise the position must be a valid index.
        return products == null ? null : products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than product identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PresellProductViewHolder vh;
        // Holder pattern: findViewById runs once per inflated row, and reused rows get their views
        // back from the tag.
        if (convertView == null) {
            vh = new PresellProductViewHolder();
            convertView = inflater.inflate(R.layout.item_shop_presell, parent, false);
            vh.initView(convertView);
            convertView.setTag(vh);
        } else {
            vh = (PresellProductViewHolder) convertView.getTag();
        }
        vh.bind(position);
        return convertView;
    }

    public class PresellProductViewHolder extends ViewBinder {
        View rootView;
        SimpleDraweeView imageView;
        TextView typeView;
        TextView nameView;
        TextView priceView;
        TextView crossPriceView;
        TextView discountView;
        ImageView collectionIcon;
        TextView newLabel;

        @Override
        public void initView(View view) {
            rootView = view;
            imageView = (SimpleDraweeView) rootView.findViewById(R.id.goods_image);
            collectionIcon = (ImageView) rootView.findViewById(R.id.goods_collection);
            newLabel = (TextView) rootView.findViewById(R.id.shop_isNew);
            nameView = (TextView) rootView.findViewById(R.id.shop_goodsName);
            priceView = (TextView) rootView.findViewById(R.id.shop_goodsPrice);
            typeView = (TextView) rootView.findViewById(R.id.shop_goodsType);
            crossPriceView = (TextView) rootView.findViewById(R.id.tv_cross_goodsPrice);
            discountView = (TextView) rootView.findViewById(R.id.tv_discount);
            ViewPressEffect.attachPressEffect(rootView);

        }


        @Override
        public void bind(final int position) {
            ProductInfoBean.ProductsInfoData.ProductsInfo product = products.get(position);
            if (TextUtils.isEmpty(product.getLine_price())) {
                // INVISIBLE rather than GONE keeps the slot's space, so neighbouring views sit in
                // the same place whether or not a line price exists.
                crossPriceView.setVisibility(View.INVISIBLE);
            } else {
                crossPriceView.setVisibility(View.VISIBLE);
                // The strike-through is set on the view's own paint, so it applies to every text
                // this view shows, including after recycling.
                TextPaint tp = crossPriceView.getPaint();
                tp.setAntiAlias(true);
                tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // Currency logo followed by the formatted line price.
                String linePriceText = product.getCurrency_logo() + CommonUtils.formatStringInteger((product.getLine_price()));

                crossPriceView.setText(linePriceText);
            }

            if (TextUtils.isEmpty(product.getLabel_text())) {
                discountView.setVisibility(View.INVISIBLE);
            } else {
                discountView.setVisibility(View.VISIBLE);
                // Removes every ";" from the label text before showing it.
                discountView.setText(product.getLabel_text().replace(";", ""));
            }

            // An empty show_price is treated as "0.00" and parses to 0.0. A non-numeric value
            // makes parseDouble throw NumberFormatException.
            priceView.setText(product.getCurrency_logo() + CommonUtils.formatInteger(
                    Double.parseDouble(TextUtils.isEmpty(product.show_price) ? "0.00" : product.show_price)));
            // Uses the product's own price colour when one is given and falls back to the color_3
            // resource otherwise, so recycled rows never keep a previous product's colour.
            if (!TextUtils.isEmpty(product.getPrice_color())) {
                priceView.setTextColor(ColorUtils.parseColor(product.getPrice_color()));
            } else {
                priceView.setTextColor(context.getResources().getColor(R.color.color_3));
            }

            // An empty collection_id means the product is not collected.
            if (TextUtils.isEmpty(product.collection_id)) {
                collectionIcon.setImageResource(R.drawable.icon_uncollection);
            } else {
                collectionIcon.setImageResource(R.drawable.icon_collection);
            }

            // Appends a fixed query suffix to the cover URL that requests JPEG at quality 70 from
            // the image host.
            imageView.setImageURI(product.product_cover + "?x-oss-process=image/format,jpg/quality,q_70");

            // The handlers are replaced on every bind because each one captures the position,
            // which changes when the row is recycled.
            collectionIcon.setOnClickListener(new View.OnClickListener() {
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


            // choice_id 5 gets the green label colour; every other value gets red.
            if (product.choice_id == 5) {
                newLabel.setTextColor(context.getResources().getColor(R.color.color_59A052));
            } else {
                newLabel.setTextColor(context.getResources().getColor(R.color.color_red_ff0000));
            }
            newLabel.setText(product.top_label);

            // Falls back to the product name when the series is null, empty or only whitespace.
            if (TextUtils.isEmpty(product.product_series) || TextUtils.isEmpty(product.product_series.trim())) {
                nameView.setText(product.product_name);
            } else {
                nameView.setText(product.product_series);
            }

            // The type view shows the designer name.
            typeView.setText(product.designer_name);
        }

    }

}
