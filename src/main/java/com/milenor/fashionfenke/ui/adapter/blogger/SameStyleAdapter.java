/*
 * A list adapter that shows same-style news entries: each row has a cover image, a date-and-place
 * line, a title and a collection icon. When the entry's first module asks for it, a column of up
 * to two products also appears beside the cover. setItems replaces the list and triggers a redraw.
 * getView inflates a row once, stores a SameStyleHolder in its tag and rebinds that holder for
 * each position it is reused for. Row and collection-icon taps go to the listener from
 * setOnItemClickListener, while a product tap opens its detail screen directly.
 */
package com.milenor.fashionfenke.ui.adapter.blogger;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.entity.discoery.SameStyleBean;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.DateUtils;
import com.milenor.fashionfenke.util.ImageLoader;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.ViewUtils;

import java.util.Date;
import java.util.List;

public class SameStyleAdapter extends BaseAdapter{

    /**
     * Held by reference as passed to setItems; null is allowed and counts as an empty list in
     * getCount and getItem.
     */
    private List<SameStyleBean.SameStyleContentData.SameStyleContent> items;

    /**
     * Optional; while null, taps on a row or its collection icon do nothing.
     */
    private OnItemChildClickListener itemClickListener;
    private Context context;
    private LayoutInflater inflater;

    public SameStyleAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemChildClickListener listener) {
        itemClickListener = listener;
    }

    public void setItems(List<SameStyleBean.SameStyleContentData.SameStyleContent> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public List<SameStyleBean.SameStyleContentData.SameStyleContent> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry once setItems changes
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SameStyleHolder holder;
        // Only a fresh view is inflated and given a holder; a recycled convertView already carries
        // its holder in the tag, so the findViewById lookups run once per row view.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_samestylerecycle, parent, false);
            holder = new SameStyleHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        }else{
            holder = (SameStyleHolder)convertView.getTag();
        }
        // Binding runs on every call because a recycled view still shows the data of the position
        // it last held.
        holder.bind(position);
        return convertView;
    }

    /**
     * Inner class, so it reads the adapter's items, listener, context and inflater directly; it
     * caches one row's child views and refills them per position.
     */
    public class SameStyleHolder extends ViewBinder {
        View itemView;
        private LinearLayout leftProductLayout;  // 左边产品模块，最多显示两个商品
        private SimpleDraweeView picture; // 封面图
        private ImageView collectionIcon; // 收藏图标
        private TextView timePlace; // 时间地点
        private TextView titleText; // 标题
        private Button sameStyleButton;

        @Override
        public void initView(View root) {
            itemView = root;
            timePlace = (TextView)root.findViewById(R.id.tv_timeplace);
            leftProductLayout = (LinearLayout)root.findViewById(R.id.layout_left_product);
            sameStyleButton = (Button)root.findViewById(R.id.btn_samestyle);
            titleText = (TextView)root.findViewById(R.id.tv_bold);
            picture = (SimpleDraweeView) root.findViewById(R.id.simpledraweeview_pic);
            collectionIcon = (ImageView) root.findViewById(R.id.goodsCollection);
        }

        @Override
        public void bind(final int position) {
            final SameStyleBean.SameStyleContentData.SameStyleContent sameStyle = items.get(position);
            // The 1000L makes the product a long before it reaches Date; for example,
            // 1,500,000,000 seconds becomes 1,500,000,000,000 milliseconds, which is beyond int
            // range.
            String time = DateUtils.formatDate(new Date(sameStyle.getNews_time() * 1000L));
            // The location follows two spaces whenever it is non-null, so an empty location still
            // leaves the trailing spaces.
            if (sameStyle.getLocation() != null) {
                timePlace.setText(time + "  " + sameStyle.getLocation());
            }else {
                timePlace.setText(time);
            }
            sameStyleButton.setText("同款");
            titleText.setText(sameStyle.getNews_title());
            ImageLoader.loadResizedImage(picture, sameStyle.getNews_cover(), 800, 800);
            bindLeftProducts(leftProductLayout, sameStyle.getNews_modules());

            // A non-empty zambia_id picks the collected icon; null or empty picks the uncollected
            // one.
            if (sameStyle.getZambia_id() != null && !TextUtils.isEmpty(sameStyle.getZambia_id())) {
                collectionIcon.setImageResource(R.drawable.icon_collection);
            }else {
                collectionIcon.setImageResource(R.drawable.icon_uncollection);
            }

            // Listeners are set again on each bind so the captured position matches the row's
            // current entry; both report itemView as the row, and v tells the listener which view
            // was tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemChildClick(v, itemView, position);
                    }
                }
            });

            collectionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemChildClick(v, itemView, position);
                    }
                }
            });

        }
        /**
         * Only the first module is checked: it must exist, have show_outside equal to "1" and hold
         * at least one product. Otherwise the cover goes back to square and the column is hidden.
         */
        private void bindLeftProducts(final LinearLayout leftLayout, List<SameStyleBean.SameStyleContentData.SameStyleContent.NewsModules> modules) {
            if (modules != null && !modules.isEmpty() && modules.get(0) != null && !TextUtils.isEmpty(modules.get(0).getShow_outside()) && TextUtils.equals(modules.get(0).getShow_outside(),"1")
                    && modules.get(0).getProducts() != null && !modules.get(0).getProducts().isEmpty()) {
                List<ProductInfoBean.ProductsInfoData.ProductsInfo> products = modules.get(0).getProducts();
                // Fresco's ratio is width over height, so 0.5 makes the cover twice as tall as it
                // is wide.
                picture.setAspectRatio(0.5f);
                // Posted so it runs after layout, once the picture's height reflects the new
                // ratio; the product column then takes that same height.
                picture.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.setViewSize(leftLayout, 0, picture.getHeight());
                    }
                });

                leftLayout.setVisibility(View.VISIBLE);
                // Clears products left from the entry this recycled row showed before.
                leftLayout.removeAllViews();
                // Caps the list at two: three products become the first two, and a single product
                // stays as it is.
                if (products.size() > 1) {
                    products = products.subList(0, 2);
                }
                // Height 0 with weight 1 splits the column height evenly, so two products each get
                // half and a single one gets all of it.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                params.weight = 1;
                for (int i = 0; i < products.size(); i++) {
                    final ProductInfoBean.ProductsInfoData.ProductsInfo product = products.get(i);
                    // Each product view is inflated fresh on every bind, so the visibility changes
                    // below never carry over to another entry.
                    View item = inflater.inflate(R.layout.item_recycle_same_style_products, leftLayout, false);
                    final SimpleDraweeView goodsImage = (SimpleDraweeView) item.findViewById(R.id.goods_image);
                    // Deferred until leftLayout has been measured so its width is known; the image
                    // gets half that width, and its height follows the content.
                    goodsImage.post(new Runnable() {
                        @Override
                        public void run() {
                            /**
                             * 高度由内容控制。
                             */
                            ViewUtils.setViewSize(goodsImage, leftLayout.getWidth() / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                    });
                    TextView brandName = (TextView) item.findViewById(R.id.brandName);
                    TextView goodsName = (TextView) item.findViewById(R.id.goodsName);
                    TextView goodsPrice = (TextView) item.findViewById(R.id.goods_price);
                    // Appends a processing query to the cover URL that requests the image as jpg
                    // at quality 70.
                    ImageLoader.loadImage(goodsImage, product.getProduct_cover() + "?x-oss-process=image/format,jpg/quality,q_70");
                    // Missing text uses INVISIBLE rather than GONE, so the view keeps its space
                    // and the product layout does not shift.
                    if (!TextUtils.isEmpty(product.getDesigner_name())) {
                        brandName.setText(product.getDesigner_name());
                    }else {
                        brandName.setVisibility(View.INVISIBLE);
                    }
                    if (!TextUtils.isEmpty(product.getShow_price())) {
                        // The currency logo is placed directly before the formatted price.
                        goodsPrice.setText(product.getCurrency_logo() + CommonUtils.formatStringInteger(product.getShow_price()));
                    }else {
                        goodsPrice.setVisibility(View.INVISIBLE);
                    }
                    if (!TextUtils.isEmpty(product.getProduct_name())) {
                        goodsName.setText(product.getProduct_name());
                    }else {
                        goodsName.setVisibility(View.INVISIBLE);
                    }

                    // price_color is expected as hex digits without '#'. A malformed value, which
                    // Color.parseColor rejects, keeps the layout's default price colour.
                    if (product.getPrice_color() != null) {
                        try {
                            goodsPrice.setTextColor(Color.parseColor("#" + product.getPrice_color()));
                        } catch (IllegalArgumentException e) {
                        }
                    }

                    leftLayout.addView(item, params);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Concatenating with "" turns the product id into the String that
                            // launch takes.
                            ProductDetailActivity.launch(context, "" + product.getProduct_id());
                        }
                    });
                }
            } else {
                // Ratio 1 restores a square cover, and GONE removes the column from layout so the
                // cover can use the full width.
                picture.setAspectRatio(1);
                leftLayout.setVisibility(View.GONE);
            }
        }
    }
}
