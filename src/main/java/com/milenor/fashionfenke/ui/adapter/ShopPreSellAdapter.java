/*
 * Lists the shop's products from ShopBean as cards with a square cover, a collection icon, a
 * label, a name, a price, a designer name and color swatches. setDatas supplies the list and
 * setOnItemClickListener the callback. getView inflates item_shop_presell once per row view, lets
 * ShopPresellViewHolder cache the children and add a touch scale effect, and calls bindData on
 * every pass. Unlike plain setImageURI, the cover goes through
 * ImageUtils.setProgressiveRenderingEnabled. The label's visibility depends on choice_id, while
 * its color follows the same 5-versus-other rule as its color.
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
import com.milenor.fashionfenke.entity.ShopBean;
import com.milenor.fashionfenke.ui.holder.ViewHolder;
import com.milenor.fashionfenke.ui.interfaces.OnItemClickListener;
import com.milenor.fashionfenke.ui.view.widget.CustomRectAndCircleView;
import com.milenor.fashionfenke.util.ColorUtils;
import com.milenor.fashionfenke.util.ImageUtils;
import com.brinetor.app.manager.TypeFaceManager;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.utils.UIUtil;
import com.brinetor.app.utils.Utils;
import com.brinetor.app.utils.ViewUtils;

import java.util.List;

public class ShopPreSellAdapter extends BaseAdapter {
    /**
     * Optional callback; while null, the taps handled in bindData do nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Set only through setDatas and held by reference; null yields an empty adapter.
     */
    private List<ShopBean.ShopData.ProductsBean> mShopPreSellDatas;
    private Context mContext;
    private LayoutInflater mInflate;
    /**
     * Each is MyApplication.screenMinSide / 2, giving a square cover; a minimum side of 1080 px
     * yields 540 px per side.
     */
    private int mWidth, mHeight;
    /**
     * Built once: 8 dp by 8 dp plus a 3 dp right margin via DimenUtils.dp2px, and reused for every
     * swatch view.
     */
    private LinearLayout.LayoutParams mParams;

    public ShopPreSellAdapter(Context context) {
        // The context is stored alongside the inflater because initView and bindData use it for
        // fonts and colors.
        mInflate = LayoutInflater.from(mContext = context);
        mWidth = MyApplication.screenMinSide / 2;
        mHeight = mWidth;
        mParams = new LinearLayout.LayoutParams(DimenUtils.dp2px(context, 8), DimenUtils.dp2px(context, 8));
        mParams.rightMargin = DimenUtils.dp2px(context, 3);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setDatas(List<ShopBean.ShopData.ProductsBean> allDatas) {
        // The caller's list object becomes the data source directly; notifyDataSetChanged prompts
        // the AdapterView to requery count and rows.
        mShopPreSellDatas =allDatas;
        notifyDataSetChanged();
    }

    public List<ShopBean.ShopData.ProductsBean> getDatas() {
        return mShopPreSellDatas;
    }

    @Override
    public int getCount() {
        return mShopPreSellDatas == null ? 0 : mShopPreSellDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Null is returned only before any list is set; an out-of-range position still throws.
        return mShopPreSellDatas == null ? null : mShopPreSellDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position and so is not tied to a product.
        return position;
    }

    @Override
    public View getView(int position, View conventView, ViewGroup viewGroup) {
        ShopPresellViewHolder viewHolder;
        // Without a convertView a row is inflated, its holder is built by initView and stored as
        // the tag. With one, the tag's holder is reused, so initView runs once per row view.
        if (conventView == null) {
            viewHolder = new ShopPresellViewHolder();
            conventView = mInflate.inflate(R.layout.item_shop_presell, null);
            viewHolder.initView(conventView);
            conventView.setTag(viewHolder);
        } else {
            viewHolder = (ShopPresellViewHolder) conventView.getTag();
        }
        // Rebinding on every call replaces whatever the recycled row showed before.
        viewHolder.bindData(position);
        return conventView;
    }

    /**
     * A non-static inner class, so it shares mShopPreSellDatas, mOnItemClickListener, mContext and
     * the sizes.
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
            // The cover is fixed at mWidth by mHeight once per row view.
            ViewUtils.setReLayoutParams(mGoodsImage, mWidth, mHeight);
            // The touch scale effect and the fonts below are row-level setup that survives reuse,
            // so they belong here and not in bindData.
            UIUtil.addViewTouchScaleEffect(mItemView);
            TypeFaceManager.getInstance(mContext).setTypeFace(mShopGoodsType, TypeFaceManager.TYPEFACE.CharteritcBold);
            TypeFaceManager.getInstance(mContext).setTypeFace(mShopGoodsName, TypeFaceManager.TYPEFACE.LanTingHei);
            TypeFaceManager.getInstance(mContext).setTypeFace(mShopIsNew, TypeFaceManager.TYPEFACE.LanTingHei);
        }

        @Override
        public void bindData(final int position) {
            // Indexes the list directly, relying on position being below getCount.
            ShopBean.ShopData.ProductsBean item = mShopPreSellDatas.get(position);
            // The cover URL and the drawee view are handed together to
            // ImageUtils.setProgressiveRenderingEnabled, which loads the image.
            ImageUtils.setProgressiveRenderingEnabled(item.getProduct_cover(), mGoodsImage);
            // An empty or null collection id shows icon_uncollection; any value shows
            // icon_collection.
            if (TextUtils.isEmpty(item.getCollection_id())) {
                mGoodsCollection.setImageResource(R.drawable.icon_uncollection);
            } else {
                mGoodsCollection.setImageResource(R.drawable.icon_collection);
            }
            // Fresh listeners per bind capture the current position. Both the icon and the row
            // call onItemClick with null and that position, so the clicked view is the only way to
            // tell them apart.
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
            // The label text is always set, even when the checks below hide the view.
            mShopIsNew.setText(item.getTop_label());
            mShopGoodsName.setText(item.getProduct_name());
            List<ShopBean.ShopData.ProductsBean.ColorsBean> colorsBeans = item.getColors();
            // A missing or empty price is hidden with GONE; otherwise ￥ is prefixed to the
            // Utils.formatDoubleSecond output.
            if (!TextUtils.isEmpty(item.getProduct_price())) {
                mShopGoodsPrice.setText("￥" + Utils.formatDoubleSecond(item.getProduct_price()));
                mShopGoodsPrice.setVisibility(View.VISIBLE);
            } else {
                mShopGoodsPrice.setVisibility(View.GONE);
            }
            // Only 5 gets color_59A052 along with a visible label.
            if (item.getChoice_id() == 5) {
                // recycled rows may have hidden the label for another item
                mShopIsNew.setVisibility(View.VISIBLE);
                mShopIsNew.setTextColor(mContext.getResources().getColor(R.color.color_59A052));
            } else {
                // Outside 5, only choice_id 1 keeps the label shown; 0 or 7, for example, collapse
                // it with GONE, and every non-5 case still sets color_red_ff0000.
                if (item.getChoice_id() == 1) {
                    mShopIsNew.setVisibility(View.VISIBLE);
                } else {
                    mShopIsNew.setVisibility(View.GONE);
                }
                mShopIsNew.setTextColor(mContext.getResources().getColor(R.color.color_red_ff0000));
            }

            // Clearing first keeps a reused row from piling up swatches; each ColorsBean's rgb
            // becomes one CustomRectAndCircleView added with mParams, so four colors give four
            // swatches in order.
            if (colorsBeans != null) {
                mLayoutGoodsColors.removeAllViews();
                mLayoutGoodsColors.setVisibility(View.VISIBLE);
                ShopBean.ShopData.ProductsBean.ColorsBean itemColor;
                CustomRectAndCircleView view;
                for (int i = 0; i < colorsBeans.size(); i++) {
                    itemColor = colorsBeans.get(i);
                    view = ColorUtils.createRectColorView(mContext, ColorUtils.parseColor(itemColor.getRgb()));
                    mLayoutGoodsColors.addView(view, mParams);
                }
            } else {
                // With no color list the swatch row is made INVISIBLE, which keeps its height in
                // the card.
                mLayoutGoodsColors.setVisibility(View.INVISIBLE);
            }
            // The designer name is set last on every bind, so a reused row always shows the
            // current item's name.
            mShopGoodsType.setText(item.getDesigner_name());

        }
    }
}
