/*
 * Builds a home-page section of discounted products with a "today" tab and a "tomorrow" tab, where
 * an optional top list of products takes over the today tab when it has products. setTehuiData
 * decides which tabs are visible and which list appears first. onClick switches tabs. showProducts
 * is the single place that updates tab selection and underlines and hands the products to one of
 * two horizontal RecyclerViews. The fields topListShown and todayChosen are shared with the item
 * click handlers, which read them to pick the analytics event. setServerTime must be called before
 * top-list items bind, because their countdowns are measured against it.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.holder.BaseRecyclerHolder;
import com.milenor.fashionfenke.ui.view.widget.countdown.TimeCountDownView;
import com.milenor.fashionfenke.util.ImageLoader;
import com.milenor.fashionfenke.util.image.callback.ValueCallback;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 特惠
 */
public class ExtravagantView extends BaseView implements View.OnClickListener {
    /**
     * Kept as a field because both inner adapters use it to inflate their item views.
     */
    private LayoutInflater inflater;
    private TextView todayTitle;
    private TextView tomorrowTitle;
    private View lineToday;
    private View lineTomorrow;
    private RecyclerView goodsList;
    private RecyclerView topGoodsList;
    private GoodsAdapter goodsAdapter;
    /**
     * Supplies the today and tomorrow sections. It is read again in onClick, so it must stay
     * non-null after setTehuiData.
     */
    private HomeInfo.HomeInfoData.TeHui teHuiInfo;
    /**
     * The top list. When it has products it replaces the today tab's title, click target and list.
     */
    private HomeInfo.HomeInfoData.LanmuGoods lanmuGoods;
    private boolean topListShown;     //当前是否显示吊顶列表
    private TopGoodsAdapter topGoodsAdapter;

    /**
     * True while the ordinary today list is selected, false for tomorrow. Only the item click
     * handlers read it, to choose between "home_favourable" and "home_preparation". Selecting the
     * top list leaves it unchanged.
     */
    private boolean todayChosen;
    /**
     * Fixed width of every item in both lists. It is set to two fifths of the shorter screen side,
     * so 1080 px gives 1080 * 2 / 5 = 432 px.
     */
    private int imageWidth;
    
    /**
     * Server time, multiplied by 1000 in the top-list countdown so it is compared in milliseconds
     * with the product start time. Until this is called it is 0.
     */
    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    private long serverTime;

    public ExtravagantView(Context context) {
        this(context, null);
    }

    public ExtravagantView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtravagantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        // Inflating with this view as the root attaches the layout directly, so the findViewById
        // calls in initViews find its children.
        inflater.inflate(R.layout.layout_extravagant, this);
        imageWidth = MyApplication.screenMinSide * 2 / 5;
        initViews();
    }

    private void initViews() {
        todayTitle = (TextView) findViewById(R.id.today);
        tomorrowTitle = (TextView) findViewById(R.id.tomorrow);
        lineToday = findViewById(R.id.line_today);
        lineTomorrow = findViewById(R.id.line_tomorrow);
        goodsList = (RecyclerView) findViewById(R.id.goodsList);
        topGoodsList = (RecyclerView) findViewById(R.id.topGoodsList);
        topGoodsAdapter = new TopGoodsAdapter();
        topGoodsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        topGoodsList.setAdapter(topGoodsAdapter);
        // Countdowns are stopped when a holder is recycled, so a reused holder doesn't keep
        // ticking for its old product. The cast holds because this list only creates
        // TopGoodsViewHolder.
        topGoodsList.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder recyclerView) {
                TopGoodsAdapter.TopGoodsViewHolder holder = (TopGoodsAdapter.TopGoodsViewHolder) recyclerView;
                if (holder != null) {
                    holder.stopCountDown();
                }
            }
        });

        goodsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        goodsList.setAdapter(goodsAdapter = new GoodsAdapter());
        // Posting defers sizing until after the first layout, when the titles have measured
        // widths. Each underline is half its title's width and 1 dp high, so a 120 px title gets a
        // 60 px line.
        lineToday.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setViewSize(lineToday, todayTitle.getMeasuredWidth() / 2,
                        getResources().getDimensionPixelOffset(R.dimen.dp_1));
                ViewUtils.setViewSize(lineTomorrow, tomorrowTitle.getMeasuredWidth() / 2,
                        getResources().getDimensionPixelOffset(R.dimen.dp_1));
            }
        });
    }

    /**
     * Binds both tabs and chooses the first list. teHuiInfo is dereferenced without a null check,
     * so it must be non-null, while lanmuGoods may be null or empty. A tab with no products is
     * hidden and loses its click listener.
     */
    public void setTehuiData(HomeInfo.HomeInfoData.TeHui teHuiInfo, HomeInfo.HomeInfoData.LanmuGoods lanmuGoods) {
        this.teHuiInfo = teHuiInfo;
        this.lanmuGoods = lanmuGoods;
        //绑定今天板块
        boolean isShowTop = false;
        boolean isShowtoday =false;
        // When the top list has products, the today tab only takes its title. No background image
        // is loaded and today's own products are ignored.
        if (null!= lanmuGoods && lanmuGoods.getProducts()!=null && !lanmuGoods.getProducts().isEmpty()){
            // 如果配置了吊顶，则展示吊顶的内容且使用吊顶的标题
            todayTitle.setText(lanmuGoods.getTitle());
            View todayRoot = findViewById(R.id.layout_today);
            todayRoot.setOnClickListener(this);
            todayRoot.setVisibility(View.VISIBLE);
            isShowTop = true;
        }
        else {
            if (teHuiInfo.getToday() != null && (teHuiInfo.getToday().getProducts() != null && !teHuiInfo.getToday().getProducts().isEmpty())) {
                todayTitle.setText(teHuiInfo.getToday().getTitle());
                if (!TextUtils.isEmpty(teHuiInfo.getToday().getTitle_background_url())) {
                    // The background image arrives through a callback. The callback looks the
                    // layout up again and replaces its background with the loaded bitmap.
                    ImageLoader.load(getContext(), teHuiInfo.getToday().getTitle_background_url(), new ValueCallback<Bitmap>() {
                        @Override
                        public void accept(Bitmap o) {
                            findViewById(R.id.layout_today).setBackgroundDrawable(new BitmapDrawable(o));
                        }
                    });
                }
                View todayRoot = findViewById(R.id.layout_today);
                todayRoot.setOnClickListener(this);
                todayRoot.setVisibility(View.VISIBLE);
                isShowtoday = true;
            } else {
                View todayRoot = findViewById(R.id.layout_today);
                todayRoot.setOnClickListener(null);
                todayRoot.setVisibility(View.GONE);
            }
        }

        //绑定明天板块
        boolean isShowTomorrow =false;
        if (teHuiInfo.getTomorrow() != null && (teHuiInfo.getTomorrow().getProducts() != null && !teHuiInfo.getTomorrow().getProducts().isEmpty())) {
            tomorrowTitle.setText(teHuiInfo.getTomorrow().getTitle());
            if (!TextUtils.isEmpty(teHuiInfo.getTomorrow().getTitle_background_url())) {
                ImageLoader.load(getContext(), teHuiInfo.getTomorrow().getTitle_background_url(), new ValueCallback<Bitmap>() {
                    @Override
                    public void accept(Bitmap o) {
                        findViewById(R.id.layout_tomorrow).setBackgroundDrawable(new BitmapDrawable(o));
                    }
                });
            }
            View tomorrowRoot = findViewById(R.id.layout_tomorrow);
            tomorrowRoot.setOnClickListener(this);
            tomorrowRoot.setVisibility(View.VISIBLE);
            isShowTomorrow = true;
        } else {
            View tomorrowRoot = findViewById(R.id.layout_tomorrow);
            tomorrowRoot.setOnClickListener(null);
            tomorrowRoot.setVisibility(View.GONE);
        }
        //如果有吊顶，优先显示吊顶
        if (isShowTop){
            // The flag must be set before showProducts, which reads it to pick the RecyclerView
            // and adapter.
            topListShown = true;
            showProducts(true, false, VISIBLE, GONE, lanmuGoods.getProducts());
        }else {
            //优先显示今天的
            todayChosen = isShowtoday;
            topListShown = false;
            // Today is selected only when it has products. isShowTop is always false on this
            // branch, so the ternary always yields today's products.
            if (isShowtoday) {
                showProducts(true, false, VISIBLE, GONE,
                        (isShowTop) ? lanmuGoods.getProducts() : teHuiInfo.getToday().getProducts());
            } else {
                // Reached when today has no products and tomorrow does. The tomorrow tab is then
                // shown as selected.
                showProducts(false, true, GONE, VISIBLE, teHuiInfo.getTomorrow().getProducts());
            }

            // The whole section is hidden only when neither today nor tomorrow has products. When
            // the top list is shown, this branch is skipped and the section stays visible.
            if (!isShowtoday && !isShowTomorrow) {
                this.setVisibility(GONE);
            }

        }


    }

    @Override
    public void onClick(View view) {
        // The today tab checks lanmuGoods again instead of reading topListShown, so while the top
        // list has products, tapping today always shows it. The tomorrow tab clears topListShown
        // if the top list was showing; otherwise it marks todayChosen false. Either way tomorrow's
        // products then go to the ordinary list.
        switch (view.getId()) {
            case R.id.layout_today:
                if (null!= lanmuGoods&&null!= lanmuGoods.getProducts() && !lanmuGoods.getProducts().isEmpty()){
                    // 切换为置顶列表
                    topListShown = true;
                    showProducts(true, false, VISIBLE, GONE, lanmuGoods.getProducts());
                }
                else {
                    todayChosen = true;
                    showProducts(true, false, VISIBLE, GONE, teHuiInfo.getToday().getProducts());
                }

                break;
            case R.id.layout_tomorrow:
                if (topListShown){
                    topListShown = false;
                } else {
                    todayChosen = false;
                }
                showProducts(false, true, GONE, VISIBLE, teHuiInfo.getTomorrow().getProducts());
                break;
        }
    }

    /**
     * The two booleans set the titles' selected state, and the two visibility ints show or hide
     * the underlines. topListShown must already be set, because it decides which list becomes
     * visible and receives datas. The hidden list keeps its previous data.
     */
    private void showProducts(boolean today, boolean tomorow, int visibilityToday,
                              int visibilityTomorrow, List<ProductInfoBean.ProductsInfoData.ProductsInfo> datas) {
        todayTitle.setSelected(today);
        tomorrowTitle.setSelected(tomorow);
        lineToday.setVisibility(visibilityToday);
        lineTomorrow.setVisibility(visibilityTomorrow);

        if (topListShown){
            topGoodsList.setVisibility(VISIBLE);
            goodsList.setVisibility(GONE);
            topGoodsAdapter.setProducts(datas);
        }
        else {
            topGoodsList.setVisibility(GONE);
            goodsList.setVisibility(VISIBLE);
            goodsAdapter.setProducts(datas);
        }
    }

    /**
     * Adapter for the top list. Its items show stock left and a countdown to the sale start
     * instead of prices.
     */
    public class TopGoodsAdapter extends RecyclerView.Adapter {

        private List<ProductInfoBean.ProductsInfoData.ProductsInfo> products;



        public void setProducts(List<ProductInfoBean.ProductsInfoData.ProductsInfo> products) {
            // The list is kept by reference, and every row is rebound after it is replaced.
            this.products = products;
            notifyDataSetChanged();
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = inflater.inflate(R.layout.item_top_goods, parent, false);
            return new TopGoodsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Both holder types extend BaseRecyclerHolder, so binding is delegated to bind.
            BaseRecyclerHolder realHolder = (BaseRecyclerHolder) holder;
            realHolder.bind(position);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items, so the adapter can be attached before any data is
            // set.
            return products == null ? 0 : products.size();
        }

        /**
         * Holds one top-list item. Its countdown is started in bind and stopped by the list's
         * recycler listener.
         */
        public class TopGoodsViewHolder extends BaseRecyclerHolder {
            private SimpleDraweeView image;
            private TextView dateLabel;
            private TextView brandName;
            private TextView stoneText;
            private TimeCountDownView countDown;
            private View itemView;
            private View maskView;

            public void stopCountDown() {
                if (null != countDown) {
                    countDown.stop();
                }
            }

            @Override
            public void bind(int position) {
                // The product is read from the adapter's current list by position, and the click
                // listener captures it for later use.
                final ProductInfoBean.ProductsInfoData.ProductsInfo product = products.get(position);
                // The query string asks the image host for a JPEG at quality 70.
                image.setImageURI(product.product_cover + "?x-oss-process=image/format,jpg/quality,q_70");
                // The label shows only when both text and type are present. Types "5", "2" and "3"
                // get the red background and "4" gets black; any other type leaves the background
                // as it was.
                if (!TextUtils.isEmpty(product.label_text) && !TextUtils.isEmpty(product.label_type)) {
                    dateLabel.setVisibility(View.VISIBLE);
                    if (product.label_type.equals("5")) {
                        dateLabel.setBackgroundResource(R.color.color_ff4545);
                    } else if (product.label_type.equals("2")) {
                        dateLabel.setBackgroundResource(R.color.color_ff4545);

                    } else if (product.label_type.equals("3")) {
                        dateLabel.setBackgroundResource(R.color.color_ff4545);
                    } else if (product.label_type.equals("4")) {
                        dateLabel.setBackgroundResource(R.color.black);

                    }

                    // Semicolons are removed from the label text, so "a;b" displays as "ab".
                    dateLabel.setText(product.label_text.replace(";", ""));
                } else {
                    dateLabel.setVisibility(View.GONE);
                }
                // The mask is reset to hidden first because holders are reused. It is then shown
                // again only for sold-out items.
                maskView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(product.total_quantity)) {
                    // The stock text is parsed as an int. "3" shows "仅剩3件", while "0", a negative
                    // number or an empty value shows "已售罄" with the mask.
                    int count = Integer.parseInt(product.total_quantity);
                    if (count > 0) {
                        stoneText.setText("仅剩" + product.total_quantity + "件");
                    } else {
                        maskView.setVisibility(View.VISIBLE);
                        stoneText.setText("已售罄");
                    }
                } else {
                    maskView.setVisibility(View.VISIBLE);
                    stoneText.setText("已售罄");
                }
                // Both the start time and the server time are scaled by 1000 before being handed
                // to the countdown.
                countDown.setTime(product.start_time * 1000L, serverTime * 1000L);
                // Each bind replaces the listener, so only the current product's completion sets
                // the "已开抢" text.
                countDown.setTimeCountDownCompleteLinstener(new TimeCountDownView.CountDownCompleteListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onComplete() {
                        countDown.setCompleteText("已开抢");
                    }
                });
                countDown.start();
                brandName.setText(product.designer_name);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        params.put("productID", String.valueOf(product.product_id));
                        params.put("productName", String.valueOf(product.product_name));
                        // Top-list clicks skip the tab event and record only
                        // "product_detail_enter". Ordinary clicks record the tab event first. Both
                        // then open the detail screen with the id as a string.
                        if (!topListShown) {
                            EventTracker.getInstance().recordEventWithParams(getContext(),
                                    (todayChosen) ? "home_favourable" : "home_preparation", params);
                        }
                        EventTracker.getInstance().recordEventWithParams(getContext(), "product_detail_enter", params);
                        ProductDetailActivity.launch(getContext(), product.product_id + "");
                    }
                });
            }

            /**
             * Fixes the item width to imageWidth and lets the height wrap its content.
             */
            public TopGoodsViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                image = (SimpleDraweeView) itemView.findViewById(R.id.goods_image);
                dateLabel = (TextView) itemView.findViewById(R.id.vip_date);
                brandName = (TextView) itemView.findViewById(R.id.brandName);
                stoneText = (TextView) itemView.findViewById(R.id.goods_stone);
                countDown = (TimeCountDownView) itemView.findViewById(R.id.timeCountDown);
                maskView = itemView.findViewById(R.id.menban);
                ViewUtils.setViewSize(itemView, imageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The mask is sized after layout so it matches the item's measured width and
                // height and covers the whole item.
                maskView.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewUtils.setViewSize(maskView, TopGoodsViewHolder.this.itemView.getWidth(),
                                TopGoodsViewHolder.this.itemView.getHeight());
                    }
                });

            }
        }
    }

    /**
     * Adapter for the ordinary today and tomorrow lists. Its items show the designer name, the
     * struck-through line price and the selling price.
     */
    public class GoodsAdapter extends RecyclerView.Adapter {

        private List<ProductInfoBean.ProductsInfoData.ProductsInfo> products;

        public void setProducts(List<ProductInfoBean.ProductsInfoData.ProductsInfo> products) {
            this.products = products;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = inflater.inflate(R.layout.item_extravagant, parent, false);
            return new GoodsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BaseRecyclerHolder realHolder = (BaseRecyclerHolder) holder;
            realHolder.bind(position);
        }

        @Override
        public int getItemCount() {
            return products == null ? 0 : products.size();
        }

        /**
         * Holds one ordinary item. Its label, price and click handling mirror the top-list holder,
         * but it has no countdown or stock mask.
         */
        class GoodsViewHolder extends BaseRecyclerHolder {
            private View itemView;
            private SimpleDraweeView image;
            private TextView dateLabel;
            private TextView typeText;
            private TextView crossPrice;
            private TextView price;

            public GoodsViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                image = (SimpleDraweeView) itemView.findViewById(R.id.goods_image);
                dateLabel = (TextView) itemView.findViewById(R.id.vip_date);
                typeText = (TextView) itemView.findViewById(R.id.shop_goodsType);
                crossPrice = (TextView) itemView.findViewById(R.id.tv_cross_goodsPrice);
                price = (TextView) itemView.findViewById(R.id.shop_goodsPrice);
                ViewUtils.setViewSize(itemView, imageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void bind(int position) {
                // Looks up the product by position in the current list. The click listener below
                // keeps that product.
                final ProductInfoBean.ProductsInfoData.ProductsInfo product = products.get(position);
                image.setImageURI(product.product_cover + "?x-oss-process=image/format,jpg/quality,q_70");
                // The same label rules as the top list apply: red for "5", "2" and "3", black for
                // "4", and no change for other types.
                if (!TextUtils.isEmpty(product.label_text) && !TextUtils.isEmpty(product.label_type)) {
                    dateLabel.setVisibility(View.VISIBLE);
                    if (product.label_type.equals("5")) {
                        dateLabel.setBackgroundResource(R.color.color_ff4545);
                    } else if (product.label_type.equals("2")) {
                        dateLabel.setBackgroundResource(R.color.color_ff4545);

                    } else if (product.label_type.equals("3")) {
                        dateLabel.setBackgroundResource(R.color.color_ff4545);
                    } else if (product.label_type.equals("4")) {
                        dateLabel.setBackgroundResource(R.color.black);

                    }

                    dateLabel.setText(product.label_text.replace(";", ""));
                } else {
                    dateLabel.setVisibility(View.GONE);
                }
                typeText.setText(product.designer_name);
                // With no line price the view becomes INVISIBLE rather than GONE, so it keeps its
                // space in the item layout.
                if (TextUtils.isEmpty(product.line_price)) {
                    crossPrice.setVisibility(View.INVISIBLE);
                } else {
                    crossPrice.setVisibility(View.VISIBLE);
                    Paint paint = crossPrice.getPaint();
                    paint.setAntiAlias(true);
                    // setFlags replaces all of the paint's flags, leaving only strike-through and
                    // anti-aliasing.
                    paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    crossPrice.setText("¥" + CommonUtils.formatStringInteger(product.line_price));
                }

                price.setText("¥" + CommonUtils.formatStringInteger(product.show_price));

                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> params = new HashMap<>();
                        params.put("productID", String.valueOf(product.product_id));
                        params.put("productName", String.valueOf(product.product_name));
                        // The tab event is skipped while the top list is shown, and todayChosen
                        // picks the event name otherwise.
                        if (!topListShown) {
                            EventTracker.getInstance().recordEventWithParams(getContext(),
                                    (todayChosen) ? "home_favourable" : "home_preparation", params);
                        }
                        EventTracker.getInstance().recordEventWithParams(getContext(), "product_detail_enter", params);
                        ProductDetailActivity.launch(getContext(), product.product_id + "");
                    }
                });
            }
        }
    }
}
