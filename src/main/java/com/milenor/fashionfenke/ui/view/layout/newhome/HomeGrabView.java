/*
 * Shows a one-product-at-a-time flash-sale panel. setData stores the section and hands its product
 * list to a non-looping, hand-paged ConvenientBanner, then fills in the price, brand, name,
 * countdown and buy button for the product at currentIndex. That index is shared state changed
 * three ways: by the arrow buttons, by swipes reported through onPageSelected, and by the banner's
 * starting position. Each way ends in refreshAll, so the arrows, product details and button always
 * match. Tapping the buy button or a banner page opens the product detail screen, and release
 * stops the running countdown.
 */
package com.milenor.fashionfenke.ui.view.layout.newhome;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.DepthPageTransformer;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.home.NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo;
import com.milenor.fashionfenke.entity.home.NewHomeInfo.NewHomeData.NewHomeInfoData.DataInfo.GoodDatas;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.holder.HomeGrabHolder;
import com.milenor.fashionfenke.ui.view.dialog.ArrivalNoticeDialog;
import com.milenor.fashionfenke.ui.view.widget.countdown.TimeCountDownDayView;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.SpUtils;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.autoviewpager.ConvenientBanner;
import com.brinetor.app.view.autoviewpager.HolderCreator;
import com.brinetor.app.view.autoviewpager.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class HomeGrabView extends BaseView implements ViewPager.OnPageChangeListener, View.OnClickListener,
        OnItemClickListener {

    private ConvenientBanner banner;
    private HomeGrabHolder bannerHolder;
    private DataInfo dataInfo;
    private LinearLayout imageSwitcherLayout;
    private LinearLayout bannerLayout;
    private TextView robButton;
    private TextView ruleText;
    private TextView moreText;
    private ImageButton backButton;
    private ImageButton nextButton;
    private TextView linePriceText;
    private TextView showPriceText;
    private TextView saveMoneyText;
    private TextView brandText;
    private TextView detailText;
    private TimeCountDownDayView countDownView;
    /**
     * Products shown by the banner. It starts empty and is replaced only when setData gets a
     * non-empty list, so the index-based reads below assume setData has run with products.
     */
    private List<GoodDatas> goodsList = new ArrayList<>();
    /**
     * Position of the displayed product in goodsList. It is kept in step with the banner page and
     * read by every refresh and by the buy button.
     */
    private int currentIndex = 0;
    private LayoutInflater inflater;
    /**
     * Latest value from SpUtils.getServerTimeOffset, read again before each time comparison.
     */
    private long currentTime;
    /**
     * Sale window of the bound product as stored on it; both ends are multiplied by 1000 before
     * being compared with currentTime.
     */
    private long endTime;
    private long startTime;
    private ArrivalNoticeDialog ruleDialog;
    private TextView currencyText;

    /**
     * The two shorter constructors delegate here, so inflater is set before initViews uses it.
     */
    public HomeGrabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(getContext());
        initViews();
    }

    public HomeGrabView(Context context) {
        this(context, null);
    }

    public HomeGrabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        inflater.inflate(R.layout.layout_home_grab, this);
        robButton = (TextView) findViewById(R.id.tv_nowrob);
        currencyText = (TextView) findViewById(R.id.currency_logo);
        ruleText = (TextView) findViewById(R.id.tv_ruler);
        moreText = (TextView) findViewById(R.id.tv_more);
        bannerLayout = (LinearLayout) findViewById(R.id.root);
        countDownView = (TimeCountDownDayView) findViewById(R.id.timeCountDown);

        imageSwitcherLayout = (LinearLayout) findViewById(R.id.flyt_imgswitcher);
        // The switcher container and the banner get the same size: full short-side width and
        // four-fifths of it in height. For example, screenMinSide 1080 gives 1080 x 864;
        // multiplying before the integer divide keeps the precision.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                MyApplication.screenMinSide, MyApplication.screenMinSide * 4 / 5);
        imageSwitcherLayout.setLayoutParams(params);

        banner = (ConvenientBanner) findViewById(R.id.convenientimg);
        ViewUtils.setViewSize(banner, MyApplication.screenMinSide, MyApplication.screenMinSide * 4 / 5);
        backButton = (ImageButton) findViewById(R.id.imgbtnback);
        nextButton = (ImageButton) findViewById(R.id.imgbtnnext);
        // Both arrows start visible; updateArrows hides them once products are bound.
        backButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        linePriceText = (TextView) findViewById(R.id.tv_lineprice);
        // The strike-through flag is set once on the paint, so every later setText on the line
        // price keeps it.
        linePriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        showPriceText = (TextView) findViewById(R.id.tv_showprice);
        saveMoneyText = (TextView) findViewById(R.id.tv_savemoney);
        brandText = (TextView) findViewById(R.id.tv_goodbrand);
        detailText = (TextView) findViewById(R.id.tv_gooddetail);
        // Runs after every view is looked up, because bindClickListeners uses them all.
        bindClickListeners();
    }

    /**
     * 刷新左右箭头状态
     */
    private void updateArrows() {
        // An arrow is hidden when there is nothing in its direction. With 3 products, index 0
        // hides back, index 1 shows both and index 2 hides next. One product, or none, hides both.
        if (goodsList.size() > 1) {
            if (currentIndex <= 0) {
                backButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            } else if (currentIndex > 0 && currentIndex < goodsList.size() - 1) {
                backButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            } else if (currentIndex == goodsList.size() - 1) {
                backButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
            }
        } else {
            backButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
        }
    }

    /**
     * 规则弹层
     */
    private void showRuleDialog() {
        // Builds a new dialog on each call and replaces ruleDialog. The title is fixed and the
        // content comes from dataInfo, so setData must have run first. The width is 80% of the
        // shorter screen side, e.g. 864 px for 1080.
        ruleDialog = ArrivalNoticeDialog.create(getContext());
        ruleDialog.setContentVisibility(View.VISIBLE);
        ruleDialog.setTitleAndContent("尖货秒杀规则", dataInfo.getRule_detail_text());
        ruleDialog.setDismissVisibility(View.VISIBLE);
        ruleDialog.setWidth((int) (0.8 * MyApplication.screenMinSide));
        ruleDialog.setArrivalHintVisibility(View.GONE);
        ruleDialog.setFingerprintVisibility(View.GONE);
    }

    /**
     * All five views route to onClick, which dispatches by view id.
     */
    private void bindClickListeners() {
        robButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        moreText.setOnClickListener(this);
    }

    /**
     * A null or empty product list leaves goodsList and the banner as they were; only dataInfo is
     * replaced.
     */
    public void setData(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
        if (dataInfo.getProducts() != null && !dataInfo.getProducts().isEmpty()) {
            goodsList = dataInfo.getProducts();
            // Looping and auto-turning are off, and the arrow bounds in onClick treat banner
            // positions as goodsList indexes 0 to size-1.
            banner.setCanLoop(false);
            banner.setAutoTurning(false);
            banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
            banner.setManualPageable(true);
            banner.setOnItemClickListener(this)
                    .setOnPageChangeListener(this)
                    .setPageTransformer(new DepthPageTransformer())
                    .setPages(new HolderCreator() {

                        // Creates one HomeGrabHolder on first use and returns that same instance
                        // for every page the banner asks for.
                        @Override
                        public Object createHolder() {
                            if (bannerHolder == null) {
                                bannerHolder = new HomeGrabHolder();
                            }
                            return bannerHolder;
                        }
                    }, goodsList);
            // Read back after setPages so the first refresh matches the page the banner actually
            // shows.
            currentIndex = banner.getCurrentItem();
            refreshAll();
            ruleText.setText(dataInfo.getRule_text());
        }
    }

    /**
     * 显示具体商品信息数据
     */
    private void bindGoodInfo() {
        // currentIndex must lie inside goodsList; the arrow handlers and onPageSelected keep it in
        // that range.
        GoodDatas goods = goodsList.get(currentIndex);
        if (goods != null) {
            // Each text field is hidden when its value is empty, so no blank line shows. The line
            // price is the currency logo, a space, then the formatted number.
            if (!TextUtils.isEmpty(goods.getLine_price())) {
                linePriceText.setVisibility(View.VISIBLE);
                linePriceText.setText(goods.getCurrency_logo()
                        + " " + CommonUtils.formatStringInteger(goods.getLine_price()));
            } else {
                linePriceText.setVisibility(View.GONE);
            }

            currencyText.setText(goods.getCurrency_logo());


            if (!TextUtils.isEmpty(goods.getShow_price())) {
                showPriceText.setVisibility(View.VISIBLE);
                showPriceText.setText(CommonUtils.formatStringInteger(goods.getShow_price()));
            } else {
                showPriceText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(goods.getSale_text())) {
                saveMoneyText.setVisibility(View.VISIBLE);
                saveMoneyText.setText(goods.getSale_text());
            } else {
                saveMoneyText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(goods.getDesigner_name())) {
                brandText.setVisibility(View.VISIBLE);
                brandText.setText(goods.getDesigner_name());
            } else {
                brandText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(goods.getProduct_name())) {
                detailText.setVisibility(View.VISIBLE);
                detailText.setText(goods.getProduct_name());
            } else {
                detailText.setVisibility(View.GONE);
            }

            // The countdown target is picked by comparing currentTime with the window times 1000.
            // Before the start it counts to the start in black and the button gets color_9.
            // Strictly inside the window it counts to the end in red and the button turns black.
            // At or after the end it shows zero and stops.
            startTime = goods.getStart_time();
            endTime = goods.getEnd_time();
            countDownView.setDaysVisibility(View.VISIBLE);
            // Read fresh on every bind, so switching products re-evaluates the window against the
            // current offset time.
            currentTime = SpUtils.getServerTimeOffset(getContext());
            if (currentTime < startTime * 1000) {
                countDownView.setTimeNotxt(startTime * 1000, currentTime);
                countDownView.setTimeTextColor(Color.parseColor("#000000"));
                robButton.setEnabled(true);
                robButton.setBackgroundColor(getContext().getResources().getColor(R.color.color_9));
            }

            if (currentTime < endTime * 1000 && currentTime > startTime * 1000) {
                countDownView.setTimeNotxt(endTime * 1000, currentTime);
                countDownView.setTimeTextColor(Color.parseColor("#ff4545"));
                robButton.setEnabled(true);
                robButton.setBackgroundColor(getContext().getResources().getColor(R.color.black));
            }

            // The listener is replaced on every bind. When a countdown finishes it switches to the
            // in-sale look: red text and an enabled black button.
            countDownView.setTimeCountDownCompleteLinstener(new TimeCountDownDayView.CountDownCompleteListener() {


                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    countDownView.setTimeTextColor(Color.parseColor("#ff4545"));
                    robButton.setEnabled(true);
                    robButton.setBackgroundColor(getContext().getResources().getColor(R.color.black));
                }
            });

            // Passing currentTime as both target and now shows zero time left before stopping;
            // every other case starts the ticking.
            if (currentTime >= endTime * 1000) {
                countDownView.setTimeNotxt(currentTime, currentTime);
                countDownView.setTimeTextColor(Color.parseColor("#ff4545"));
                countDownView.stop();
            } else {
                countDownView.start();
            }

        }
    }

    /**
     * Sets only the label. A product_status of 11 picks the rob_finished string and any other
     * status picks nowrob; the button is enabled either way.
     */
    private void updateRobButton() {
        if (goodsList.get(currentIndex).getProduct_status() == 11) {
            robButton.setText(getResources().getString(R.string.rob_finished));
            robButton.setEnabled(true);
        } else {
            robButton.setText(getResources().getString(R.string.nowrob));
            robButton.setEnabled(true);
        }
    }

    /**
     * 停止倒计时
     */
    public void stopCountDown() {
        if (countDownView != null) {
            countDownView.stop();
        }
    }

    @Override
    public void onClick(View v) {
        // Back and next move one step within 0 to size-1, move the banner to the new index and
        // refresh. At either end the tap does nothing.
        switch (v.getId()) {
            case R.id.imgbtnback:
                if (currentIndex > 0) {
                    currentIndex--;
                    banner.setcurrentitem(currentIndex);
                    refreshAll();
                }
                break;
            case R.id.imgbtnnext:
                if (currentIndex < goodsList.size() - 1) {
                    currentIndex++;
                    banner.setcurrentitem(currentIndex);
                    refreshAll();
                }
                break;
            case R.id.tv_more:
                showRuleDialog();
                break;
            case R.id.tv_nowrob:
                // Reads the time again. Before the start a toast is shown, and in every case the
                // detail page opens for the product at currentIndex.
                currentTime = SpUtils.getServerTimeOffset(getContext());
                if (currentTime < startTime * 1000) {
                    showShortToast("抢购暂未开始，请稍后");
                }
                ProductDetailActivity.launch(getContext(), goodsList.get(currentIndex).getProduct_id());
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // position comes from the banner and is used directly as a goodsList index. The startTime
        // checked is the one stored by the last bindGoodInfo.
        if (goodsList == null || goodsList.isEmpty()) {
            return;
        }
        currentTime = SpUtils.getServerTimeOffset(getContext());
        if (currentTime < startTime * 1000) {
            showShortToast("抢购暂未开始，请稍后");
        }
        ProductDetailActivity.launch(getContext(), goodsList.get(position).getProduct_id());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes take the same path as the arrow buttons: update the shared index, then refresh
        // everything.
        currentIndex = position;
        refreshAll();

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void release() {
        // Base cleanup runs first, then the countdown is stopped so it stops ticking for this
        // view.
        super.release();
        stopCountDown();
    }

    /**
     * Order is arrows, then product details and countdown, then the button label. updateRobButton
     * runs last, so its enabled state is the one that stays.
     */
    private void refreshAll() {
        updateArrows();
        bindGoodInfo();
        updateRobButton();
    }
}
