/*
 * Lists products from FindProByTagBean results as cards with a square cover, a collection icon, a
 * label, a name, a price, a designer name and color swatches. It reads every field through getters
 * and gives each row a touch scale effect. setDatas supplies the list and setOnItemClickListener
 * the callback. getView inflates item_shop_presell only when no row view is passed in, keeps the
 * ShopPresellViewHolder in the view's tag and rebinds it through bindData on every call. The cover
 * size and one shared swatch LayoutParams are fixed in the constructor.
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
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.FindProByTagBean;
import com.milenor.fashionfenke.ui.holder.ViewHolder;
import com.milenor.fashionfenke.ui.interfaces.OnItemClickListener;
import com.milenor.fashionfenke.util.ColorUtils;
import com.brinetor.app.manager.TypeFaceManager;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.utils.UIUtil;
import com.brinetor.app.utils.Utils;
import com.brinetor.app.utils.ViewUtils;

import java.util.List;

public class ShopGoodsListAdapter extends BaseAdapter {
    /**
     * Null until set; every click handler checks it first, so unset means clicks are ignored.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * The caller's list, kept by reference; null counts as zero items.
     */
    private List<FindProByTagBean.ProductFindResultBean.ProductsBean> mProductsDatas;
    private Context mContext;
    private LayoutInflater mInflate;
    /**
     * Half of MyApplication.screenMinSide for both sides, so a 720 px minimum side gives a 360 by
     * 360 cover.
     */
    private int mWidth, mHeight;
    /**
     * An 8 dp square with a 3 dp right margin, converted by DimenUtils.dp2px and shared by every
     * swatch in every row.
     */
    private LinearLayout.LayoutParams mParams;

    public ShopGoodsListAdapter(Context context) {
        // The context is kept for TypeFaceManager and for color lookups in bindData.
        mInflate = LayoutInflater.from(mContext = context);
        mWidth = MyApplication.screenMinSide / 2;
        mHeight = mWidth;
        mParams = new LinearLayout.LayoutParams(DimenUtils.dp2px(context, 8), DimenUtils.dp2px(context, 8));
        mParams.rightMargin = DimenUtils.dp2px(context, 3);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * No copy is made: the adapter shows whatever the passed list holds, and notifyDataSetChanged
     * triggers the redraw.
     */
    public void setDatas(List<FindProByTagBean.ProductFindResultBean.ProductsBean> allDatas) {
        mProductsDatas = allDatas;
        notifyDataSetChanged();
    }

    public List<FindProByTagBean.ProductFindResultBean.ProductsBean> getDatas() {
        return mProductsDatas;
    }

    @Override
    public int getCount() {
        return mProductsDatas == null ? 0 : mProductsDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when no list was set; an index past the end still throws.
        return mProductsDatas == null ? null : mProductsDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View conventView, ViewGroup viewGroup) {
        ShopPresellViewHolder viewHolder;
        // New rows are inflated and set up once through initView and the tag; recycled rows take
        // their holder back from the tag, which only works because every row here is tagged the
        // same way.
        if (conventView == null) {
            viewHolder = new ShopPresellViewHolder();
            conventView = mInflate.inflate(R.layout.item_shop_presell, null);
            viewHolder.initView(conventView);
            conventView.setTag(viewHolder);
        } else {
            viewHolder = (ShopPresellViewHolder) conventView.getTag();
        }
        // Runs on every call, so a recycled row is fully overwritten with this position's data.
        viewHolder.bindData(position);
        return conventView;
    }

    /**
     * Inner, non-static class that reads the enclosing adapter's list, listener and sizes.
     */
    public class ShopPresellViewHolder extends ViewHolder {
        View mItemView;
        LinearLayout mLayoutGoodsColors;
        SimpleDraweeView mGoodsImage;
        ImageView mGoodsCollection;
        TextView mShopGoodsName, mShopIsNew, mShopGoodsPrice, mShopGoodsType;

        @Override
        public void initView(View itemView) {
            mItemView = itemView;
            mLayoutGoodsColors = (LinearLayout) mItemView.findViewById(R.id.layout_goods_colors);
            mGoodsImage = (SimpleDraweeView) mItemView.findViewById(R.id.goods_image);
            mGoodsCollection = (ImageView) mItemView.findViewById(R.id.goods_collection);
            mShopIsNew = (TextView) mItemView.findViewById(R.id.shop_isNew);
            mShopGoodsName = (TextView) mItemView.findViewById(R.id.shop_goodsName);
            mShopGoodsPrice = (TextView) mItemView.findViewById(R.id.shop_goodsPrice);
            mShopGoodsType = (TextView) mItemView.findViewById(R.id.shop_goodsType);
            // The cover size is applied once per row view rather than per bind.
            ViewUtils.setReLayoutParams(mGoodsImage, mWidth, mHeight);
            // The touch scale effect is attached once per row view, so a reused row keeps it.
            UIUtil.addViewTouchScaleEffect(mItemView);
            // Fonts are applied at creation only, since they persist through later binds.
            TypeFaceManager.getInstance(mContext).setTypeFace(mShopGoodsType, TypeFaceManager.TYPEFACE.CharteritcBold);
            TypeFaceManager.getInstance(mContext).setTypeFace(mShopGoodsName, TypeFaceManager.TYPEFACE.LanTingHei);
            TypeFaceManager.getInstance(mContext).setTypeFace(mShopIsNew, TypeFaceManager.TYPEFACE.LanTingHei);
        }

        @Override
        public void bindData(final int position) {
            // Assumes position lies within mProductsDatas, as getCount guarantees while the list
            // is unchanged.
            FindProByTagBean.ProductFindResultBean.ProductsBean item = mProductsDatas.get(position);
            mGoodsImage.setImageURI(item.getProduct_cover());
            // The icon state follows getCollection_id: null or empty gives the uncollected
            // drawable, anything else the collected one.
            if (TextUtils.isEmpty(item.getCollection_id())) {
                mGoodsCollection.setImageResource(R.drawable.icon_uncollection);
            } else {
                mGoodsCollection.setImageResource(R.drawable.icon_collection);
            }
            // Each bind attaches fresh listeners that capture this bind's position. Icon and row
            // report it identically, with null as the second argument, so the receiver must check
            // which view was clicked.
            mGoodsCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, null, position);
                    }
                }
            });
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, null, position);
                    }
                }
            });
            // Only getChoice_id() equal to 5 picks color_59A052; all other values pick
            // color_red_ff0000.
            if (item.getChoice_id() == 5) {
                mShopIsNew.setTextColor(mContext.getResources().getColor(R.color.color_59A052));
            } else {
                mShopIsNew.setTextColor(mContext.getResources().getColor(R.color.color_red_ff0000));
            }
            mShopIsNew.setText(item.getTop_label());
            mShopGoodsName.setText(item.getProduct_name());
            List<FindProByTagBean.ProductFindResultBean.ProductsBean.ColorsBean> colorsBeans = item.getColors();
            // When the price text is empty or null, GONE collapses the view. Otherwise it shows ￥
            // plus the Utils.formatDoubleSecond result.
            if (!TextUtils.isEmpty(item.getProduct_price())) {
                mShopGoodsPrice.setText("￥" + Utils.formatDoubleSecond(item.getProduct_price()));
                mShopGoodsPrice.setVisibility(View.VISIBLE);
            } else {
                mShopGoodsPrice.setVisibility(View.GONE);
            }
            // removeAllViews runs before adding, so a reused row shows only this item's colors:
            // two ColorsBean entries give exactly two swatch views. Each swatch comes from
            // ColorUtils.parseColor on getRgb, passed to ColorUtils.createRectColorView.
            if (colorsBeans != null) {
                mLayoutGoodsColors.removeAllViews();
                mLayoutGoodsColors.setVisibility(View.VISIBLE);
                FindProByTagBean.ProductFindResultBean.ProductsBean.ColorsBean itemColor;
                for (int i = 0; i < colorsBeans.size(); i++) {
                    itemColor = colorsBeans.get(i);
                    mLayoutGoodsColors.addView(ColorUtils.createRectColorView(mContext, ColorUtils.parseColor(itemColor.getRgb())), mParams);
                }
            } else {
                // A null color list hides the swatch row but keeps its space, because it uses
                // INVISIBLE.
                mLayoutGoodsColors.setVisibility(View.INVISIBLE);
            }
            mShopGoodsType.setText(item.getDesigner_name());

        }
    }
}
