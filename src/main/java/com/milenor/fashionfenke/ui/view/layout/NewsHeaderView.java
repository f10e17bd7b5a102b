/*
 * Shows a screen-wide image banner of blockbuster ads above a hidden goods list, and opens the
 * blockbusters screen when any banner page is tapped. The constructor inflates the layout and
 * fixes the banner size from the screen's shorter side. setData then loads the ads into the
 * ConvenientBanner, with this view as both its item-click and page-change listener. Callers start
 * and stop auto-scrolling through startPlay and stopPlay. The inner AttachGoodsAdapter turns
 * product beans into fixed-width cells, and each cell opens that product's detail screen.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.NewsInfoBean;
import com.milenor.fashionfenke.ui.activitys.BlockbustersActivity;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.adapter.CustomRecycViewAdapter;
import com.milenor.fashionfenke.ui.holder.NewsHeaderHolder;
import com.milenor.fashionfenke.ui.view.CommonListView;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.utils.ViewUtils;
import com.brinetor.app.view.autoviewpager.HolderCreator;
import com.brinetor.app.view.autoviewpager.ConvenientBanner;
import com.brinetor.app.view.autoviewpager.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class NewsHeaderView extends RelativeLayout implements OnItemClickListener, ViewPager.OnPageChangeListener {
	private ConvenientBanner mConvenientBanner;
	private NewsHeaderHolder mNewsHeaderHolder;
	/**
	 * Starts as an empty list but setData replaces it with whatever it is given, including null,
	 * so readers must check for null.
	 */
	private List<NewsInfoBean.NewsInfoData.BlockbustersBean> mAdvLists = new ArrayList<NewsInfoBean.NewsInfoData.BlockbustersBean>();
	private CommonListView mAttachGoodsListView;
	/**
	 * Cell width for AttachGoodsAdapter: a quarter of the shorter screen side after 20dp of
	 * margin, e.g. (1080 - 60) / 4 = 255 px at density 3.
	 */
	private int mWidth;
	private int mHeight;

	public NewsHeaderView(Context context) {
		this(context, null);
	}

	public NewsHeaderView(final Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NewsHeaderView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.layout_home_avd, this);
		mConvenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
		mAttachGoodsListView = (CommonListView) findViewById(R.id.attach_goods_list);
		// The attach-goods list is hidden here, and nothing in this class shows it again.
		mAttachGoodsListView.setVisibility(View.GONE);
		mWidth = (MyApplication.screenMinSide - DimenUtils.dp2px(context, 20.0F)) / 4;
		// Banner height keeps a 1.79:1 ratio to the shorter screen side, e.g. 1080 / 1.79 =
		// 603.35, truncated to 603 px.
		int height = (int) ((float) (MyApplication.screenMinSide) / 1.79F);
		ViewUtils.setLayoutParams(mConvenientBanner, MyApplication.screenMinSide, height);
	}

	public void setData(final List<NewsInfoBean.NewsInfoData.BlockbustersBean> advLists) {
		// Stored before the empty check so onItemClick sees the same null or empty list and
		// returns early.
		this.mAdvLists = advLists;
		// 大图广告
		if (mAdvLists == null || mAdvLists.isEmpty()) {
			return;
		}
		// With a single ad, looping is off and the page indicator dots are hidden; two or more ads
		// turn both on.
		mConvenientBanner.setCanLoop(mAdvLists.size() > 1);
		mConvenientBanner.setPointViewVisible(!(mAdvLists.size() <= 1));
		mConvenientBanner.setPageIndicator(new int[] { R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused })
				.setOnItemClickListener(this).setOnPageChangeListener(this)
				.setPageTransformer(new DepthPageTransformer())
				.setPages(new HolderCreator() {
					@Override
					public Object createHolder() {
						// Created lazily on the first call and returned on every later call, so
						// all pages share one holder instance.
						if (mNewsHeaderHolder == null) {
							mNewsHeaderHolder = new NewsHeaderHolder();
						}
						return mNewsHeaderHolder;
					}
				}, mAdvLists);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
	}

	@Override
	public void onItemClick(int position) {
		if (mAdvLists == null || mAdvLists.isEmpty()) {
			return;
		}
		// The position is not used, so every page leads to the same screen.
		BlockbustersActivity.start(getContext());
	}

	public void startPlay(long time) {
		// Passes time unchanged to the banner's auto-turning.
		mConvenientBanner.startTurning(time);
	}

	public void stopPlay() {
		mConvenientBanner.stopTurning();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		NewsInfoBean.NewsInfoData.BlockbustersBean blockbustersBean = mAdvLists.get(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Inner (non-static) adapter so it can read mWidth and getContext() from the enclosing view.
	 */
	public class AttachGoodsAdapter extends CustomRecycViewAdapter<NewsInfoBean.NewsInfoData.BlockbustersBean.ProductsBean> {

		private List<NewsInfoBean.NewsInfoData.BlockbustersBean.ProductsBean> mAllDatas;

		@Override
		public void setDatas(List<NewsInfoBean.NewsInfoData.BlockbustersBean.ProductsBean> allDatas) {
			this.mAllDatas = allDatas;
			notifyDataSetChanged();
		}

		@Override
		public List<NewsInfoBean.NewsInfoData.BlockbustersBean.ProductsBean> getDatas() {
			return this.mAllDatas;
		}

		@Override
		public int getItemCounts() {
			// A null list counts as zero rows, not an error.
			return mAllDatas == null ? 0 : mAllDatas.size();
		}

		@Override
		public CustomViewHolder onCreateCoustomViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.item_attach_goods, null);
			// -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT, so cells have a fixed width
			// and a content-driven height.
			ViewUtils.setRecyclerViewLayoutParams(view, mWidth, -2);
			return new AttachGoodsAdapter.AttachGoodsViewHolder(view);
		}

		@Override
		public void onBindCustomViewHolder(CustomViewHolder holder, int position) {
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
			}

			@Override
			public void bindData(int position) {
				// Final so the click listener below captures this row's product rather than
				// whatever the holder is later rebound to.
				final NewsInfoBean.NewsInfoData.BlockbustersBean.ProductsBean item = mAllDatas.get(position);
				mGoodsName.setText(item.getProduct_name());
				// Price text is the raw product price behind a currency sign, with no formatting
				// applied.
				mGoodsPrice.setText("￥" + item.getProduct_price());
				mGoodsImage.setImageURI(item.getProduct_cover());
				mItemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ProductDetailActivity.launch(getContext(), item.getProduct_id());
					}
				});
			}
		}
	}
}
