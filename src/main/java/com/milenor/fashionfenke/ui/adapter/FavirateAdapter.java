/*
 * Lists products as cards sized two per row, built from item_shop_presell. Each card has a cover
 * image, designer, name, colour swatches, a price and a delete icon. setProducts swaps the list
 * and refreshes. getView reuses views through a FavirateViewHolder kept in each view's tag:
 * initView does the lookups and sizing once, and bindData fills in the data. Taps on the card and
 * on the delete icon both reach the same OnItemClickListener with the position, so the listener
 * tells them apart by the view it receives.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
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
import com.milenor.fashionfenke.entity.ShopBean;
import com.milenor.fashionfenke.ui.holder.ViewHolder;
import com.milenor.fashionfenke.ui.interfaces.OnItemClickListener;
import com.milenor.fashionfenke.util.ColorUtils;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.utils.UIUtil;
import com.brinetor.app.utils.Utils;
import com.brinetor.app.utils.ViewUtils;

import java.util.List;

public class FavirateAdapter extends BaseAdapter {


    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * A single params object is shared by every colour swatch: 8 dp square with a 3 dp gap to its
     * right.
     */
    private LinearLayout.LayoutParams mParams;

    private List<ShopBean.ShopData.ProductsBean> mProducts;
    private OnItemClickListener mOnItemClickListener;

    private int mWidth;
    private int mHeight;

    public FavirateAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Half of the shorter screen side after 50 dp of margins. For example, 1080 px at 3x
        // density gives (1080 - 150) / 2 = 465 px. The height is given the same value, so the
        // image is square.
        mWidth = (MyApplication.screenMinSide - DimenUtils.dp2px(context, 50)) / 2;
        mHeight = mWidth;

        mParams = new LinearLayout.LayoutParams(DimenUtils.dp2px(context, 8),DimenUtils.dp2px(context, 8));
        mParams.rightMargin =  DimenUtils.dp2px(context, 3);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setProducts(List<ShopBean.ShopData.ProductsBean> products) {
        mProducts = products;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mProducts == null ? 0 : mProducts.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list yields null here instead of an item.
        return mProducts == null ? null : mProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        FavirateViewHolder holder;
        // A view is inflated and set up only when none is offered for reuse. Otherwise the holder
        // stored in the tag is reused, so the lookups and sizing in initView run once per view.
        if (convertView == null) {
            holder = new FavirateViewHolder();

            convertView = mInflater.inflate(R.layout.item_shop_presell, null);

            holder.initView(convertView);
            convertView.setTag(holder);

        } else {
            holder = (FavirateViewHolder) convertView.getTag();
        }
        holder.bindData(position);
        return convertView;
    }

    public class FavirateViewHolder extends ViewHolder {

        ImageView mGoodsCollection;
        SimpleDraweeView mGoodsImage;
        TextView mShopGoodsName;
        TextView mShopGoodsPrice;
        TextView mShopGoodsType;
        LinearLayout mLayoutGoodsColors;
        View mItemView;

        @Override
        public void initView(View convertView) {

            mItemView = convertView;
            mLayoutGoodsColors = (LinearLayout) mItemView.findViewById(R.id.layout_goods_colors);
            mGoodsImage = (SimpleDraweeView) mItemView.findViewById(R.id.goods_image);
            mGoodsCollection = (ImageView) mItemView.findViewById(R.id.goods_collection);
            mShopGoodsName = (TextView) mItemView.findViewById(R.id.shop_goodsName);
            mShopGoodsPrice = (TextView) mItemView.findViewById(R.id.shop_goodsPrice);
            mShopGoodsType = (TextView) mItemView.findViewById(R.id.shop_goodsType);
            ViewUtils.setAbsListViewParams(mItemView, mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewUtils.setReLayoutParams(mGoodsImage, mWidth - 8, mHeight);
            ViewUtils.setReLayoutParams(mGoodsCollection, DimenUtils.dp2px(mContext, 35), DimenUtils.dp2px(mContext, 35));
            mGoodsCollection.setImageResource(R.drawable.icon_collection_delete);
            UIUtil.addViewTouchScaleEffect(mItemView);
            mItemView.setBackgroundResource(R.drawable.btn_white_colortran23_shodow_shape);
        }

        @Override
        public void bindData(final int position) {

            ShopBean.ShopData.ProductsBean item = mProducts.get(position);
            mGoodsImage.setImageURI(item.getProduct_cover());
            // Both listeners are replaced on every bind, so a recycled view reports the position
            // it currently shows.
            mGoodsCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(v, null, position);
                }
            });
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(v, null, position);
                }
            });
            mShopGoodsType.setText(item.getDesigner_name());
            mShopGoodsName.setText(item.getProduct_name());

            // One small colour swatch per available colour
            List<ShopBean.ShopData.ProductsBean.ColorsBean> colorsBeans = item.getColors();
            if (colorsBeans != null) {
                // Swatches left from the product this view showed before are cleared before the
                // new ones are added.
                mLayoutGoodsColors.removeAllViews();
                mLayoutGoodsColors.setVisibility(View.VISIBLE);
                for (int i = 0; i < colorsBeans.size(); i++) {
                    ShopBean.ShopData.ProductsBean.ColorsBean itemColor = colorsBeans.get(i);
                    mLayoutGoodsColors.addView(ColorUtils.createRectColorView(mContext, ColorUtils.parseColor(itemColor.getRgb())), mParams );
                }
            }else{
                // INVISIBLE keeps the swatch row's space in the layout, unlike GONE, which is used
                // for the price below.
                mLayoutGoodsColors.setVisibility(View.INVISIBLE);
            }
            // The shown price is the first colour's price, formatted by Utils.formatDoubleSecond.
            // With a null or empty colour list there is no price, so the field is hidden. An empty
            // but non-null list also leaves the swatch row visible with nothing in it.
            if (colorsBeans == null || colorsBeans.isEmpty()) {
                mShopGoodsPrice.setVisibility(View.GONE);
            }else{
                mShopGoodsPrice.setText("￥" + Utils.formatDoubleSecond(colorsBeans.get(0).getPrice()));
                mShopGoodsPrice.setVisibility(View.VISIBLE);
            }

        }

    }
}
