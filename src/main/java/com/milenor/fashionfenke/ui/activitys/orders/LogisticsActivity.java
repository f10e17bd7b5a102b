/*
 * Shows shipment tracking for one order, with one page per delivery package behind a tab
 * indicator. onCreate reads the order number and source from the launching intent, builds the
 * title bar and the indicator-plus-pager, and then requests the trace; if no user is logged in, it
 * opens the login screen instead. handleResponse turns the reply into LogisticView pages and "包裹"
 * tab titles in the shared pages and tabTitles lists, which the inner LogisticsTabAdapter reads by
 * position, and then refreshes the adapter. The activity registers with LifecycleNotifier on
 * create and unregisters on destroy, and it reloads when onLifecycleStart sees a different user.
 */
package com.milenor.fashionfenke.ui.activitys.orders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.LogisticBean;
import com.milenor.fashionfenke.entity.LogisticBean.LogisticsData;
import com.milenor.fashionfenke.entity.LogisticBean.LogisticsData.Deliveries;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.view.layout.order.LogisticView;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.numeral.ChineseNumberFormatter;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;
import com.brinetor.app.view.viewpagerindicator.indicator.ScrollIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.slidebar.ColorBar;
import com.brinetor.app.view.viewpagerindicator.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查看物流界面
 */

public class LogisticsActivity extends BaseActivity implements LifecycleNotifier.LifecycleListener,
        IndicatorViewPager.OnIndicatorPageChangeListener {

    /**
     * Intent extra key for the source value; only start() writes it.
     */
    private static final String keyFrom = "key_from";
    public static final String orderNoKey = "orderno_key";

    /**
     * Request code passed to startRequestDeferred and matched again in handleResponse.
     */
    private static final int logisticsRequestCode = 1;

    /**
     * Kept parallel with tabTitles, so index i of pages is the page for tab title i.
     */
    private List<View> pages = new ArrayList<>();
    private ViewPager viewPager;
    private IndicatorViewPager indicatorController;
    private ScrollIndicatorView indicatorView;
    private LogisticsTabAdapter tabAdapter;

    private List<String> tabTitles = new ArrayList<String>();

    /**
     * A value of "1" selects the logisticsdetail title; any other value, including null when the
     * extra is absent, selects the look-logistics title.
     */
    private String source;
    private String orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        // Must run before initViews, because setupTitleBar reads source to pick the title.
        readIntentExtras();
        initViews();
        loadLogistics();
        // Registered for the activity's whole lifetime and paired with removeListener in
        // onDestroy.
        LifecycleNotifier.getInstance().addListener(this);
    }

    private void initViews() {
        setupTitleBar();
        setupIndicator();
    }

    private void setupIndicator() {
        indicatorView = (ScrollIndicatorView) findViewById(R.id.logistics_indicator);
        viewPager = (ViewPager) findViewById(R.id.logistics_viewPager);

        // Tab text changes between the two colours and between sizes 15.6 (12 × 1.3) and 12 as the
        // selection moves.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(
                getResources().getColor(R.color.black),
                getResources().getColor(R.color.color_6))
                .setSize(12 * 1.3f, 12));

        // The underline bar's 1.5dp thickness is converted to pixels by DimenUtils.
        ColorBar scrollBar = new ColorBar(this,
                getResources().getColor(R.color.color_231915),
                DimenUtils.dp2px(this, 1.5f));
        indicatorView.setScrollBar(scrollBar);
        indicatorView.setSplitAuto(true);
        indicatorController = new IndicatorViewPager(indicatorView, viewPager);
        indicatorController.setOnIndicatorPageChangeListener(this);
        // The adapter is kept in tabAdapter so showLogistics can notify it later; it starts with a
        // count of 0 because tabTitles is still empty.
        indicatorController.setAdapter(tabAdapter = new LogisticsTabAdapter());
    }

    @SuppressWarnings("deprecation")
    private void setupTitleBar() {
        // TextUtils.equals accepts null, so a missing extra falls through to the else branch.
        if (TextUtils.equals(source, "1"))
            setMessageRes(R.string.logisticsdetail);
        else setMessageRes(R.string.order_lookLogistics_title);
        setPositiveButton(R.drawable.icon_black_arrow_left,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        orderNo = intent.getStringExtra(orderNoKey);
        source = intent.getStringExtra(keyFrom);
    }

    private void loadLogistics() {
        // With no login, no request is sent and the pages stay as they were.
        if (!UserManager.getInstance(this).isLogin()) {
            LoginNavigator.startLogin(this);
            return;
        }
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        params.put("order_no", orderNo);
        params.put("uid", UserManager.getInstance(this).getUid());
        startRequestDeferred(logisticsRequestCode, NetApi.get("order/getOrderTrace", params, LogisticBean.class));
    }

    /**
     * Static launcher; the from value becomes source, and passing "1" selects the detail title.
     */
    public static void start(Context context, String ordeNo, String from) {
        Intent intent = new Intent(context, LogisticsActivity.class);
        intent.putExtra(orderNoKey, ordeNo);
        intent.putExtra(keyFrom, from);
        context.startActivity(intent);
    }

    /**
     * Required by the interface; page changes need no action here.
     */
    @Override
    public void onIndicatorPageChange(int previsousPosition, int currentPosition) {
    }

    @Override
    public void handleResponse(int requestType, Response response) {
        // For every request type, super runs first and then tracking and the loading display end,
        // before the code dispatches on the type.
        super.handleResponse(requestType, response);
        stopTracking();
        hideLoading();
        switch (requestType) {
            case logisticsRequestCode:
                // When the token handler reports an invalid token, the error dialog is still shown
                // and the response is not processed further.
                if (InvalidTokenHandler.handleInvalidToken(this, response)) {
                    showError(response);
                    return;
                }
                if (response.isSuccess()) {
                    // The cast holds because the request was made with LogisticBean.class as its
                    // response type.
                    LogisticBean bean = (LogisticBean) response;
                    if (bean.getData() != null) {
                        showLogistics(bean.getData());
                    } else {
                        // A successful reply without data shows a text message instead of pages.
                        setLoadingText(getString(R.string.has_no_logistic_info));
                    }
                } else {
                    showError(response);
                }
                break;
            default:
                break;
        }
    }

    private void showLogistics(LogisticsData data) {
        // Null or empty traces return at once, which leaves earlier pages and titles untouched.
        if (data.getTraces() == null || data.getTraces().isEmpty()) return;
        List<Deliveries> deliveries = data.getTraces();
        // Clearing first makes a retry or user-switch reload replace the pages rather than append
        // to them.
        pages.clear();
        tabTitles.clear();
        int size = deliveries.size();
        // The offscreen limit equals the package count, so every package page stays built; for
        // example, 3 packages give a limit of 3.
        viewPager.setOffscreenPageLimit(size);
        // A single package with no products hides the tab bar and gets one page titled with index
        // 1.
        if (size == 1 && (deliveries.get(0).getProducts() == null || deliveries.get(0).getProducts().isEmpty())) {
            findViewById(R.id.layout_tabs).setVisibility(View.GONE);
            Deliveries delivery = deliveries.get(0);
            LogisticView view = new LogisticView(this);
            view.setData(delivery);
            pages.add(view);
            tabTitles.add("包裹" + ChineseNumberFormatter.toChineseNumber(1));
        } else {
            // Otherwise each delivery gets a page, and its title uses the 1-based index; 3
            // deliveries give titles for 1, 2 and 3.
            for (int i = 0; i < deliveries.size(); i++) {
                Deliveries delivery = deliveries.get(i);
                LogisticView view = new LogisticView(this);
                view.setData(delivery);
                pages.add(view);
                tabTitles.add("包裹" + ChineseNumberFormatter.toChineseNumber(i + 1));
            }
            // 如果只有一个包裹，隐藏子导航
            if (deliveries.size() == 1) {
                findViewById(R.id.layout_tabs).setVisibility(View.GONE);
                // The indicator is resized to MyApplication.screenMinSide / 2 and MATCH_PARENT;
                // for example, a value of 1080 gives 540.
                ViewUtils.setViewSize(indicatorView, MyApplication.screenMinSide / 2, LayoutParams.MATCH_PARENT);
            }
        }
        // Notifying makes the adapter re-read the tabTitles count and the pages list.
        tabAdapter.notifyDataSetChanged();
    }

    /**
     * The retry button calls loadLogistics again, which also re-checks the login.
     */
    private void showError(Response response) {
        // Network errors get the no-wifi icon.
        showConfirmDialog(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty,
                response.getErrorMessage(),
                getString(R.string.try_again),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadLogistics();
                    }
                }, response.isNetWorkError());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate.
        LifecycleNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onLifecycleStart() {
        // When the current user differs, the trace is requested again for the new account, or the
        // login screen opens.
        if (!UserManager.getInstance(this).isSameUser()) {
            loadLogistics();
        }
    }

    @Override
    public void onLifecycleStop() {
    }

    /**
     * Reads the outer activity's tabTitles and pages directly, so it only reflects them after
     * notifyDataSetChanged.
     */
    public class LogisticsTabAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {

        private LayoutInflater inflater;

        public LogisticsTabAdapter() {
            inflater = LayoutInflater.from(LogisticsActivity.this);
        }

        @Override
        public int getCount() {
            // The tab count is the number of titles, which is 0 before any trace is shown.
            return tabTitles != null ? tabTitles.size() : 0;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The inflated root is cast to TextView below, so the root of layout_simple_tab
                // must be a TextView.
                convertView = inflater.inflate(R.layout.layout_simple_tab, parent,
                        false);
            }
            ((TextView) convertView).setText(tabTitles.get(position));
            return convertView;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Pages are built ahead of time in showLogistics; a convertView that is passed in
                // is returned as it is.
                convertView = pages.get(position);
            }
            return convertView;
        }

    }

}
