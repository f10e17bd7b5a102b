/*
 * Fills the top block of a product detail page: image header, brand and name, prices for the
 * current size, tag labels, sold-out state, and for sub_type "3" a countdown to the start or end
 * of a rush sale. setGoodsDatas stores the product and runs bindData, which picks the first size
 * of the first SKU, then refreshes prices and images, binds the details and ends in bindStatus.
 * Size picking happens in the host: taps on the collect and SKU controls go to callBack with event
 * codes, and the host pushes the chosen size and label back through setCurrentSizeBean and
 * setTvSelect. callBack must be set before setGoodsDatas to receive the wait or start rush-sale
 * events.
 */
package com.milenor.fashionfenke.ui.view.layout.product;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.layout.ProductHeadView;
import com.milenor.fashionfenke.ui.view.widget.countdown.TimeCountDownDayView;
import com.milenor.fashionfenke.util.ColorUtils;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.util.SpUtils;
import com.brinetor.app.util.CommonUtils;

/**
 * 新商品详情页 ：提供(首先版块)
 */
public class NewFirstGoodView extends BaseView implements View.OnClickListener  {
    private LayoutInflater inflater;
    private ProductHeadView headView;
    private TextView brandView,nameView,linePriceView,priceView,soldOutView,vipDateView,balanceText;
    private LinearLayout skuLayout;
    private TextView skuView,presellEndView;
    private TimeCountDownDayView timeCountDownView;
    private RelativeLayout timeLayout;
    // 收藏按钮
    private ImageView collectionIcon,arrowIcon;
    private GoodsDetailBean.GoodsData goodsDataBean;
    private GoodsDetailBean.GoodsData.SkusBean.NewSizes currentSize;
    private OnItemActionListener callBack;

    /**
     * Event codes sent as the first argument of onItemAction; the second is the tapped control or
     * null.
     */
    public static final int EVENT_COLLECT = 1011;  //商品收藏按钮事件
    public static final int EVENT_SELECT_SKU = 1012;  //Sku选择
    public static final int EVENT_WAIT_ROB = 1013;  //等待抢购事件
    public static final int EVENT_START_ROB = 1014;  //开始抢购事件

    /**
     * Start and end times arrive in seconds and are multiplied by 1000 before they are compared
     * with currentTime.
     */
    private long startTime,endTime,currentTime;
    /**
     * Number parsed from the shown price text at the end of bindPrice.
     */
    private double currentPrice;
    /**
     * Repeats the three-argument constructor's steps with null attributes.
     */
    public NewFirstGoodView(Context context) {
        super(context, null, 0);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_good_first_page, this);
        initViews();
    }

    public NewFirstGoodView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public NewFirstGoodView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_good_first_page, this);
        initViews();
    }

    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }

    private void initViews() {
        // Read once when the views are set up, so every later countdown check compares against
        // this value.
        currentTime = SpUtils.getServerTimeOffset(getContext());
        vipDateView = (TextView) findViewById(R.id.vip_date);
        balanceText = (TextView)findViewById(R.id.tv_yue);
        headView = (ProductHeadView) findViewById(R.id.goodsImages);
        linePriceView = (TextView) findViewById(R.id.tv_lineprice);
        brandView = (TextView) findViewById(R.id.tv_goodsBrand);
        nameView = (TextView) findViewById(R.id.tv_goodsName);
        collectionIcon = (ImageView) findViewById(R.id.goodsCollection);
        soldOutView = (TextView) findViewById(R.id.tv_sellout);
        skuView = (TextView) findViewById(R.id.tv_choicesku);
        skuLayout = (LinearLayout)findViewById(R.id.llyt_sku);
        priceView = (TextView) findViewById(R.id.tv_goodsPrice);
        timeCountDownView = (TimeCountDownDayView)findViewById(R.id.timepicker);
        presellEndView = (TextView)findViewById(R.id.tv_presell_end);
        timeLayout = (RelativeLayout)findViewById(R.id.rlyt_time);
        arrowIcon = (ImageView) findViewById(R.id.icon_arrow);
        bindClickListeners();
    }

    /**
     * All four controls share onClick, which tells them apart by view id.
     */
    private void bindClickListeners() {
        arrowIcon.setOnClickListener(this);
        collectionIcon.setOnClickListener(this);
        skuView.setOnClickListener(this);
        skuLayout.setOnClickListener(this);
    }

    public void setGoodsDatas(GoodsDetailBean.GoodsData goodsDatas) {
        this.goodsDataBean = goodsDatas;
        bindData();
    }

    private void bindData() {
        // An empty collection_id shows the uncollected icon.
        if (TextUtils.isEmpty(goodsDataBean.getCollection_id())) {
            collectionIcon.setImageResource(R.drawable.icon_uncollection);
        } else {
            collectionIcon.setImageResource(R.drawable.icon_collection);
        }
        setTopBarTitle(goodsDataBean.getProduct_name());
        // The first size of the first SKU becomes the default, so a SKU needs at least one entry
        // in getNewSizes.
        if (goodsDataBean.getSkus() != null && !goodsDataBean.getSkus().isEmpty()) {
            currentSize = (goodsDataBean.getSkus().get(0)).getNewSizes().get(0);
            if (currentSize != null) {
                refreshSku();
                bindDefaultSku();
            }
        }
        bindDetails();
    }

    /***
     * 平铺展示sku默认选中项
     */
    private void bindDefaultSku() {
        // The size text is filled in only when choose_default_sku is exactly "1".
        if (goodsDataBean != null && !TextUtils.isEmpty(goodsDataBean.getChoose_default_sku()) && TextUtils.equals(goodsDataBean.getChoose_default_sku(),"1")) {
            skuView.setText(currentSize.getSize());
        }
    }

    public void refreshSku() {
        if(currentSize!= null) {
            // Images and prices both follow currentSize, so each size change goes through here.
            headView.setData(currentSize.getSku_images());
            bindPrice(linePriceView, priceView);
        }
    }

    public void bindDetails() {

        if (goodsDataBean.getBottom_label() != null && !goodsDataBean.getBottom_label().isEmpty()) {
            LinearLayout saxLayout = (LinearLayout) findViewById(R.id.layout_sax);
            // The tag row is cleared first, so binding again does not repeat tags; each label
            // becomes a single-line white 9sp tag.
            saxLayout.removeAllViews();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_4);
            for (int i = 0; i < goodsDataBean.getBottom_label().size(); i++) {
                String dagString = goodsDataBean.getBottom_label().get(i);
                TextView mTextView = new TextView(getContext());
                mTextView.setSingleLine();
                mTextView.setText(dagString);
                mTextView.setTextSize((float)9);
                mTextView.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_5), 0,
                        getResources().getDimensionPixelOffset(R.dimen.dp_3), 0);

                mTextView.setTextColor(Color.WHITE);
                mTextView.setGravity(Gravity.CENTER);
                mTextView.setBackgroundResource(R.drawable.img_tax_pakage_bg);
                saxLayout.addView(mTextView, layoutParams);
            }
        }
        brandView.setText(goodsDataBean.getDesigner_name());
        // A blank series such as "  " fails the trimmed check, so the product name is shown
        // instead.
        if (!TextUtils.isEmpty(goodsDataBean.getProduct_series()) && !TextUtils.isEmpty(goodsDataBean.getProduct_series().trim())) {
            nameView.setText(goodsDataBean.getProduct_series());
        }else{
            nameView.setText(goodsDataBean.getProduct_name());
        }

        // Only sub_type "3" gets the countdown row; every other type hides it.
        if (TextUtils.equals(goodsDataBean.getSub_type(),"3")){
            timeLayout.setVisibility(VISIBLE);
            startTime = goodsDataBean.getStart_time();
            endTime = goodsDataBean.getEnd_time();
            timeCountDownView.setMode(0);
            timeCountDownView.setTimeCountTextColor(Color.parseColor("#ffffff"));
            timeCountDownView.setTxtsize(10);
            // Both checks are strict: with a start of 1,000 s (1,000,000 ms), a current time of
            // 900,000 waits and 1,200,000 counts down to the end, while a time exactly at the
            // start or past the end matches neither branch and sets no text.
            if (currentTime < (startTime * 1000)){
                presellEndView.setText(getResources().getString(R.string.waitrob));
                timeCountDownView.setTimeNotxt(startTime * 1000, currentTime);
                if (callBack != null) {
                    callBack.onItemAction(EVENT_WAIT_ROB,null);
                }
            }
            if(currentTime < (endTime * 1000) && currentTime > (startTime * 1000)){
                presellEndView.setText(getResources().getString(R.string.startrob));
                timeCountDownView.setTimeNotxt(endTime * 1000, currentTime);
                if (callBack != null) {
                    callBack.onItemAction(EVENT_START_ROB,null);
                }
            }

            timeCountDownView.setTimeCountDownCompleteLinstener(new TimeCountDownDayView.CountDownCompleteListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                }
                @Override
                public void onFinish() {
                    // When the countdown finishes it only hides itself; the status text stays as
                    // it was.
                    timeCountDownView.setVisibility(GONE);
                }
            });
            timeCountDownView.start();
        }else{
            timeLayout.setVisibility(GONE);
        }
        bindStatus();
    }

    private void bindStatus() {
        if(goodsDataBean != null) {
            if (!TextUtils.isEmpty(goodsDataBean.getProduct_status())) {
                // Status "0" shows the off-shelf text; "11" shows the rush-finished text for
                // sub_type "3" and the sold-out text otherwise; any other value hides the label.
                if (goodsDataBean.getProduct_status().equals("0")) {
                    soldOutView.setVisibility(VISIBLE);
                    soldOutView.setText(getResources().getString(R.string.selldown));     //所有产品下架了
                } else if (goodsDataBean.getProduct_status().equals("11")) {
                    soldOutView.setVisibility(VISIBLE);
                    if (TextUtils.equals(goodsDataBean.getSub_type(),"3")){
                        soldOutView.setText(getResources().getString(R.string.rob_finished));
                    }else{
                        soldOutView.setText(getResources().getString(R.string.sellout));       //所有产品库存都为0了
                    }

                }else {
                    soldOutView.setVisibility(GONE);
                }
            } else {
                soldOutView.setVisibility(GONE);
            }
        }
    }

    private void bindPrice(TextView linePriceView, TextView priceView) {
        if(currentSize!= null) {
            // 显示原价
            if (!TextUtils.isEmpty(currentSize.getLine_price()) && !TextUtils.equals(goodsDataBean.getSource(),"customer")) {
                // 原价显示删除线
                linePriceView.setVisibility(VISIBLE);
                linePriceView.setText(currentSize.getCurrency_logo() + CommonUtils.formatStringInteger(currentSize.getLine_price()));
                Paint paint = linePriceView.getPaint();
                paint.setAntiAlias(true);
                paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                linePriceView.setVisibility(GONE);
            }
            priceView.setText(currentSize.getCurrency_logo() + CommonUtils.formatStringInteger(currentSize.getShow_price()));

            // 价格显示颜色
            if (!TextUtils.isEmpty(currentSize.getPrice_color())) {
                // 获取颜色
                priceView.setTextColor(ColorUtils.parseColor(currentSize.getPrice_color()));
            } else {
                priceView.setTextColor(getResources().getColor(R.color.black));
            }
            balanceText.setText(currentSize.getCalculation_price_text());

            // The label appears only when both its text and type are set; type "1" makes its
            // background transparent, and semicolons are dropped, so "VIP;" shows as "VIP".
            if (!TextUtils.isEmpty(currentSize.getLabel_text()) && !TextUtils.isEmpty(currentSize.getLabel_type())) {
                if (currentSize.getLabel_type().equals("1")){
                    vipDateView.setBackgroundResource(R.color.transparent);
                }
                vipDateView.setText(currentSize.getLabel_text().replace(";", ""));
                vipDateView.setVisibility(VISIBLE);
            } else {
                vipDateView.setVisibility(GONE);
            }
        }
        // Strips the currency symbol from the shown price and parses the rest as a double, so text
        // that is not a plain number after stripping throws NumberFormatException.
        currentPrice = Double.parseDouble(priceView.getText().toString().trim().replace (currentSize.getCurrency_logo(), ""));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The collect tap hands the icon to the host so the host can update or animate it.
            case R.id.goodsCollection:
                if (callBack != null){
                    callBack.onItemAction(EVENT_COLLECT,collectionIcon);
                }
                break;
            case R.id.llyt_sku :
            case R.id.tv_choicesku:
            case R.id.icon_arrow:
                if (callBack != null){
                    callBack.onItemAction(EVENT_SELECT_SKU,skuView);
                }
                // Flips the tapped control's selected state on each tap.
                v.setSelected(!v.isSelected());
                break;
        }
    }

    public void setTvSelect(String tvSelect) {
        // Empty text is ignored, so the previous label stays.
        if (!TextUtils.isEmpty(tvSelect)) {
            skuView.setText(tvSelect);
        }
    }

    public void setCurrentSizeBean(GoodsDetailBean.GoodsData.SkusBean.NewSizes currentSizeBean) {
        if (currentSizeBean != null){
            // The arrow points up when a size is given and down for null; refreshSku then updates
            // images and prices only for a non-null size.
            arrowIcon.setImageResource(R.drawable.icon_arrow_up_deep_color);
        }else{
            arrowIcon.setImageResource(R.drawable.icon_arrow_down_deep_color);
        }
        this.currentSize = currentSizeBean;
        refreshSku();
    }

    public GoodsDetailBean.GoodsData.SkusBean.NewSizes getCurrentSizeBean(){
        return currentSize;
    }
}
