/*
 * Shows the first page of a product detail screen: images and prices of the chosen SKU, labels,
 * sale status, a presale countdown, designer info, a coupon row and paged collocation suggestions.
 * setGoodsDatas stores the goods record in goodsData, and bindGoodsData then picks the default SKU
 * and runs the SKU, coupon, goods and collocation refreshes in that order. refreshGoodsView and
 * refreshCoupons read goodsData, so setGoodsDatas has to run before them. Taps and countdown
 * events reach the host through callBack.onItemAction, using the ACTION_ codes or the raw
 * countdown codes 0, 1 and 2.
 */
package com.milenor.fashionfenke.ui.view.layout.product;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.CouponBean;
import com.milenor.fashionfenke.entity.Data;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean;
import com.milenor.fashionfenke.manager.PreSellActivitiesManager;
import com.milenor.fashionfenke.ui.adapter.CouponAdapter;
import com.milenor.fashionfenke.ui.adapter.GuidePagerAdapter;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.ui.view.layout.ProductHeadView;
import com.milenor.fashionfenke.ui.view.layout.RecommandClothView;
import com.milenor.fashionfenke.util.ImageLoader;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.util.SpUtils;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.manager.TypeFaceManager;
import com.brinetor.app.view.viewpagerindicator.indicator.FixedIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnItemActionListener so PreSellActivitiesManager can report countdown events back to
 * it, which onItemAction then passes on to callBack.
 */
public class ProdductFirstPageView extends BaseView implements View.OnClickListener,OnItemActionListener {

    public static final int ACTION_PRESELL_START = 1000;

    public static final int ACTION_PRESELL_END = 1001;

    /**
     * Action codes sent to callBack: SELECT_SKU for the attribute row, COUPON for the coupon row,
     * the "more" button and coupon items, and BRAND for the designer row.
     */
    public static final int ACTION_SELECT_SKU = 1002;

    public static final int ACTION_COUPON = 1003;

    public static final int ACTION_BRAND = 1006;

    private TextView brandView;

    private TextView nameView;

    private TextView priceView;

    private TextView brandNameView;

    private TextView countView;

    private ProductHeadView headView;

    private TextView crossPriceView;

    private LayoutInflater inflater;

    private RelativeLayout recommandLayout;

    private FixedIndicatorView indicator;

    private ViewPager viewPager;

    private IndicatorViewPager pagerHelper;

    /**
     * Set only by setGoodsDatas, and read by nearly every refresh method and by onClick and
     * onItemAction.
     */
    private GoodsDetailBean.GoodsData goodsData;

    /**
     * One RecommandClothView per page of up to two collocations, filled by buildCollocationViews
     * and handed to GuidePagerAdapter.
     */
    private List<View> collocationViews = new ArrayList<View>();

    /**
     * The SKU whose images, prices and color/size are shown. It comes from findDefaultSku in
     * bindGoodsData or from setCurrentSizeBean; while it is null, refreshSelectedSku changes
     * nothing.
     */
    private GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean currentSizeBean;

    private OnItemActionListener callBack;

    /**
     * Created on the first refreshGoodsView call with choice_id 1 or 8 and reused afterwards. It
     * drives presellCountDown and presellEndText and reports back to onItemAction.
     */
    private PreSellActivitiesManager preSellManager;

    /**
     * Numeric form of the text in priceView, parsed by showPrices.
     */
    private double selectedPrice;

    private TextView presellEndText;

    private TextView selloutView;

    private TextView vipDateView;

    private TextView presellCountDown;

    private TextView goodsStatusView;

    private TextView notesView;

    private TextView subtitleView;

    private TextView selectedAttrView;

    private TextView hotBoomInfoView;

    private SimpleDraweeView brandImage;

    private SimpleDraweeView seckillPic;

    private TextView savePriceView;

    /**
     * Refreshes at once. Passing null keeps the images, prices and attribute text that are already
     * shown, because refreshSelectedSku skips a null SKU.
     */
    public void setCurrentSizeBean(GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean currentSizeBean) {
        this.currentSizeBean = currentSizeBean;
        refreshSelectedSku();
    }

    public GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean getCurrentSizeBean(){
        return currentSizeBean;
    }

    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }

    public ProdductFirstPageView(Context context) {
        this(context,null);
    }

    public ProdductFirstPageView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Inflates the layout with this view as the parent. initViews must come after inflation
     * because every findViewById call looks up the inflated children.
     */
    public ProdductFirstPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_product_first_page, this);
        initViews();
    }

    private void initViews() {
        savePriceView = (TextView) findViewById(R.id.tv_saveprice);
        seckillPic = (SimpleDraweeView) findViewById(R.id.pic_seckill);
        headView = (ProductHeadView) findViewById(R.id.goodsImages);
        presellEndText = (TextView) findViewById(R.id.tv_presell_end_text);
        presellCountDown = (TextView) findViewById(R.id.tv_presell_count_down);
        goodsStatusView = (TextView) findViewById(R.id.tv_goods_status);
        notesView = (TextView) findViewById(R.id.tv_goods_notes);
        brandView = (TextView) findViewById(R.id.tv_goodsBrand);
        nameView = (TextView) findViewById(R.id.tv_goodsName);
        priceView = (TextView) findViewById(R.id.tv_goodsPrice);
        crossPriceView = (TextView) findViewById(R.id.tv_cross_goodsPrice);
        vipDateView = (TextView) findViewById(R.id.vip_date);
        subtitleView = (TextView) findViewById(R.id.tv_goods_subtitle);
        selectedAttrView = (TextView) findViewById(R.id.selected_attr);
        recommandLayout = (RelativeLayout) findViewById(R.id.layout_recommand);
        indicator = (FixedIndicatorView) findViewById(R.id.guide_indicator);
        viewPager = (ViewPager) findViewById(R.id.shop_viewPager);
        brandImage = (SimpleDraweeView) findViewById(R.id.img_brand);
        brandNameView = (TextView) findViewById(R.id.tv_brand_name);
        countView = (TextView) findViewById(R.id.tv_count);
        selloutView = (TextView) findViewById(R.id.tv_sellout);
        hotBoomInfoView = (TextView) findViewById(R.id.tv_hotboom_info);
        hotBoomInfoView.setVisibility(GONE);

        bindClickListeners();

        // The countdown digits use the DSDigitalBold typeface from TypeFaceManager.
        TypeFaceManager.getInstance(getContext()).setTypeFace(presellCountDown,
                TypeFaceManager.TYPEFACE.DSDigitalBold);

    }

    /**
     * All of these views send their taps to onClick, which switches on the view id. refreshCoupons
     * sets the listener on more_counpon again.
     */
    private void bindClickListeners(){
        findViewById(R.id.layout_selected).setOnClickListener(this);
        findViewById(R.id.layout_take_conpon).setOnClickListener(this);
        findViewById(R.id.more_counpon).setOnClickListener(this);
        findViewById(R.id.tv_hotboom_info).setOnClickListener(this);
        findViewById(R.id.llyt_brand).setOnClickListener(this);
        subtitleView.setOnClickListener(this);
    }

    /**
     * Builds the non-SKU part of the page from goodsData: bottom label chips, top label and notes,
     * promo label, instalment subtitle, countdown block, brand and name. It then refreshes the
     * designer, sale status and seckill banner.
     */
    public void refreshGoodsView(){

        // Clearing layout_sax first keeps repeated calls from adding duplicate chips. When the
        // list is null or empty, the chips already there stay as they are.
        if (goodsData.getBottom_label()!=null&&!goodsData.getBottom_label().isEmpty()){
            LinearLayout layout_sax=(LinearLayout)findViewById(R.id.layout_sax);
            layout_sax.removeAllViews();
            // A single LayoutParams object serves every chip, so each chip gets the same dp_4 left
            // margin.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin=getResources().getDimensionPixelOffset(R.dimen.dp_4);
            for (int i=0;i<goodsData.getBottom_label().size();i++){

                String buttomture_text=goodsData.getBottom_label().get(i);
                TextView tv_buttom = new TextView(getContext());
                tv_buttom.setSingleLine();
                tv_buttom.setText(buttomture_text);
                tv_buttom.setTextSize(9f);
                tv_buttom.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_5), 0, getResources().getDimensionPixelOffset(R.dimen.dp_3), 0);
                tv_buttom.setTextColor(0xFFFFFFFF);
                tv_buttom.setGravity(Gravity.CENTER);
                tv_buttom.setBackgroundResource(R.drawable.img_tax_pakage_bg);
                layout_sax.addView(tv_buttom,params);
            }
        }

        // Top label and notes are shown or hidden together, depending only on the top label. The
        // notes view becomes visible even when the notes text is empty.
        if (TextUtils.isEmpty(goodsData.getTop_label())){
            goodsStatusView.setVisibility(GONE);
            notesView.setVisibility(GONE);
        }else {
            goodsStatusView.setText(goodsData.getTop_label());
            notesView.setText(goodsData.getNotes());
            notesView.setVisibility(VISIBLE);
            goodsStatusView.setVisibility(VISIBLE);
            // A choice_id of 5 gives the status text the green color; any other value gives it
            // red.
            if (goodsData.getChoice_id()==5){
                goodsStatusView.setTextColor(getResources().getColor(R.color.color_59A052));
            }else {
                goodsStatusView.setTextColor(getResources().getColor(R.color.color_red_ff0000));
            }
        }


        // The label shows only when both its text and its type are non-empty. Types "1" to "3" get
        // the same red background and "4" gets black; any other type keeps the current background.
        // Semicolons are stripped from the text, so "a;b" becomes "ab".
        if (!TextUtils.isEmpty(goodsData.label_text) && !TextUtils.isEmpty(goodsData.getLabel_type())){
            vipDateView.setVisibility(VISIBLE);

            if (goodsData.label_type.equals("1")) {
                vipDateView.setBackgroundResource(R.color.color_ff4545);//RED
            } else if (goodsData.label_type.equals("2")) {
                vipDateView.setBackgroundResource(R.color.color_ff4545);
            } else if (goodsData.label_type.equals("3")) {
                vipDateView.setBackgroundResource(R.color.color_ff4545);
            } else if (goodsData.label_type.equals("4")) {
                vipDateView.setBackgroundResource(R.color.black);//DARK
            }
            vipDateView.setText(goodsData.label_text.replace(";",""));


        }else{
            vipDateView.setVisibility(GONE);
        }

        // The subtitle shows only when instalment is "1" and the activity has a title. A non-empty
        // activity url gives it the underlined selector background, which matches onClick opening
        // that url.
        if(!TextUtils.isEmpty(goodsData.getInstalment())
                && TextUtils.equals(goodsData.getInstalment(), "1") ){//有分期

            if (goodsData.getActivity() != null && !TextUtils.isEmpty(goodsData.getActivity().getTitle())) {
                subtitleView.setText(goodsData.getActivity().getTitle());

                if (!TextUtils.isEmpty(goodsData.getActivity().getUrl())){
                    subtitleView.setBackground(getResources().getDrawable(R.drawable.btn_white_red_bd_underline_selector));
                }else {
                    subtitleView.setBackgroundColor(getResources().getColor(R.color.white));
                }
                subtitleView.setVisibility(VISIBLE);
            } else {
                subtitleView.setVisibility(GONE);
            }
        } else { //没有分期
            subtitleView.setVisibility(GONE);
        }


        // For choice_id 1 or 8, the head images move below the countdown block, and the presell
        // rule shows only for 1. Each call restarts the manager with the start and end times and
        // the server time offset stored through SpUtils. Every other choice_id, 9 included, hides
        // the countdown block; the BELOW rule is removed only in resetBelowTimeLayout.
        if (goodsData.getChoice_id()==1||goodsData.getChoice_id()==8){
            layoutBelowCountDown();
            findViewById(R.id.presell_rule).setVisibility(goodsData.getChoice_id()==8?GONE:VISIBLE);
            if (preSellManager==null){
                // Second constructor argument is 0 for choice_id 1 and 1 for choice_id 8.
                int listener=goodsData.getChoice_id()==1?0:1;
                preSellManager = new PreSellActivitiesManager(getContext(),listener,presellCountDown,presellEndText);
                preSellManager.setListener(this);
            }
            findViewById(R.id.layout_presell_count_down).setVisibility(VISIBLE);
            // The manager is created once, but start runs on every refresh, so a new goods record
            // restarts the countdown with its own times.
            preSellManager.start(goodsData.getStart_time(),goodsData.getEnd_time(), SpUtils.getServerTimeOffset(getContext()));

        }else if (goodsData.getChoice_id()==9){
            findViewById(R.id.layout_presell_count_down).setVisibility(GONE);
        }else {
            findViewById(R.id.layout_presell_count_down).setVisibility(GONE);
        }

        brandView.setText(goodsData.getDesigner_name());

        // The series is used when it has any non-whitespace character; it is shown untrimmed. A
        // series that is all whitespace falls back to product_name.
        if (!TextUtils.isEmpty(goodsData.getProduct_series())
                && !TextUtils.isEmpty(goodsData.getProduct_series().trim())) {
            nameView.setText(goodsData.getProduct_series());
        } else {
            nameView.setText(goodsData.getProduct_name());
        }

        refreshDesigner();

        refreshGoodsStatus();

        refreshSeckillBanner();
    }

    /**
     * For sub_type "3", the seckill icon shows when label_icon is non-empty, and the save-money
     * text shows or hides depending on its text. An empty icon leaves the picture's visibility
     * unchanged. Any other sub_type hides both views.
     */
    private void refreshSeckillBanner(){
        if(!TextUtils.isEmpty(goodsData.getSub_type())
                && TextUtils.equals(goodsData.getSub_type(), "3")){

            if(!TextUtils.isEmpty(goodsData.getLabel_icon())){
                seckillPic.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(seckillPic, goodsData.getLabel_icon());
            }

            if(!TextUtils.isEmpty(goodsData.getSave_money_text())){
                savePriceView.setVisibility(View.VISIBLE);
                savePriceView.setText(goodsData.getSave_money_text());
            }else {
                savePriceView.setVisibility(View.GONE);
            }
        }else {
            seckillPic.setVisibility(View.GONE);
            savePriceView.setVisibility(View.GONE);
        }
    }

    /**
     * Status "0" shows the selldown text. Status "11" shows rob_finished for sub_type "3" and
     * sellout otherwise. Any other status, or an empty one, hides the badge.
     */
    private void refreshGoodsStatus(){

        if (goodsData != null){
            if (!TextUtils.isEmpty(goodsData.getProduct_status())){
                if(goodsData.getProduct_status().equals("0")){
                    selloutView.setVisibility(VISIBLE);

                    selloutView.setText(getResources().getString(R.string.selldown));
                }else if (goodsData.getProduct_status().equals("11")){
                    selloutView.setVisibility(VISIBLE);

                    if (TextUtils.equals(goodsData.getSub_type(), "3")) {
                        selloutView.setText(getResources().getString(R.string.rob_finished));
                    }else{
                        selloutView.setText(getResources().getString(R.string.sellout));
                    }
                }else {
                    selloutView.setVisibility(GONE);
                }
            }else {
                selloutView.setVisibility(GONE);
            }
        }
    }

    /**
     * Adds a BELOW rule so the head images sit under wrap_time and gives wrap_time a white
     * background; resetBelowTimeLayout undoes both. setLayoutParams is called again so the
     * RelativeLayout lays out with the changed rule.
     */
    private void layoutBelowCountDown(){
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)headView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, R.id.wrap_time);
        headView.setLayoutParams(layoutParams);
        findViewById(R.id.wrap_time).setBackgroundColor(getResources().getColor(R.color.white));

    }

    /**
     * Keeps up to four pages on each side of the current one alive in the pager. It then jumps to
     * page 0 without animation, so the indicator starts on the first page.
     */
    private void setupCollocations(List<GoodsDetailBean.GoodsData.CollocationsBean> datas) {
        recommandLayout.setVisibility(VISIBLE);
        buildCollocationViews(datas);
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(getContext(), collocationViews);
        viewPager.setOffscreenPageLimit(4);
        pagerHelper = new IndicatorViewPager(indicator, viewPager);
        pagerHelper.setAdapter(pagerAdapter);
        pagerHelper.setCurrentItem(0, false);
    }

    /**
     * Splits the list into pages of two, rounding up. With 5 items the result is 3 pages: [0,2),
     * [2,4) and the last page from index 4 to 5. With 4 items, the last page is [2,4). A single
     * page gets the whole list of one or two items. showCollocations passes only non-empty lists
     * here, so at least one page is built.
     */
    private void buildCollocationViews(List<GoodsDetailBean.GoodsData.CollocationsBean> datas) {
        int totalPage = datas.size();
        int pages = 0;
        if (totalPage % 2 ==0){//两个一页
            pages = totalPage / 2;
        }else{
            pages = totalPage / 2 +1 ;
        }
        int index = 0;
        for (int i = 0; i < pages; i++) {
            RecommandClothView recommandClothView = new RecommandClothView(getContext());
            if (pages == 1){//一页的时候
                recommandClothView.setData(datas);
            } else if (i ==  pages -1){//最后一页
                recommandClothView.setData(datas.subList(index,totalPage));
            }else {
                recommandClothView.setData(datas.subList(index,index+2));
                index += 2;
            }
            collocationViews.add(recommandClothView);
        }
    }


    /**
     * Turns taps into callBack actions. The subtitle instead opens its activity url in
     * WebviewActivity with an empty title, and only when that url is non-empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_selected://选择attr

                if (callBack != null){
                    callBack.onItemAction(ACTION_SELECT_SKU,null);
                }
                break;
            case R.id.more_counpon://领取所有优惠券
            case R.id.layout_take_conpon://领取所有优惠券
                if (callBack != null){
                    callBack.onItemAction(ACTION_COUPON,null);
                }
                break;
            case R.id.llyt_brand://跳入品牌介绍
                if (callBack != null){
                    callBack.onItemAction(ACTION_BRAND,null);
                }
                break;
            case R.id.tv_goods_subtitle:
                if(!TextUtils.isEmpty(goodsData.getActivity().getUrl())){
                    WebviewActivity.startAlternately(getContext(),
                            "", goodsData.getActivity().getUrl(), 0);
                }
                break;
            default:
        }
    }

    /**
     * Updates the head images, the line and show prices, and the color/size text from
     * currentSizeBean. showPrices must run before anything reads selectedPrice.
     */
    public void refreshSelectedSku(){
        if (currentSizeBean != null){

            headView.setData(currentSizeBean.getSku_images());

            showPrices(crossPriceView,priceView);

            refreshSelectedAttr();

        }
    }

    /**
     * The icon is set only when non-empty, and the name is trimmed. The count reads the onsale
     * string followed by the number and "件", so 12 gives the onsale text plus "12件"; a count of 0
     * hides the count view.
     */
    private void refreshDesigner(){
        if (goodsData != null){

            if (!TextUtils.isEmpty(goodsData.getDesigner_icon()))
                brandImage.setImageURI(goodsData.getDesigner_icon());
            if (!TextUtils.isEmpty(goodsData.getDesigner_name().trim()))
                brandNameView.setText(goodsData.getDesigner_name().trim());
            if (goodsData.getDesigner_product_number() != 0){
                countView.setText(getResources().getString(R.string.onsale)+String.valueOf(goodsData.getDesigner_product_number()) + "件");
            }else {
                countView.setVisibility(GONE);
            }
        }
    }

    /**
     * Shows color and size joined by a comma, for example "Red,M", or clears the text when no SKU
     * is selected.
     */
    private void refreshSelectedAttr(){
        if (currentSizeBean != null){
            selectedAttrView.setText(currentSizeBean.getColor() + "," + currentSizeBean.getSize());
        }else {
            selectedAttrView.setText("");
        }
    }

    /**
     * The line price gets a ¥ prefix, is formatted by CommonUtils and drawn struck through; an
     * empty line price hides it. selectedPrice is parsed from whatever text the primary view holds
     * after removing ¥ and outer spaces, so "¥199" becomes 199.0. With a null SKU, it reads the
     * price shown last.
     */
    private void showPrices(TextView crossTextView,TextView textViewPrimary){

        if (currentSizeBean != null){
            if (!TextUtils.isEmpty(currentSizeBean.getLine_price())){
                crossTextView.setVisibility(VISIBLE);
                crossTextView.setText("¥" + CommonUtils.formatStringInteger(currentSizeBean.getLine_price()));
                Paint paint = crossTextView.getPaint();
                paint.setAntiAlias(true);
                paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }else {
                crossTextView.setVisibility(GONE);
            }
            textViewPrimary.setText(CommonUtils.formatStringInteger(currentSizeBean.getShow_price()));
        }

        selectedPrice =Double.parseDouble(textViewPrimary.getText().toString().trim().replace("¥",""));
    }

    /**
     * A use_coupon of 0 shows the no-coupon block and hides the coupon row and both dividers.
     * Otherwise the first three coupons at most go into a three-column grid; with five coupons,
     * only items 0 to 2 are shown. A tap on any coupon sends ACTION_COUPON, just like the "more"
     * button.
     */
    public void refreshCoupons(){
        if (goodsData.getUse_coupon() == 0){//说明不使用优惠券
            findViewById(R.id.line_devide).setVisibility(GONE);
            findViewById(R.id.layout_unconpon).setVisibility(VISIBLE);
            findViewById(R.id.layout_take_conpon).setVisibility(GONE);
            findViewById(R.id.line_coupon).setVisibility(GONE);
        }else {
            ArrayList<CouponBean.CouponData.CouponInfo> datas = goodsData.getCoupons();
            if (datas != null && !datas.isEmpty()){
                RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycConpon);
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3));
                CouponAdapter couponAdapter = new CouponAdapter(getContext());
                couponAdapter.setListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(View view, View childView, int position) {
                        if (callBack != null){
                            callBack.onItemAction(ACTION_COUPON,null);
                        }
                    }
                });
                recyclerView.setAdapter(couponAdapter);
                if (datas.size() > 3){
                    couponAdapter.setItems(datas.subList(0,3));
                }else {
                    couponAdapter.setItems(datas);
                }

                findViewById(R.id.more_counpon).setOnClickListener(this);
                findViewById(R.id.layout_take_conpon).setVisibility(VISIBLE);
                findViewById(R.id.line_coupon).setVisibility(VISIBLE);
                recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                        return false;
                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                    }

                    @Override
                    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                        rv.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                });
            }else {
                // When coupons are allowed but none are present, the coupon row and its divider
                // are hidden.
                findViewById(R.id.layout_take_conpon).setVisibility(GONE);
                findViewById(R.id.line_coupon).setVisibility(GONE);
            }

        }
    }

    /**
     * Entry point for a new goods record. It stores the record and redraws the whole page from it.
     */
    public void setGoodsDatas(GoodsDetailBean.GoodsData goodsData) {
        this.goodsData = goodsData;
        bindGoodsData();
    }

    /**
     * Sets the top bar title from the product name, then selects and shows the default SKU before
     * the coupon, goods and collocation sections are filled.
     */
    private void bindGoodsData(){
        setTopBarTitle(goodsData.getProduct_name());

        List<GoodsDetailBean.GoodsData.SkusBean> skus=goodsData.getSkus();
        if (skus != null && !skus.isEmpty()){
            // findDefaultSku returns null when no SKU matches. The previous selection is then
            // dropped, while the SKU views keep their old content.
            currentSizeBean = findDefaultSku(skus);
            if (currentSizeBean != null){
                refreshSelectedSku();
            }
        }
        refreshCoupons();
        refreshGoodsView();
        List<GoodsDetailBean.GoodsData.CollocationsBean> collocationsBeans = goodsData.getCollocations();
        showCollocations(collocationsBeans);
    }

    private void showCollocations(List<GoodsDetailBean.GoodsData.CollocationsBean> collocationsBeans){
        if (collocationsBeans != null && !collocationsBeans.isEmpty()){
            setupCollocations(collocationsBeans);
        }
    }

    /**
     * Walks the color entries, then their sizes, and compares only the first inner SKU of each
     * size with default_sku_id. The first match is returned; with no match, or a null list, the
     * result is null. An id held at index 1 or later of an inner list is never compared.
     */
    private GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean findDefaultSku (List<GoodsDetailBean.GoodsData.SkusBean> skus){
        if (skus != null){
            for (int i = 0; i < skus.size() ; i++) {
                GoodsDetailBean.GoodsData.SkusBean skusBean=skus.get(i);
                if(skusBean != null){
                    List<GoodsDetailBean.GoodsData.SkusBean.SizesBean> sizesBeans=skusBean.getSizes();
                    if (sizesBeans != null){
                        for (int j = 0; j < sizesBeans.size(); j++) {
                            GoodsDetailBean.GoodsData.SkusBean.SizesBean sizesBean=sizesBeans.get(j);
                            if (sizesBean != null){
                                List<GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean> innerSkusBeans=sizesBean.getSkus();
                                if(innerSkusBeans != null && !innerSkusBeans.isEmpty()){
                                    GoodsDetailBean.GoodsData.SkusBean.SizesBean.InnerSkusBean bean = innerSkusBeans.get(0);
                                    if (goodsData.getDefault_sku_id() == bean.getProduct_sku_id()){
                                        return bean;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Receives the countdown codes from PreSellActivitiesManager. For choice_id 8, codes 0 and 2
     * hide the countdown block and undo the layout shift. For other choices they send callBack a
     * Data object with flag false and a message, and code 2 also hides the digits. Code 1 sends
     * callBack flag true; other codes are ignored.
     */
    @Override
    public void onItemAction(int action, Object data) {
        switch (action){
            case 0://活动尚未开始
                if(goodsData.getChoice_id()==8){
                    resetBelowTimeLayout();
                    findViewById(R.id.layout_presell_count_down).setVisibility(GONE);
                }else{
                    Data countDownData = new Data();
                    countDownData.flag = false;
                    countDownData.text = "活动尚未开始";//Todo can not hard coding
                    if (callBack != null)   {
                        callBack.onItemAction(0, countDownData);
                    }
                }
                break;
            case 1:
                Data countDownData = new Data();
                countDownData.flag = true;
                if (callBack != null){
                    callBack.onItemAction(1, countDownData);
                }
                break;
            case 2://活动结束
                if(goodsData.getChoice_id()==8){
                    resetBelowTimeLayout();
                    findViewById(R.id.layout_presell_count_down).setVisibility(GONE);
                }else {
                    countDownData = new Data();
                    countDownData.flag = false;
                    countDownData.text = "活动已结束";//Todo can not hard coding
                    if (callBack != null)
                        callBack.onItemAction(2, countDownData);
                    presellCountDown.setVisibility(GONE);
                }
                break;
        }
    }

    /**
     * removeRule exists only from API 17, which is why the method carries TargetApi(17). It
     * reverses layoutBelowCountDown by removing the BELOW rule and making wrap_time transparent.
     */
    @TargetApi(17)
    private void resetBelowTimeLayout(){
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)headView.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.BELOW);
        headView.setLayoutParams(layoutParams);
        findViewById(R.id.wrap_time).setBackgroundColor(getResources().getColor(R.color.transparent));
    }
}
