/*
 * Shows a horizontal strip of attached products, each cell one quarter of the screen's shorter
 * side after 20dp is taken off. Callers give it a list through setDatas. The view holder reads
 * from that same list by position, shows the designer name, the formatted price and the cover
 * image, and opens the product detail screen on tap.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.AweekNewsBean.AweekNewsData.ProductsBean;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.brinetor.app.manager.TypeFaceManager;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.utils.Utils;
import com.brinetor.app.utils.ViewUtils;

import java.util.List;

/**
 * 附属商品
 * 
 */
public class AttachGoodsAdapter extends CustomRecycViewAdapter<ProductsBean> {

	private List<ProductsBean> mAllDatas;
	private Context mContext;
	private LayoutInflater mInflate;
	private int mHeight;
	private int mWidth;

	public AttachGoodsAdapter(Context context) {
		mContext = context;
		mInflate = LayoutInflater.from(context);
		
		// For example, with a shorter side of 1080px and 20dp equal to 60px, the width is (1080 -
		// 60) / 4 = 255px.
		mWidth = (MyApplication.screenMinSide - DimenUtils.dp2px(context, 20)) / 4;
		mHeight = mWidth;
	}

	@Override
	public void setDatas(List<ProductsBean> allDatas) {
		// Keeps the caller's list itself rather than a copy, so later changes to that list need
		// another refresh.
		mAllDatas = allDatas;
		notifyDataSetChanged();

	}

	@Override
	public List<ProductsBean> getDatas() {
		return mAllDatas;
	}

	@Override
	public int getItemCounts() {
		return mAllDatas == null ? 0 : mAllDatas.size();
	}

	@Override
	public CustomViewHolder onCreateCoustomViewHolder(ViewGroup paramViewGroup,
			int paramInt) {
		// Inflated with no parent, so the cell's layout params are set by hand to the fixed width
		// and wrap-content height.
		View view = mInflate.inflate(R.layout.item_attach_goods, null);
		ViewUtils.setRecyclerViewLayoutParams(view, mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		return new AttachGoodsViewHolder(view);
	}

	@Override
	public void onBindCustomViewHolder(CustomViewHolder holder,
			int position) {
		holder.bindData(position);
	}

	class AttachGoodsViewHolder extends CustomViewHolder {

		private View mItemView;
		private TextView mGoodsName;
		private TextView mGoodsPrice;
		private SimpleDraweeView mGoodsImage;

		public AttachGoodsViewHolder(View itemView) {
			super(itemView);

			mItemView = itemView;
			mGoodsName = (TextView) mItemView.findViewById(R.id.goodsName);
			mGoodsPrice = (TextView) mItemView.findViewById(R.id.goodsPrice);
			mGoodsImage = (SimpleDraweeView) mItemView.findViewById(R.id.goods_image);
			
			// The bold typeface is set once when the holder is created, not on every bind.
			TypeFaceManager.getInstance(mContext).setTypeFace(mGoodsName, TypeFaceManager.TYPEFACE.CharteritcBold);
			

		}

		@Override
		public void bindData(int position) {
			final ProductsBean item = mAllDatas.get(position);

			mGoodsName.setText(item.getDesigner_name());
			// The price is formatted by Utils.formatDoubleSecond, with a currency sign placed in
			// front.
			mGoodsPrice.setText("\uffe5" + Utils.formatDoubleSecond(item.getProduct_price()));
			mGoodsImage.setImageURI(item.getProduct_cover());

			// The listener is replaced on each bind so that it captures the product now at this
			// position, not one from a recycled binding.
			mItemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					ProductDetailActivity.launch(mContext, item.getProduct_id());
				}
			});

		}

	}

}
