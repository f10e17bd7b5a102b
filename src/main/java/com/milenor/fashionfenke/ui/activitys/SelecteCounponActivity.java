/*
 * Lets the user choose a checkout discount from two tabs, a coupon list and a coupon code input.
 * The caller's extras (pay amount, preselected coupon id, sku and cart ids, code-enable flag,
 * existing code) are read in onCreate before any view is built, because both page views are
 * configured from them. Both page views get this activity as callback; onItemAction handles
 * request codes 102, 103 and 104. Code 102 rewrites the first tab title with a count, while 103
 * and 104 end the activity with RESULT_OK and the chosen coupon info and code. The adapter serves
 * the views kept in pages, and tab changes call onPageHide and onPageShow on them in turn.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.CouponBean;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.layout.coupon.CouponsCodeInputView;
import com.milenor.fashionfenke.ui.view.layout.coupon.SelectedCouponView;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;
import com.brinetor.app.view.viewpagerindicator.indicator.ScrollIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.slidebar.ColorBar;
import com.brinetor.app.view.viewpagerindicator.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

public class SelecteCounponActivity extends BaseActivity implements
        OnItemActionListener,
        IndicatorViewPager.OnIndicatorPageChangeListener {

    //	结算的时候传入的使用优惠券
    private static final String USE_COUPON_KEY = "key_useconpon";
    private static final String COUPON_ID_KEY = "key_couponid";
    private static final String SKU_ID_KEY = "key_skuid";
    private static final String CART_IDS_KEY = "key_cartids";
    private static final String CODE_ENABLE_KEY = "key_codeenable";
    /**
     * 优惠券信息
     */
    public static final String COUPON_INFO_KEY = "key_couponinfo";

    /**
     * 优惠券编码
     */
    public static final String COUPON_CODE_KEY = "key_couponcode";

    /**
     * 已选择的优惠券列表
     */
    private SelectedCouponView couponView;
    /**
     * Passed unchanged to the coupon list as its pay amount.
     */
    private String useCoupon;
    private String couponId;
    /**
     * Holds the last count reported with request code 102; it stays 0 until then.
     */
    private int couponCount;
    private String skuId;
    private String cartIds;
    private ScrollIndicatorView indicatorView;
    private ViewPager viewPager;
    private IndicatorViewPager indicator;
    /**
     * Loaded from resources in setupTabs; entry 0 is rewritten with a count, so the tab and page
     * name read from this array, not the resource.
     */
    private String[] tabTitles;
    /**
     * Index order must match the tabs: 0 is the coupon list, 1 the code input; the adapter and the
     * page change listener both index into this list.
     */
    private List<BaseView> pages;
    private CouponTabAdapter tabAdapter;
    private CouponsCodeInputView codeInputView;
    /**
     * Falls back to 0 when the caller put no flag in the intent.
     */
    private int codeEnable;
    private String couponCode;

    /**
     * Starts for a result, so the caller receives the chosen coupon and code in onActivityResult
     * under the given requestCode.
     */
    public static void start(Activity activity, String couponId, String useCoupon,
                             String skuId, String cartIds, int codeEnable,
                             String couponCode, int requestCode) {
        Intent intent = new Intent(activity, SelecteCounponActivity.class);
        intent.putExtra(USE_COUPON_KEY, useCoupon);
        intent.putExtra(COUPON_ID_KEY, couponId);
        intent.putExtra(SKU_ID_KEY, skuId);
        intent.putExtra(CODE_ENABLE_KEY, codeEnable);
        intent.putExtra(CART_IDS_KEY, cartIds);
        intent.putExtra(COUPON_CODE_KEY, couponCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectecounpon);
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        codeEnable = intent.getIntExtra(CODE_ENABLE_KEY, 0);
        useCoupon = intent.getStringExtra(USE_COUPON_KEY);
        couponId = intent.getStringExtra(COUPON_ID_KEY);
        skuId = intent.getStringExtra(SKU_ID_KEY);
        cartIds = intent.getStringExtra(CART_IDS_KEY);
        couponCode = intent.getStringExtra(COUPON_CODE_KEY);
    }

    private void initViews() {
        initTitleBar();
        pages = new ArrayList<BaseView>();

        //tab1优惠券
        couponView = new SelectedCouponView(this);
        couponView.setPayMode(1);
        couponView.setCallBack(this);
        couponView.setSkuAndCartId(skuId, cartIds);
        couponView.setPayAmount(useCoupon);
        // A preselected coupon is set only when an id was passed; an empty or missing id leaves
        // the list without a selection.
        if (!TextUtils.isEmpty(couponId)) {
            couponView.setSelectedCouponId(couponId);
        }
        couponView.onPageShow();

        //tab2优惠码
        codeInputView = new CouponsCodeInputView(this);
        codeInputView.setCallBack(this);
        codeInputView.setCodeEnable(codeEnable);
        // A null code from the intent is turned into an empty string before reaching the input
        // view.
        codeInputView.setCouponCode(TextUtils.isEmpty(couponCode) ? "" : couponCode);

        addPages();
        setupTabs();
    }

    private void addPages() {
        pages.add(couponView);
        pages.add(codeInputView);
    }

    private void setupTabs() {
        indicatorView = (ScrollIndicatorView) findViewById(R.id.select_indicator);
        viewPager = (ViewPager) findViewById(R.id.select_viewPager);
        // With only two pages, a limit of 1 keeps both page views alive while either is shown.
        viewPager.setOffscreenPageLimit(1);

        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.black),
                getResources().getColor(R.color.color_9)));

        tabTitles = getResources().getStringArray(R.array.select_coupon_tab_title);
        indicatorView.setSplitAuto(true);
        indicator = new IndicatorViewPager(indicatorView, viewPager);
        indicator.setIndicatorScrollBar(new ColorBar(SelecteCounponActivity.this,
                getResources().getColor(R.color.color_231915), 6));
        tabAdapter = new CouponTabAdapter();
        indicator.setAdapter(tabAdapter);
        // An existing coupon code opens the code tab first; otherwise the coupon list is shown,
        // and the page name follows the chosen tab.
        if (TextUtils.isEmpty(couponCode)) {
            indicator.setCurrentItem(0, false);
            pages.get(0).onPageShow();
            setPageName(tabTitles[0]);
        } else {
            indicator.setCurrentItem(1, false);
            pages.get(1).onPageShow();
            setPageName(tabTitles[1]);
        }
        indicator.setOnIndicatorPageChangeListener(this);
    }

    private void initTitleBar() {
        TextView tv_top_title = (TextView) findViewById(R.id.top_title);
        ImageButton back = (ImageButton) findViewById(R.id.button_left);
        back.setImageResource(R.drawable.icon_black_arrow_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        tv_top_title.setText(getString(R.string.please_choose_coupons));
    }

    @Override
    public void onItemAction(int requestCode, Object data) {
        // Stays null when neither a coupon nor a code is chosen, so the caller then gets RESULT_OK
        // with no data.
        Intent intent = null;
        switch (requestCode) {
            case 102:
                if (data == null) {
                    return;
                }
                // The callback must pass an Integer here; any other non-null type fails the cast.
                couponCount = (Integer) data;
                // The base title is reloaded from resources each time so counts are never appended
                // twice; a count of 3 gives base plus "(3)", and a later 0 restores the plain
                // base.
                tabTitles[0] = getResources().getStringArray(R.array.select_coupon_tab_title)[0];
                if (couponCount != 0) {
                    tabTitles[0] = tabTitles[0] + "(" + couponCount + ")";
                }

                setPageName(tabTitles[0]);
                tabAdapter.notifyDataSetChanged();
                break;

            case 103:
                //清空已经选择的优惠码
                codeInputView.setCouponCode("");
                CouponBean.CouponData.CouponInfo couponInfo = couponView.getSelectedCounpon();
                if (couponInfo != null || !TextUtils.isEmpty(codeInputView.getCouponCode())) {
                    intent = new Intent();
                    intent.putExtra(COUPON_INFO_KEY, couponInfo);
                    intent.putExtra(COUPON_CODE_KEY, codeInputView.getCouponCode());
                }
                setResult(RESULT_OK, intent);
                finish();
                break;

            case 104:
                // Passes -100 to the coupon view before its selection is read for the result.
                couponView.setSelectionPosition(-100);
                //判断是否有优惠码,如果有保留被选中的优惠券，否则冲销
                if (couponView.getSelectedCounpon() != null
                        || !TextUtils.isEmpty(codeInputView.getCouponCode())) {
                    intent = new Intent();
                    intent.putExtra(COUPON_CODE_KEY, codeInputView.getCouponCode());
                    intent.putExtra(COUPON_INFO_KEY, couponView.getSelectedCounpon());
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onIndicatorPageChange(int lastIndex, int currentIndex) {
        // Both indexes go straight into pages, so they must stay within its two entries.
        pages.get(lastIndex).onPageHide();
        pages.get(currentIndex).onPageShow();
        setPageName(tabTitles[currentIndex]);
    }

    /**
     * Supplies tab labels from tabTitles and page views from pages; both must have the same
     * length, since getCount uses only the title array.
     */
    class CouponTabAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {

        private LayoutInflater inflater;

        CouponTabAdapter() {
            super();
            inflater = LayoutInflater.from(SelecteCounponActivity.this);
        }

        @Override
        public int getCount() {
            return tabTitles != null ? tabTitles.length : 0;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Tab views are reused when given back; the layout's root must be a TextView because
            // of the cast below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_simple_tab, container, false);
            }
            TextView mCampaignsTab = (TextView) convertView;
            mCampaignsTab.setText(tabTitles[position]);
            return convertView;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // Page views are the fixed instances in pages; one is added to the container only
                // when the pager has no view to reuse.
                convertView = pages.get(position);
                container.addView(convertView);
            }
            return convertView;
        }
    }
}
