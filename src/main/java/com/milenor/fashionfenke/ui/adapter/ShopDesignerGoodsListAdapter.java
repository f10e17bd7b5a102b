/*
 * Feeds an AdapterView with designer goods cards, each showing a square cover image, a collection
 * icon, a label, a name, a price, a designer name and a row of color swatches. The caller supplies
 * a list with setDatas and a click listener with setOnItemClickListener. getView inflates
 * item_shop_presell once per row view and lets ShopPresellViewHolder find the children in
 * initView. It stores the holder in the view's tag and calls bindData on every pass. The cover
 * size and the swatch layout params are computed once in the constructor and shared by all rows.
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
import com.milenor.fashionfenke.entity.DesignerGoodsBean;
import com.milenor.fashionfenke.ui.holder.ViewHolder;
import com.milenor.fashionfenke.ui.interfaces.OnItemClickListener;
import com.milenor.fashionfenke.util.ColorUtils;
import com.brinetor.app.manager.TypeFaceManager;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.utils.Utils;
import com.brinetor.app.utils.ViewUtils;

import java.util.List;

public class ShopDesignerGoodsListAdapter extends BaseAdapter {
    /**
     * Stays null until setOnItemClickListener is called; both click handlers check for null, so
     * taps before then do nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Holds the list from setDatas by reference; getCount and getItem treat null as an empty list.
     */
    private List<DesignerGoodsBean.DesignerGoodsData.DesignerGoodsInfo> mProductsDatas;
    private Context mContext;
    private LayoutInflater mInflate;
    /**
     * Both are set to half of MyApplication.screenMinSide, which makes the cover square; a 1080 px
     * minimum side gives 540 by 540 through integer division.
     */
    private int mWidth, mHeight;
    /**
     * A single LayoutParams object, 8 dp square with a 3 dp right margin after DimenUtils.dp2px
     * conversion, reused for every swatch that bindData adds.
     */
    private LinearLayout.LayoutParams mParams;

    public ShopDesignerGoodsListAdapter(Context context) {
        // Keeps the context because the holder later needs it for typefaces and color resources.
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
     * Stores the caller's list itself, not a copy, then notifyDataSetChanged makes the view call
     * getCount and getView again; later edits to that list only show after another notify.
     */
    public void setDatas(List<DesignerGoodsBean.DesignerGoodsData.DesignerGoodsInfo> allDatas) {
        mProductsDatas = allDatas;
        notifyDataSetChanged();
    }

    public List<DesignerGoodsBean.DesignerGoodsData.DesignerGoodsInfo> getDatas() {
        return mProductsDatas;
    }

    @Override
    public int getCount() {
        return mProductsDatas == null ? 0 : mProductsDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Guarded like getCount; a position outside the list size still throws from List.get.
        return mProductsDatas == null ? null : mProductsDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not follow an item when setDatas reorders or
        // replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View conventView, ViewGroup viewGroup) {
        ShopPresellViewHolder viewHolder;
        // A null convertView means no row is free for reuse, so the layout is inflated, initView
        // finds its children and the holder goes into the tag. Otherwise the tagged holder is
        // reused, so initView runs once per row view and bindData runs on every call.
        if (conventView == null) {
            viewHolder = new ShopPresellViewHolder();
            conventView = mInflate.inflate(R.layout.item_shop_presell, null);
            viewHolder.initView(conventView);
            conventView.setTag(viewHolder);
        } else {
            viewHolder = (ShopPresellViewHolder) conventView.getTag();
        }
        // bindData has to overwrite every child, because a reused row still shows the previous
        // item.
        viewHolder.bindData(position);
        return conventView;
    }

    /**
     * A non-static inner class, so it reads the adapter's list, listener, context and sizes
     * directly.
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
            // The cover gets mWidth by mHeight only here; reused rows keep that size.
            ViewUtils.setReLayoutParams(mGoodsImage, mWidth, mHeight);
            // Typefaces are set only when the row is created, since they stay on the TextViews
            // across rebinds.
            TypeFaceManager.getInstance(mContext).setTypeFace(mShopGoodsType, TypeFaceManager.TYPEFACE.CharteritcBold);
            TypeFaceManager.getInstance(mContext).setTypeFace(mShopGoodsName, TypeFaceManager.TYPEFACE.LanTingHei);
            TypeFaceManager.getInstance(mContext).setTypeFace(mShopIsNew, TypeFaceManager.TYPEFACE.LanTingHei);
        }

        @Override
        public void bindData(final int position) {
            // Reads straight from mProductsDatas and relies on getCount to keep position in range.
            DesignerGoodsBean.DesignerGoodsData.DesignerGoodsInfo item = mProductsDatas.get(position);
            mGoodsImage.setImageURI(item.product_cover);
            // A null or empty collection_id shows the uncollected icon; any other id shows the
            // collected one.
            if (TextUtils.isEmpty(item.collection_id)) {
                mGoodsCollection.setImageResource(R.drawable.icon_uncollection);
            } else {
                mGoodsCollection.setImageResource(R.drawable.icon_collection);
            }
            // Listeners are replaced on each bind so the captured position matches the current
            // item. The icon and the whole row both report that position with null as the second
            // argument, so the listener tells them apart by the clicked view.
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

            // Only a choice_id of exactly 5 colors the label with color_59A052; every other value,
            // 0 included, uses color_red_ff0000.
            if (item.choice_id == 5) {
                mShopIsNew.setTextColor(mContext.getResources().getColor(R.color.color_59A052));
            } else {
                mShopIsNew.setTextColor(mContext.getResources().getColor(R.color.color_red_ff0000));
            }
            mShopIsNew.setText(item.top_label);
            mShopGoodsName.setText(item.product_name);
            List<DesignerGoodsBean.DesignerGoodsData.DesignerGoodsInfo.ProductColorBean> colorsBeans = item.colors;
            // A null or empty price hides the price view with GONE so it takes no space; otherwise
            // the view shows ￥ followed by the value run through Utils.formatDoubleSecond.
            if (!TextUtils.isEmpty(item.product_price)) {
                mShopGoodsPrice.setText("￥" + Utils.formatDoubleSecond(item.product_price));
                mShopGoodsPrice.setVisibility(View.VISIBLE);
            } else {
                mShopGoodsPrice.setVisibility(View.GONE);
            }
            // Old swatches are removed first so a reused row does not keep the previous item's
            // colors. Each rgb string then becomes one swatch laid out with mParams, so three
            // colors give three 8 dp squares. A non-null empty list leaves the row visible with no
            // swatches.
            if (colorsBeans != null) {
                mLayoutGoodsColors.removeAllViews();
                mLayoutGoodsColors.setVisibility(View.VISIBLE);
                DesignerGoodsBean.DesignerGoodsData.DesignerGoodsInfo.ProductColorBean itemColor;
                for (int i = 0; i < colorsBeans.size(); i++) {
                    itemColor = colorsBeans.get(i);
                    mLayoutGoodsColors.addView(ColorUtils.createRectColorView(mContext, ColorUtils.parseColor(itemColor.rgb)), mParams);
                }
            } else {
                // INVISIBLE, unlike GONE, still reserves the swatch row's space in the layout.
                mLayoutGoodsColors.setVisibility(View.INVISIBLE);
            }
            mShopGoodsType.setText(item.designer_name);

        }
    }
}
