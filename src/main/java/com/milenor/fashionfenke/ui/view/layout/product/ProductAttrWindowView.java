/*
 * Shows a bottom popup where the shopper picks a product's color, size, quantity and installment
 * plan before buying or adding to the cart. The constructor inflates and hides the view.
 * setGoodsData must run before setType: it builds the color, size and installment adapters and
 * shows the sizes of the first color, and setType reads goodsData and calls loadInstallments,
 * which uses the installment adapter. setType then decides which sections and buttons are visible,
 * based on the layout type and the product status. Color and size taps rewrite the summary, price
 * and image and notify callBack. Installment taps update chosenInstallment and the two
 * selected-index fields, which the adapter and the outer class share. In layout type 3, quantity
 * changes go through a staging-info request, and the count only moves when the response arrives.
 */
package com.milenor.fashionfenke.ui.view.layout.product;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.AppConstants;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.Data;
import com.milenor.fashionfenke.entity.InstallmentCount;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean.GoodsData;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean.GoodsData.Installment;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean.GoodsData.SkusBean.SizesBean;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean;
import com.milenor.fashionfenke.ui.adapter.BaseRecyclerAdapter;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.layout.PlusMinusView;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.util.SpUtils;
import com.brinetor.app.view.recyclerview.SpacingItemDecoration;

import java.util.List;
import java.util.Map;

/**
 * 商品属性弹窗
 */
public class ProductAttrWindowView extends BaseView implements OnClickListener {
	/**
	 * Request tags for the staging request. onResponse reads the tag to decide whether the
	 * confirmed count goes up or down by one.
	 */
	private static final int STAGING_ADD_CODE = 99905;
	private static final int STAGING_MINUS_CODE = 99906;
	/** SKU选择变化之后推出去的Code */
	public static final int SKU_SELECTED_CODE = 99001;
	/** 分期选择变化或立即购买时推出去的Code */
	public static final int BUY_NOW_CODE = 99907;

	/** 颜色列表 */
	private RecyclerView colorRecycler;
	/** 尺码列表 */
	private RecyclerView sizeRecycler;
	/** 分期列表 */
	private RecyclerView installRecycler;
	/** 分期付款区域 */
	private RelativeLayout installLayout;
	/** 分期说明 */
	private TextView installDescText;
	/** 颜色选择区域 */
	private LinearLayout colorLayout;
	/** 尺码选择区域 */
	private RelativeLayout sizeLayout;
	/** 数量选择区域 */
	private RelativeLayout countLayout;
	/** 到货通知 */
	private TextView arrivalHintButton;
	/** 分期确认按钮 */
	private TextView installPopButton;

	/**
	 * 商品图片
	 */
	private SimpleDraweeView goodImage;
	/**
	 * 商品价格
	 */
	private TextView priceText;
	/**
	 * 已选择的颜色和尺码
	 */
	private TextView selectColorText;
	/**
	 * 商品仅剩的数量
	 */
	private TextView goodsQuantityText;
	/**
	 * 选择分期付款
	 */
	private TextView selectInstalText;

	/**
	 * 分期付款列表布局
	 */
	private LinearLayout installmentLayout;

	private TextView instalGirlText;
	/**
	 * 数量选择
	 */
	private PlusMinusView countView;

	/**
	 * 立即购买
	 */
	private TextView buyNowButton;
	/**
	 * 加入购物车
	 */
	private TextView addCartButton;

	/** 业务回调 */
	private OnItemActionListener selectionListener;
	/**
	 * Receives SKU changes, with a null view, and button results, with the tapped view. After a
	 * close or an installment confirm it receives a null SKU.
	 */
	private SkuActionCallback callBack;

	/**
	 * One-shot guard. Only the first loadInstallments call fills the installment list, so later
	 * setType calls keep the adapter's current items, which applyInstallmentData may already have
	 * replaced.
	 */
	private boolean stagingLoaded = true;

	/** 颜色列表适配器 */
	private ColorAdapter colorAdapter;
	/** 尺码列表适配器 */
	private SizeAdapter sizeAdapter;
	/** 分期列表 */
	private InstallmentAdapter installmentAdapter;
	/** layout类型 */
	private int layoutType;
	/** 选中的分期 */
	private int selectedInstallIndex;
	/** 选中的分期（类型3） */
	private int selectedInstallIndexType3;
	/** 选中的分期数据 */
	private Installment chosenInstallment;

	/**
	 * Set by setGoodsData. Most methods here dereference it directly, so setGoodsData has to be
	 * called before them.
	 */
	private GoodsData goodsData;

	public ProductAttrWindowView(Context context) {
		this(context, null);
	}

	public ProductAttrWindowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Inflates the layout, binds views, and pins the popup to the bottom at 0.65 of
	 * MyApplication.screenMaxSide, e.g. 1920 gives a height of 1248 px. It starts GONE so that
	 * showWithAnimation's visibility check lets the first show run.
	 */
	@SuppressWarnings("deprecation")
	public ProductAttrWindowView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(getContext(), R.layout.layout_item_goodsdetailinfo_pop, this);
		initViews();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				(int) (MyApplication.screenMaxSide * 0.65));
		lp.gravity = Gravity.BOTTOM;
		setLayoutParams(lp);
		setVisibility(GONE);
	}

	/** 设置详情页面脚标类型 */
	public void setType(int type) {
		// Buttons are looked up again on every call because each branch below changes their text,
		// visibility and listeners.
		buyNowButton = (TextView) findViewById(R.id.btn_buyNow);
		addCartButton = (TextView) findViewById(R.id.btn_addCart);
		arrivalHintButton = (TextView) findViewById(R.id.btn_arrivalhint);
		installPopButton = (TextView) findViewById(R.id.tv_install_pop);

		layoutType = type;
		// A status of "0" or "11" wins over the layout type. Both disable the buy button and
		// return before the switch, so no type-specific setup runs for them.
		if (!TextUtils.isEmpty(goodsData.getProduct_status()))
		{
			if(TextUtils.equals(goodsData.getProduct_status(), "0"))
			{
				resetButtonState();
				buyNowButton.setText(getString(R.string.goodsaledown));
				buyNowButton.setEnabled(false);
				return;
			}else if(TextUtils.equals(goodsData.getProduct_status(), "11"))
			{
				resetButtonState();
				buyNowButton.setEnabled(false);
				// A sub_type of "3" selects a different sold-out label from the plain sell-out
				// text.
				if (!TextUtils.isEmpty(goodsData.getSub_type()) && TextUtils.equals(goodsData.getSub_type(), "3"))
				buyNowButton.setText(getString(R.string.rob_finished));
				else
					buyNowButton.setText(getString(R.string.sell_out));
				return;
			}
		}
		// Type 0 shows buy and add-cart. Type 1 shows one confirm on the buy button, plus
		// installments when offered. Type 2 shows one confirm on the add-cart button. Type 3 shows
		// only installments and quantity, confirmed through tv_install_pop.
		switch (type) {
		case 0:
			installLayout.setVisibility(GONE);
			installPopButton.setVisibility(GONE);
			installmentLayout.setVisibility(GONE);
			if (TextUtils.equals("0", goodsData.getProduct_status())){
				arrivalHintButton.setVisibility(VISIBLE);
				countLayout.setVisibility(VISIBLE);
				buyNowButton.setVisibility(GONE);
				addCartButton.setVisibility(GONE);
				arrivalHintButton.setText(R.string.goodsaledown);
				arrivalHintButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showShortToast(getResources().getString(R.string.goodsaledowndes));
					}
				});
			}
			else{
				countLayout.setVisibility(VISIBLE);
				buyNowButton.setVisibility(VISIBLE);
				addCartButton.setVisibility(VISIBLE);
				arrivalHintButton.setVisibility(GONE);
				buyNowButton.setText(R.string.buyNow);
				addCartButton.setText(R.string.add_cart);
				addCartButton.setTextColor(getResources().getColor(R.color.color_tran_62));
				addCartButton.setBackgroundResource(R.drawable.btn_white_gray_bd_selector);
				// Listeners are re-attached here because another branch may have replaced the buy
				// listener with a toast-only one.
				findViewById(R.id.btn_buyNow).setOnClickListener(this);
				findViewById(R.id.btn_addCart).setOnClickListener(this);
			}
			break;
		case 1:
			if (goodsData != null) {
				// An instalment flag of exactly "1" enables the installment section. Any other
				// value, including empty, takes the plain layout below.
				if (!TextUtils.isEmpty(goodsData.getInstalment())
						&& TextUtils.equals(goodsData.getInstalment(), "1")) {
					if (TextUtils.equals(goodsData.getProduct_status(), "0"))
						{
						installmentLayout.setVisibility(VISIBLE);
						countLayout.setVisibility(VISIBLE);
						sizeLayout.setVisibility(VISIBLE);
						colorLayout.setVisibility(VISIBLE);
						installLayout.setVisibility(VISIBLE);
						installPopButton.setVisibility(GONE);
						buyNowButton.setVisibility(VISIBLE);
						addCartButton.setVisibility(GONE);
						buyNowButton.setText(R.string.goodsaledown);
						buyNowButton.setBackgroundColor(getResources().getColor(
								R.color.gray_pressed));
						buyNowButton.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								showShortToast(getResources().getString(R.string.goodsaledowndes));
							}
						});
						loadInstallments();
					}
					else {
					installmentLayout.setVisibility(VISIBLE);
					countLayout.setVisibility(VISIBLE);
					sizeLayout.setVisibility(VISIBLE);
					colorLayout.setVisibility(VISIBLE);
					installLayout.setVisibility(VISIBLE);
					installPopButton.setVisibility(GONE);
					buyNowButton.setVisibility(VISIBLE);
					addCartButton.setVisibility(GONE);
					buyNowButton.setText(R.string.lable_ok);

					findViewById(R.id.btn_buyNow).setOnClickListener(this);
					loadInstallments();
					}
				} else {
					// Goods without installments fall back to the default layout and get a single
					// confirm button that routes to onClick.
					resetButtonState();
					buyNowButton.setText(R.string.lable_ok);
					findViewById(R.id.btn_buyNow).setOnClickListener(this);
					if (!TextUtils.isEmpty(goodsData.getSub_type())
							&& TextUtils.equals(goodsData.getSub_type(), "3")) {
						// Multiplies start_time by 1000 and subtracts the value from
						// SpUtils.getServerTimeOffset. For example, a start of 1000 gives
						// 1,000,000; with an offset of 400,000 the result is 600,000, which is
						// positive, so the button stays disabled.
						long timeInterval = (goodsData.getStart_time() * 1000l - SpUtils
								.getServerTimeOffset(getContext()));
						if (timeInterval > 0)
							buyNowButton.setEnabled(false);
						else
							buyNowButton.setEnabled(true);
						buyNowButton.setText(getString(R.string.nowrob));
					}
				}
			}
			break;
		case 2:
			colorLayout.setVisibility(VISIBLE);
			sizeLayout.setVisibility(VISIBLE);
			countLayout.setVisibility(VISIBLE);

			installmentLayout.setVisibility(GONE);
			installLayout.setVisibility(GONE);
			installPopButton.setVisibility(GONE);
			buyNowButton.setVisibility(GONE);
			addCartButton.setVisibility(VISIBLE);
			addCartButton.setText(R.string.lable_ok);
			addCartButton
					.setBackgroundResource(R.drawable.btn_black_white_noconner_selector);
			addCartButton.setTextColor(getResources().getColor(
					R.color.color_white_black_selector));
			findViewById(R.id.btn_addCart).setOnClickListener(this);
			break;
		// Type 3 changes nothing unless the goods offer installments, so the views keep whatever
		// state they had before.
		case 3:
			if (goodsData != null) {
				if (!TextUtils.isEmpty(goodsData.getInstalment())
						&& TextUtils.equals(goodsData.getInstalment(), "1")) {

					installLayout.setVisibility(VISIBLE);
					installmentLayout.setVisibility(VISIBLE);
					installRecycler.setVisibility(VISIBLE);
					colorLayout.setVisibility(GONE);
					sizeLayout.setVisibility(GONE);
					countLayout.setVisibility(VISIBLE);

					installPopButton.setVisibility(VISIBLE);
					buyNowButton.setVisibility(GONE);
					addCartButton.setVisibility(GONE);

					installPopButton.setText(R.string.lable_ok);
					installPopButton
							.setBackgroundResource(R.drawable.btn_black_white_noconner_selector);
					installPopButton.setTextColor(getResources().getColor(
							R.color.color_white_black_selector));

					findViewById(R.id.tv_install_pop).setOnClickListener(this);

					loadInstallments();
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Default layout: the color, size and count sections are visible, every installment view is
	 * hidden, and the buy button is the only action.
	 */
	private void resetButtonState() {
		countLayout.setVisibility(VISIBLE);
		sizeLayout.setVisibility(VISIBLE);
		colorLayout.setVisibility(VISIBLE);

		installmentLayout.setVisibility(GONE);
		installPopButton.setVisibility(GONE);
		installLayout.setVisibility(GONE);
		buyNowButton.setVisibility(VISIBLE);
		addCartButton.setVisibility(GONE);
		installPopButton.setVisibility(GONE);
	}

	/** 加载分期列表 */
	private void loadInstallments() {
		// After the first call this does nothing. selectPosition(-1) clears chosenInstallment and
		// the index for the current type. Type 3 also clears selectedInstallIndex here, because
		// selectPosition only writes the type-3 index.
		if (stagingLoaded) {
			stagingLoaded = false;
			List<Installment> stagings = goodsData.getStaging_info();
			if (goodsData != null && stagings != null && !stagings.isEmpty()) {
				installmentAdapter.setItems(stagings);
				if (layoutType == 3) {
					selectedInstallIndex = -1;
				}
				installmentAdapter.selectPosition(-1);
				if (!TextUtils.isEmpty(goodsData.getInstalment_text())) {
					installDescText.setText(goodsData.getInstalment_text());
				}
			} else {
				// With no staging entries the whole installment area is hidden.
				installLayout.setVisibility(GONE);
			}
		}

	}

	/**
	 * Rebuilds all three adapters on every call and resets the count to 1. A sub_type of "3" caps
	 * the quantity at 1, while any other value lets it grow up to Integer.MAX_VALUE.
	 */
	public void setGoodsData(GoodsData goodsData) {
		this.goodsData = goodsData;

		TextView descText = (TextView) findViewById(R.id.size_look);
		// The size-guide link is underlined and clickable only when the goods allow it; otherwise
		// it is hidden.
		if (this.goodsData.isShow_size()) {
			descText.getPaint().setAntiAlias(true);//抗锯齿  
			descText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG); 
			descText.setOnClickListener(this);
		} else {
			descText.setVisibility(GONE);
		}

		setupColorRecycler(colorRecycler);
		setupSizeRecycler(sizeRecycler);
		setupInstallRecycler(installRecycler);
		if (TextUtils.equals(goodsData.getSub_type(), "3"))
			countView.setMaxCount(1);
		else
			countView.setMaxCount(Integer.MAX_VALUE);

		// In type 3 the plus button asks the server first and does not change the count itself.
		// Other types increment locally until getMaxCount is reached, then show the limit message.
		countView.setPlusOnclickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (layoutType == 3) {
					fetchStagingInfo(true);
				} else {
					if (countView.getCurrentCount() < countView.getMaxCount())
						countView.setCount(countView.getCurrentCount() + 1);
					else
						showLongToast(getResources().getString(
								R.string.count_max_message,
								countView.getMaxCount() + ""));
				}
			}
		});
		// Same split as the plus button. Outside type 3 the count never drops below 1.
		countView.setMinusOnclickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (layoutType == 3) {
					fetchStagingInfo(false);
				} else {
					if (countView.getCurrentCount() > 1)
						countView.setCount(countView.getCurrentCount() - 1);
					else
						showLongToast(getResources().getString(
								R.string.count_message));
				}
			}
		});
		countView.setCount(1);
	}

	/**
	 * Binds views and attaches the default click handlers. setType later re-attaches or replaces
	 * the button handlers.
	 */
	private void initViews() {
		colorRecycler = (RecyclerView) findViewById(R.id.recycelColor);
		sizeRecycler = (RecyclerView) findViewById(R.id.recycelSize);
		installRecycler = (RecyclerView) findViewById(R.id.recyInstall);
		installLayout = (RelativeLayout) findViewById(R.id.layout_install);

		colorLayout = (LinearLayout) findViewById(R.id.layout_color);
		sizeLayout = (RelativeLayout) findViewById(R.id.layout_size);
		countLayout = (RelativeLayout) findViewById(R.id.rlyt_num);

		goodImage = (SimpleDraweeView) findViewById(R.id.goodImg);
		installDescText = (TextView) findViewById(R.id.install_desc);
		selectColorText = (TextView) findViewById(R.id.select_color);
		goodsQuantityText = (TextView) findViewById(R.id.goodsQautity);
		selectInstalText = (TextView) findViewById(R.id.select_instal);

		installmentLayout = (LinearLayout) findViewById(R.id.llyt_installment);
		instalGirlText = (TextView) findViewById(R.id.instal_girl);
		countView = (PlusMinusView) findViewById(R.id.layout_count);
		priceText = (TextView) findViewById(R.id.price);

		((ImageView) findViewById(R.id.delete)).setOnClickListener(this);
		goodImage.setOnClickListener(this);
		findViewById(R.id.btn_buyNow).setOnClickListener(this);
		findViewById(R.id.btn_addCart).setOnClickListener(this);
		findViewById(R.id.tv_install_pop).setOnClickListener(this);
	}

	/**
	 * A four-column grid that shows the sizes of the first color. Both adapters start at
	 * selectedIndex 0, so the summary, price and image come from the first inner SKU of the first
	 * size. Without sizes the list is hidden and the summary keeps its layout default.
	 */
	private void setupSizeRecycler(RecyclerView recyclerView) {
		sizeAdapter = new SizeAdapter();
		GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(),
				4);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mLayoutManager.setSmoothScrollbarEnabled(true);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.addItemDecoration(new SpacingItemDecoration(getResources()
				.getDimensionPixelOffset(R.dimen.dp_8), getResources()
				.getDimensionPixelOffset(R.dimen.dp_6), getResources().getColor(
				R.color.transparent), 0));
		recyclerView.setAdapter(sizeAdapter);
		if (goodsData == null || goodsData.getSkus() == null
				|| goodsData.getSkus().isEmpty()
				|| goodsData.getSkus().get(0) == null
				|| goodsData.getSkus().get(0).getSizes() == null
				|| goodsData.getSkus().get(0).getSizes().isEmpty()) {
			findViewById(R.id.recycelSize).setVisibility(GONE);
			return;
		}
		sizeAdapter.setItems(goodsData.getSkus().get(0).getSizes());
		SizesBean si = goodsData.getSkus().get(0).getSizes().get(0);
		if (si.getSkus() == null || si.getSkus().isEmpty()) {
			return;
		}
		InnerSkusBean is = si.getSkus().get(0);
		if (is != null) {
			// The summary is a fixed prefix followed by the SKU's color and size, separated by a
			// space.
			selectColorText.setText("\u4f60\u9009\u62e9\u4e86\uff1a"+is.getColor() + " " + is.getSize());
			if (!TextUtils.isEmpty(goodsData.getSub_type())
					&& TextUtils.equals(goodsData.getSub_type(), "3")) {
				goodsQuantityText.setVisibility(VISIBLE);
				goodsQuantityText.setText(getResources().getString(
						R.string.only_left_qantity, is.getProduct_sku_quantity()
								+ ""));
			} else
				goodsQuantityText.setVisibility(GONE);
			// show_price must be numeric text here, because Double.parseDouble throws on anything
			// else. An empty price falls back to a zero price string.
			if (!TextUtils.isEmpty(is.getShow_price()))
				priceText.setText("\u00a5"
						+ CommonUtils.formatInteger(Double.parseDouble(is
								.getShow_price())));
			else
				priceText.setText("\u00a5 0.00");
			goodImage.setImageURI(is.getSku_cover());
		}
	}

	/**
	 * Only builds the grid. Its items arrive later from loadInstallments or applyInstallmentData.
	 */
	private void setupInstallRecycler(RecyclerView recyclerView) {
		installmentAdapter = new InstallmentAdapter();
		GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(),
				4);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mLayoutManager.setSmoothScrollbarEnabled(true);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.addItemDecoration(new SpacingItemDecoration(getResources()
				.getDimensionPixelOffset(R.dimen.dp_8), getResources()
				.getDimensionPixelOffset(R.dimen.dp_6), getResources().getColor(
				R.color.transparent), 0));
		recyclerView.setAdapter(installmentAdapter);

	}

	/**
	 * Hides the whole color section when the goods have no SKUs. Otherwise each SKU entry becomes
	 * one color chip.
	 */
	private void setupColorRecycler(RecyclerView recyclerView) {
		colorAdapter = new ColorAdapter();
		GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(),
				4);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mLayoutManager.setSmoothScrollbarEnabled(true);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.addItemDecoration(new SpacingItemDecoration(getResources()
				.getDimensionPixelOffset(R.dimen.dp_8), getResources()
				.getDimensionPixelOffset(R.dimen.dp_6), getResources().getColor(
				R.color.transparent), 0));
		recyclerView.setAdapter(colorAdapter);
		if (goodsData == null || goodsData.getSkus() == null
				|| goodsData.getSkus().isEmpty()) {
			findViewById(R.id.layout_color).setVisibility(GONE);
		} else
			colorAdapter.setItems(goodsData.getSkus());
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_buyNow:
			if (goodsData == null) {
				showShortToast(getResources().getString(
						R.string.goodsaledowndes));
				return;
			}

			// Reports the chosen installment first (null when none is picked), then passes the SKU
			// that SizesBean.firstSkuAt resolves for the selected size index to callBack. callBack
			// is skipped when that SKU is null.
			if (selectionListener != null)
				selectionListener.onItemAction(BUY_NOW_CODE,
						chosenInstallment);
			if (sizeAdapter != null) {
				InnerSkusBean skus = SizesBean.firstSkuAt(sizeAdapter.getItems(),
						sizeAdapter.getSelectedIndex());
				if (callBack != null && skus != null)
					callBack.onSkuAction(skus, v, goodImage);
			}
			break;
		case R.id.btn_addCart:
			if (goodsData == null) {
				showShortToast(getResources().getString(
						R.string.goodsaledowndes));
				return;
			}

			if (sizeAdapter != null) {
				InnerSkusBean skus = SizesBean.firstSkuAt(sizeAdapter.getItems(),
						sizeAdapter.getSelectedIndex());
				if (callBack != null && skus != null)
					callBack.onSkuAction(skus, v, goodImage);
			}
			break;
		// Notifies callBack only after the hide animation ends. In type 3 it also resets the
		// visible installment selection to the last confirmed one, which drops any pick that was
		// not confirmed.
		case R.id.delete:
			hideWithAnimation(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (callBack != null)
						callBack.onSkuAction(null, v, null);
					if (layoutType == 3) {
						refreshInstallmentSelection();
					}
				}
			});

			break;
		// Opens the size page with the category id and text and the goods' gender as a query
		// parameter.
		case R.id.size_look:
			WebviewActivity.startWithIdAndType(getContext(), 5,
					String.valueOf(goodsData.getCategory_id()), goodsData.getCategory_text(),
					AppConstants.URL_SIZE_PAGE + "?gender="+goodsData.getGender(), 1);
			break;
		case R.id.tv_install_pop:
			if (goodsData == null) {
				showShortToast(getResources().getString(
						R.string.goodsaledowndes));
				return;
			}
			
			// In type 3 the pending pick becomes the confirmed index. chosenInstallment was
			// already set when the item was tapped, so it is reported as it stands.
			if (layoutType == 3) {
				setSelInstallPosiValue(selectedInstallIndexType3);
			}

			if (selectionListener != null)
				selectionListener.onItemAction(BUY_NOW_CODE,
						chosenInstallment);
			hideWithAnimation(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (callBack != null)
						callBack.onSkuAction(null, v, null);
				}
			});

			break;
		default:
			break;
		}
	}

	/**
	 * selectPosition writes selectedInstallIndexType3 while in type 3, so this copies the
	 * confirmed index back over the pending one. For example, with 1 confirmed and 3 tapped,
	 * closing makes item 1 selected again.
	 */
	public void refreshInstallmentSelection() {
		if (installmentAdapter != null) {
			installmentAdapter.selectPosition(selectedInstallIndex);
		}
	}

	/**
	 * Runs only while the view is visible. setFillAfter keeps the last animation frame on screen,
	 * and this method does not change the visibility itself.
	 */
	public void hideWithAnimation(AnimationListener l) {
		if (getVisibility() == VISIBLE) {
			Animation a = AnimationUtils.loadAnimation(getContext(),
					R.anim.pophidden_anim);
			a.setFillAfter(true);
			startAnimation(a);
			a.setAnimationListener(l);
		}
	}

	/**
	 * Runs only while the view is not visible, and sets VISIBLE right after starting the show
	 * animation.
	 */
	public void showWithAnimation(AnimationListener l) {
		if (getVisibility() != VISIBLE) {
			Animation a = AnimationUtils.loadAnimation(getContext(),
					R.anim.popshow_anim);
			a.setAnimationListener(l);
			startAnimation(a);
			setVisibility(VISIBLE);
		}
	}

	public int getCurrentCount() {
		return countView.getCurrentCount();
	}

	public void setCallBack(SkuActionCallback callBack) {
		this.callBack = callBack;
	}

	public int getLayoutType() {
		return layoutType;
	}

	/** SKU选择变化或按钮点击的回调 */
	public interface SkuActionCallback {
		/**
		 * mMyGoodsMapper is null for close and confirm events. v is null for selection changes.
		 * startView is goodImage or null.
		 */
		void onSkuAction(InnerSkusBean mMyGoodsMapper, View v, View startView);
	}

	/**
	 * One chip per SKU entry, showing its color. Selection starts at 0 to match the first color
	 * whose sizes setupSizeRecycler shows.
	 */
	public class ColorAdapter extends
			BaseRecyclerAdapter<GoodsData.SkusBean> {
		private List<GoodsData.SkusBean> colors;
		private int selectedIndex = 0;
		private LayoutInflater inflater;

		public ColorAdapter() {
			inflater = LayoutInflater.from(getContext());
		}

		public void setSelectedIndex(int position) {
			selectedIndex = position;
			notifyDataSetChanged();
		}

		@Override
		public void setItems(List<GoodsData.SkusBean> items) {
			colors = items;
			notifyDataSetChanged();
		}

		@Override
		public List<GoodsData.SkusBean> getItems() {
			return colors;
		}

		@Override
		public int getDataCount() {
			return colors == null ? 0 : colors.size();
		}

		@Override
		public TypedViewHolder createHolder(ViewGroup parent, int viewType) {
			return new ColorHolder(inflater.inflate(
					R.layout.item_conditionfilter, parent, false));
		}

		@Override
		public void bindHolder(TypedViewHolder h, int position) {
			h.bindPosition(position);
		}

		public class ColorHolder extends
				BaseRecyclerAdapter<GoodsData.SkusBean>.TypedViewHolder {
			private TextView textView;
			View itemView;

			public ColorHolder(View view) {
				super(view);
				itemView = view;
				textView = (TextView) view.findViewById(R.id.data_text);
				textView.setPadding(0,
						DimenUtils.dp2px(getContext(), 4), 0,
						DimenUtils.dp2px(getContext(), 4));
			}

			@Override
			public void bindPosition(final int position) {
				final GoodsData.SkusBean si = colors.get(position);
				textView.setText(si.getColor());
				// The selected chip gets a black background with white text, and the others get an
				// outlined background with black text.
				if (position == selectedIndex) {
					itemView.setBackgroundResource(R.color.black);
					textView.setTextColor(getContext().getResources()
							.getColor(R.color.white));
				} else {
					itemView.setBackgroundResource(R.drawable.bg_tran_black_shape);
					textView.setTextColor(getContext().getResources()
							.getColor(R.color.black));
				}
				itemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Choosing a new color swaps the size list to that color's sizes and
						// selects the first size. The summary, price and image then come from that
						// size's first inner SKU, and only callBack is told, not
						// selectionListener. Tapping the chip that is already selected does
						// nothing.
						if (position != selectedIndex) {
							colorAdapter.setSelectedIndex(position);
							sizeAdapter.setItems(si.getSizes());
							sizeAdapter.setSelectedIndex(0);
							if (si.getSizes() != null
									&& !si.getSizes().isEmpty()
									&& si.getSizes().get(0) != null) {
								SizesBean si = sizeAdapter.getItems().get(
										sizeAdapter.getSelectedIndex());
								if (si.getSkus() == null
										|| si.getSkus().isEmpty()) {
									// A first size with no inner SKUs leaves the summary, price
									// and image from the previous color.
									return;
								}
								InnerSkusBean is = si.getSkus().get(0);
								if (is != null) {
									selectColorText.setText("\u4f60\u9009\u62e9\u4e86\uff1a"+is.getColor() + " "
											+ is.getSize());
									if (!TextUtils.isEmpty(goodsData
											.getSub_type())
											&& TextUtils.equals(
													goodsData.getSub_type(),
													"3")) {
										goodsQuantityText
												.setVisibility(VISIBLE);
										goodsQuantityText
												.setText(getResources()
														.getString(
																R.string.only_left_qantity,
																is.getProduct_sku_quantity()
																		+ ""));
									}
									if (!TextUtils.isEmpty(is.getShow_price()))
										priceText
												.setText("\u00a5"
														+ CommonUtils
																.formatInteger(Double
																		.parseDouble(is
																				.getShow_price())));
									else
										priceText.setText("\u00a5 0.00");
									goodImage.setImageURI(is.getSku_cover());
									if (callBack != null)
										callBack.onSkuAction(is, null, goodImage);
								}
							}
						}
					}
				});
			}

		}

	}

	/**
	 * One chip per size of the current color. The color adapter replaces its list through setItems
	 * and resets selectedIndex through setSelectedIndex.
	 */
	public class SizeAdapter extends
			BaseRecyclerAdapter<GoodsData.SkusBean.SizesBean> {

		private List<GoodsData.SkusBean.SizesBean> sizes;
		private int selectedIndex = 0;
		private LayoutInflater inflater;

		public SizeAdapter() {
			inflater = LayoutInflater.from(getContext());
		}

		public void setSelectedIndex(int position) {
			selectedIndex = position;
			notifyDataSetChanged();
		}

		public int getSelectedIndex() {
			return selectedIndex;
		}

		@Override
		public void setItems(List<GoodsData.SkusBean.SizesBean> items) {
			sizes = items;
			notifyDataSetChanged();
		}

		@Override
		public List<GoodsData.SkusBean.SizesBean> getItems() {
			return sizes;
		}

		@Override
		public int getDataCount() {
			return sizes == null ? 0 : sizes.size();
		}

		@Override
		public TypedViewHolder createHolder(ViewGroup parent, int viewType) {
			return new SizeHolder(inflater.inflate(
					R.layout.item_conditionfilter, parent, false));
		}

		@Override
		public void bindHolder(TypedViewHolder h, int position) {
			h.bindPosition(position);
		}

		public class SizeHolder extends
				BaseRecyclerAdapter<GoodsData.SkusBean.SizesBean>.TypedViewHolder {
			private TextView textView;
			View itemView;

			public SizeHolder(View view) {
				super(view);
				itemView = view;
				textView = (TextView) view.findViewById(R.id.data_text);
				textView.setPadding(0,
						DimenUtils.dp2px(getContext(), 4), 0,
						DimenUtils.dp2px(getContext(), 4));
			}

			@Override
			public void bindPosition(final int position) {
				final SizesBean si = sizes.get(position);
				textView.setText(si.getSize());

				if (position == selectedIndex) {
					itemView.setBackgroundResource(R.color.black);
					textView.setTextColor(getContext().getResources()
							.getColor(R.color.white));
				} else {
					itemView.setBackgroundResource(R.drawable.bg_tran_black_shape);
					textView.setTextColor(getContext().getResources()
							.getColor(R.color.color_464544));
				}
				itemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Acts only on a different size. It refreshes the summary and price from
						// the size's first inner SKU, sends SKU_SELECTED_CODE to selectionListener
						// and the SKU to callBack, then moves the selection.
						if (position != selectedIndex) {
							if (si.getSkus() != null && !si.getSkus().isEmpty()) {
								InnerSkusBean is = si.getSkus().get(0);
								if (is != null) {
									selectColorText.setText("\u4f60\u9009\u62e9\u4e86\uff1a"+is.getColor() + " "
											+ is.getSize());
									if (!TextUtils.isEmpty(goodsData.getSub_type())
											&& TextUtils.equals(
													goodsData.getSub_type(), "3")) {
										goodsQuantityText.setVisibility(VISIBLE);
										goodsQuantityText.setText(getResources()
												.getString(
														R.string.only_left_qantity,
														is.getProduct_sku_quantity()
																+ ""));
									}
									if (selectionListener != null)
										selectionListener.onItemAction(
												SKU_SELECTED_CODE, is);
									if (!TextUtils.isEmpty(is.getShow_price()))
										priceText
												.setText("\u00a5"
														+ CommonUtils
																.formatInteger(Double
																		.parseDouble(is
																				.getShow_price())));
									else
										priceText.setText("\u00a5 0.00");
									if (callBack != null)
										callBack.onSkuAction(is, null, goodImage);
								}
							}

							// The selection moves even when the size has no inner SKUs, and in
							// that case the summary stays as it was.
							setSelectedIndex(position);
						}
					}
				});
			}

		}

	}

	/**
	 * Shows one chip per staging entry. The selection lives in the outer class's two index fields,
	 * and the layout type decides which one is read and written.
	 */
	public class InstallmentAdapter extends
			BaseRecyclerAdapter<Installment> {
		private List<Installment> items;
		private LayoutInflater inflater;
		private Data data;

		public InstallmentAdapter() {
			inflater = LayoutInflater.from(getContext());
		}

		@Override
		public void setItems(List<Installment> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		/**
		 * Writes the index for the current layout type and resolves chosenInstallment from it. Any
		 * negative value clears the choice. A non-negative position must be inside the item list,
		 * because get throws otherwise.
		 */
		private void selectPosition(int position) {
			if (layoutType == 3) {
				selectedInstallIndexType3 = position;
			} else {
				selectedInstallIndex = position;
			}

			if (position < 0)
				chosenInstallment = null;
			else {
				if (getItems() != null) {
					chosenInstallment = getItems().get(position);
				} else {
					chosenInstallment = null;
				}

			}
			notifyDataSetChanged();
		}

		@Override
		public List<Installment> getItems() {
			return items;
		}

		@Override
		public int getDataCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public TypedViewHolder createHolder(ViewGroup parent,
				int viewType) {
			return new InstallmentHolder(inflater.inflate(
					R.layout.item_conditionfilter, parent, false));
		}

		@Override
		public void bindHolder(TypedViewHolder h, int position) {
			h.bindPosition(position);
		}

		public class InstallmentHolder extends
				BaseRecyclerAdapter<Installment>.TypedViewHolder {
			private TextView periodText;
			View itemView;

			public InstallmentHolder(View view) {
				super(view);
				itemView = view;
				periodText = (TextView) view.findViewById(R.id.data_text);
				periodText.setPadding(0,
						DimenUtils.dp2px(getContext(), 4), 0,
						DimenUtils.dp2px(getContext(), 4));
			}

			@Override
			public void bindPosition(final int position) {
				final Installment si = items.get(position);
				// The label is the period count followed by a fixed suffix.
				periodText.setText(si.getRepaymentPeriods() + "\u671f");

				// Type 3 compares against the pending index and the other types against the
				// confirmed one.
				if (position == (layoutType == 3 ? selectedInstallIndexType3
						: selectedInstallIndex)) {
					itemView.setBackgroundResource(R.color.black);
					periodText.setTextColor(getContext().getResources()
							.getColor(R.color.white));

					// The summary text is built only when a period count is present and the first
					// payment is not negative. The payment is divided by 100.0 before formatting,
					// so 12345 becomes 123.45.
					if (!TextUtils.isEmpty(si.getRepaymentPeriods())
							&& si.getFirstPay() >= 0) {
						selectInstalText
								.setText("\u5206"
										+ si.getRepaymentPeriods()
										+ "\u671f\uff08\u542b\u5229\u606f\uff09"
										+ "\u00a5"
										+ CommonUtils.formatInteger(si
												.getFirstPay() / 100.0) + "/\u671f");
					}

				} else {
					// Unselected rows also refresh the summary from chosenInstallment, so the
					// summary follows the current choice even when the selected row is off screen.
					updateInstallmentText();
					itemView.setBackgroundResource(R.drawable.bg_tran_black_shape);
					periodText.setTextColor(getContext().getResources()
							.getColor(R.color.black));
				}
				itemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping an unselected item selects it, and tapping the selected item
						// clears the choice. Outside type 3 each change is reported at once with
						// BUY_NOW_CODE. Type 3 waits for the tv_install_pop confirm.
						if (position != (layoutType == 3 ? selectedInstallIndexType3
								: selectedInstallIndex)) {
							
							selectPosition(position);
							updateInstallmentText();
							if(layoutType!=3)
							if (selectionListener != null)
								selectionListener.onItemAction(
										BUY_NOW_CODE,
										chosenInstallment = si);
						} else {
							selectPosition(-1);
							updateInstallmentText();
							if(layoutType!=3)
							if (selectionListener != null)
								selectionListener.onItemAction(
										BUY_NOW_CODE,
										chosenInstallment = null);
						}
					}
				});
			}

		}

	}

	/**
	 * Stores the confirmed installment index that refreshInstallmentSelection restores later.
	 */
	private void setSelInstallPosiValue(int value) {
		selectedInstallIndex = value;
	}

	/**
	 * Sets the listener that receives BUY_NOW_CODE with the chosen installment and
	 * SKU_SELECTED_CODE with the tapped size's SKU.
	 */
	public void setmCallBack(OnItemActionListener mCallBack) {
		this.selectionListener = mCallBack;
	}

	/**
	 * Also stops any running show or hide animation on this view.
	 */
	@Override
	public void release() {
		super.release();
		clearAnimation();
	}
	
	/**
	 * Checks the bounds locally and sends the quantity the count would have after the step. For
	 * example, a count of 2 and a plus tap send product_qty 3. The count itself is not changed
	 * here; at the bounds a message is shown and no request is sent.
	 */
	private void fetchStagingInfo(boolean isAdd) {
		Map<String, String> params = NetApi.newParams();
		params.put("product_id", String.valueOf(goodsData.getProduct_id()));
		int currentCount = countView.getCurrentCount();
		if (isAdd) {
			if (countView.getCurrentCount() < countView.getMaxCount())
				params.put("product_qty", String.valueOf(++currentCount));
			else {
				showLongToast(getResources().getString(R.string.count_max_message,
						countView.getMaxCount() + ""));
				return;
			}
		} else {
			if (countView.getCurrentCount() > 1)
				params.put("product_qty", String.valueOf(--currentCount));
			else {
				showLongToast(getResources().getString(R.string.count_message));
				return;
			}
		}
		// The tag tells onResponse which direction the step went.
		sendRequest(
				isAdd ? STAGING_ADD_CODE : STAGING_MINUS_CODE,
				NetApi.get("product/getStagingInfoByProductId",
						params,
						InstallmentCount.class));
	}

	/**
	 * On success with staging info, moves the count one step from its value when the response
	 * arrives, then applies the new plans. A failed response only shows the server's error
	 * message, and the count stays where it was.
	 */
	@Override
	public void onResponse(int tag, Response response) {
		super.onResponse(tag, response);
		switch (tag) {
		case STAGING_ADD_CODE:
		case STAGING_MINUS_CODE:
			if (response.isSuccess()) {
				InstallmentCount staging = (InstallmentCount) response;
				if (staging != null && staging.getData().getStaging_info() != null) {
					countView.setCount(STAGING_ADD_CODE == tag ? countView
							.getCurrentCount() + 1 : countView
							.getCurrentCount() - 1);
					applyInstallmentData(staging);
				}
			} else
				showShortToast(response.getErrorMessage());
			break;
		}
	}

	/**
	 * Replaces the adapter items with the server's list and looks up chosenInstallment again at
	 * the same index in that list. The index must fit the new list. Outside type 3 the updated
	 * choice is sent to selectionListener.
	 */
	private void applyInstallmentData(InstallmentCount staging) {
		if (staging != null && staging.getData().getStaging_info() != null) {
			installmentAdapter.setItems(staging.getData().getStaging_info());
			if (layoutType == 3) {
				if (selectedInstallIndexType3 >= 0) {
					chosenInstallment = staging.getData()
							.getStaging_info().get(selectedInstallIndexType3);
				}
			} else {
				if (selectedInstallIndex >= 0) {
					chosenInstallment = staging.getData()
							.getStaging_info().get(selectedInstallIndex);
				}
			}
			updateInstallmentText();
			if(layoutType!=3)
			if(selectionListener!=null)
				selectionListener.onItemAction(
				BUY_NOW_CODE,
				chosenInstallment);
		}
	}
	
	/**
	 * With no choice, and only when the adapter holds items, shows a fixed prefix and the first
	 * payment of the last entry in goodsData's staging list, divided by 100.0. With a choice,
	 * shows its period count and its first payment divided by 100.0.
	 */
	private void updateInstallmentText(){
		if (chosenInstallment == null) {
			if(installmentAdapter!=null&&installmentAdapter.getDataCount()>0)
			selectInstalText
					.setText(getResources().getString(R.string.goddess_enjoy)
							+ "\uff0c\u00a5"
							+ CommonUtils.formatInteger(goodsData.getStaging_info()
									.get(goodsData.getStaging_info().size()-1).getFirstPay() / 100.0)
							+ getResources().getString(R.string.deta)
							);
		} else {
			selectInstalText.setText("\u5206"
					+ chosenInstallment.getRepaymentPeriods() + "\u671f\uff08\u542b\u5229\u606f\uff09" + "\u00a5"
					+ CommonUtils.formatInteger(chosenInstallment
							.getFirstPay() / 100.0) + "/\u671f");
		}
	}
}
