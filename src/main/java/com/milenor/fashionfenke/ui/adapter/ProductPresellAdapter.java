/*
 * Builds product cells for a list or grid through BaseAdapter, each showing a cover, name,
 * designer, price, a sold-out mark and a delete icon. The constructor computes the cell size from
 * the screen once, initView applies sizes and styling once per created row, and bind refills a
 * possibly recycled row for a position. Both the whole cell and its icon report taps to one
 * OnItemChildClickListener, which must tell them apart by the clicked view.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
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
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.util.ViewPressEffect;
import com.brinetor.app.util.ViewUtils;

import java.util.List;

/**
 * 商品适配器
 */
public class ProductPresellAdapter extends BaseAdapter {


    private Context context;
    private LayoutInflater inflater;

    /**
     * Computed once in the constructor and shared by every row's initView.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * 8dp × 8dp 的布局参数
     */
    private LinearLayout.LayoutParams dotLayoutParams;

    private List<ProductInfoBean.ProductsInfoData.ProductsInfo> products;

    /**
     * Read at tap time, so setting it after rows are bound still works; while null, taps do
     * nothing.
     */
    private OnItemChildClickListener listener;

    public ProductPresellAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Two cells share the short screen side after 2 × 25 dp is taken off; at 1080 px and
        // density 3 that is (1080 − 150) / 2 = 465 px, and the image height equals this width.
        itemWidth = (MyApplication.screenMinSide - DimenUtils.dp2px(context, 2 * 25)) / 2;
        itemHeight = itemWidth;
        dotLayoutParams = new LinearLayout.LayoutParams(DimenUtils.dp2px(context, 8), DimenUtils.dp2px(context, 8));
        dotLayoutParams.rightMargin = DimenUtils.dp2px(context, 3);
    }

    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list by reference and redraws every row.
     */
    public void setProducts(List<ProductInfoBean.ProductsInfoData.ProductsInfo> newProducts) {
        products = newProducts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing while no list is set, but an out-of-range position on a
        // set list still throws.
        return products == null ? null : products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PresellItemHolder holder;
        // Sizing and styling in initView run only here, for new rows; recycled rows skip straight
        // to bind.
        if (convertView == null) {
            holder = new PresellItemHolder();
            convertView = inflater.inflate(R.layout.item_shop_presell, parent, false);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PresellItemHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    public class PresellItemHolder extends ViewBinder {

        View itemView;
        SimpleDraweeView image;
        TextView nameText;
        TextView priceText;
        TextView typeText;
        TextView soldOutText;
        ImageView collectionIcon;

        @Override
        public void initView(View view) {
            itemView = view;
            image = (SimpleDraweeView) itemView.findViewById(R.id.goods_image);
            collectionIcon = (ImageView) itemView.findViewById(R.id.goods_collection);
            soldOutText = (TextView) itemView.findViewById(R.id.tv_sellout_favirate);
            nameText = (TextView) itemView.findViewById(R.id.shop_goodsName);
            priceText = (TextView) itemView.findViewById(R.id.shop_goodsPrice);
            typeText = (TextView) itemView.findViewById(R.id.shop_goodsType);
            RelativeLayout headLayout = (RelativeLayout) itemView.findViewById(R.id.layout_head);
            headLayout.setPadding(0, 0, 0, 0);
            // The height argument -2 equals ViewGroup.LayoutParams.WRAP_CONTENT; the image is 8 px
            // narrower than the cell and itemHeight tall.
            ViewUtils.setViewSize(itemView, itemWidth, -2);
            ViewUtils.setViewSize(image, itemWidth - 8, itemHeight);
            ViewUtils.setViewSize(collectionIcon, DimenUtils.dp2px(context, 35), DimenUtils.dp2px(context, 35));
            collectionIcon.setImageResource(R.drawable.icon_collection_delete);
            // Press effect and background are applied once per created row, so they survive
            // recycling without being reset in bind.
            ViewPressEffect.attachPressEffect(itemView);
            itemView.setBackgroundResource(R.drawable.btn_white_colortran23_shodow_shape);
            itemView.findViewById(R.id.layout_otherPrice).setVisibility(View.GONE);
        }

        @Override
        public void bind(final int position) {
            final ProductInfoBean.ProductsInfoData.ProductsInfo info = products.get(position);
            // Appends a fixed image-processing query to the cover URL asking for a JPEG at quality
            // 70.
            image.setImageURI(info.product_cover + "?x-oss-process=image/format,jpg/quality,q_70");
            // Status "0" shows the sold-out text and any other, empty or null status hides it;
            // every branch sets visibility because the row may be recycled from a sold-out item.
            if(!TextUtils.isEmpty(info.getProduct_status())){
                if(info.getProduct_status().equals("0")){
                    soldOutText.setVisibility(View.VISIBLE);
                    soldOutText.setText(context.getResources().getString(R.string.selldown));
                }else{
                    soldOutText.setVisibility(View.GONE);
                }
            }else{
                soldOutText.setVisibility(View.GONE);
            }
            // The currency symbol is prefixed to show_price after CommonUtils.formatStringInteger
            // formats it.
            priceText.setText(info.getCurrency_logo() + CommonUtils.formatStringInteger(info.show_price));
            // Both handlers pass null and the bound position, so only v tells a tap on the icon
            // from a tap on the cell.
            collectionIcon.setOnClickListener(new View.OnClickListener() {//删除
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemChildClick(v, null, position);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {//条目
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemChildClick(v, null, position);
                    }
                }
            });
            // designer_name fills the view found as shop_goodsType, and the product name is shown
            // with surrounding whitespace trimmed.
            typeText.setText(info.designer_name);
            nameText.setText(info.product_name.trim());
        }
    }
}
