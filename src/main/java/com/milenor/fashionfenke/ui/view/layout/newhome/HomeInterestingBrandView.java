/*
 * Home section that either shows a horizontal list of goods or a prompt layout in its place.
 * setGoodsData picks the state: missing data, or a missing or empty product list, shows the
 * prompt; otherwise the products go to the adapter and the list layout is shown. The settings
 * button's label follows the current state, and tapping it records an event and opens the brand
 * list. The more button opens the product list for logged-in users and sends everyone else to
 * login.
 */
package com.milenor.fashionfenke.ui.view.layout.newhome;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.home.HomeInterestingProductBean.HomeInterestingGoodsData.LanmuGoods;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.newbrand.NewAllBrandListlActivity;
import com.milenor.fashionfenke.ui.activitys.product.ProductsListActivity;
import com.milenor.fashionfenke.ui.adapter.InterestingGoodsAdapter;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.brinetor.app.base.BaseView;

public class HomeInterestingBrandView extends BaseView implements View.OnClickListener {

    private TextView settingButton;
    private TextView titleText;
    private TextView moreButton;
    private RecyclerView goodsList;
    private InterestingGoodsAdapter brandAdapter;

    public HomeInterestingBrandView(Context context) {
        this(context, null);
    }

    public HomeInterestingBrandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeInterestingBrandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates before initViews, whose findViewById calls need the layout in place.
        LayoutInflater.from(context).inflate(R.layout.layout_homeinterestingbrand, this);
        initViews();
    }

    private void initViews() {
        settingButton = (TextView) findViewById(R.id.btn_setting_brands);
        titleText = (TextView) findViewById(R.id.title);
        moreButton = (TextView) findViewById(R.id.more);
        goodsList = (RecyclerView) findViewById(R.id.goodsList);
        settingButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        // Horizontal, not reversed, so cells scroll sideways in list order.
        goodsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        brandAdapter = new InterestingGoodsAdapter(getContext());
        // Each cell is two-fifths of the shorter screen side, e.g. 432 px for 1080, so about two
        // and a half cells are visible.
        brandAdapter.setCellWidth(MyApplication.screenMinSide * 2 / 5);
        goodsList.setAdapter(brandAdapter);
    }

    /**
     * The two layouts are never shown together, and the settings label is switched to match each
     * state.
     */
    public void showInteresting() {
        findViewById(R.id.layout_no_intersting).setVisibility(View.GONE);
        findViewById(R.id.layout_intersting).setVisibility(View.VISIBLE);
        settingButton.setText(getContext().getString(R.string.update_interesting_brand));
    }

    public void showNoInteresting() {
        findViewById(R.id.layout_no_intersting).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_intersting).setVisibility(View.GONE);
        settingButton.setText(getContext().getString(R.string.setting_interesting));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setting_brands:
                EventTracker.getInstance().recordSimpleEvent(getContext(),"recommend_designer");
                NewAllBrandListlActivity.start(getContext());
                break;
            case R.id.more:
                // Only logged-in users reach the product list; others are sent to login.
                if (UserManager.getInstance(getContext()).isLogin()) {
                    ProductsListActivity.launch(getContext());
                } else {
                    LoginNavigator.navigateToLogin(getContext());
                }
                break;
        }
    }

    public void setGoodsData(LanmuGoods goodsData) {
        // Every empty case falls back to the prompt layout without clearing the adapter, which
        // keeps any items it was given before.
        if (goodsData == null || goodsData.getProducts() == null || goodsData.getProducts().isEmpty()) {
            showNoInteresting();
            return;
        }
        brandAdapter.setItems(goodsData.getProducts());
        showInteresting();
    }
}
