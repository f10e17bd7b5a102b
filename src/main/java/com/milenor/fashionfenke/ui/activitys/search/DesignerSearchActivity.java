/*
 * Shows a designer's goods in three tabs, each a ShopDesignerGoodsListView for the same designer
 * id, switched through a scroll indicator bound to a ViewPager. launch passes the title and the
 * designer id as strings, and onCreate parses the id before it builds the title bar and the pager.
 * The tab titles come from a string array resource, and TabAdapter pairs them with the views list.
 * When IndicatorViewPager reports a tab change, the previous view is hidden and the new one is
 * shown through the BaseView page callbacks.
 */
package com.milenor.fashionfenke.ui.activitys.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.adapter.TabAdapter;
import com.milenor.fashionfenke.ui.view.layout.ShopDesignerGoodsListView;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.view.viewpagerindicator.indicator.ScrollIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.transition.OnTransitionTextListener;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;
import com.brinetor.app.view.viewpagerindicator.indicator.slidebar.ScrollBar;
import com.brinetor.app.view.viewpagerindicator.indicator.slidebar.DrawableBar;

import java.util.ArrayList;
import java.util.List;

public class DesignerSearchActivity extends BaseActivity implements IndicatorViewPager.OnIndicatorPageChangeListener{


    public static final String TITLE_KEY = "title_key";
    public static final String DESIGNER_ID_KEY = "designerid_key";

    private ScrollIndicatorView indicator;

    private ViewPager viewPager;

    /**
     * Holds the tab pages in tab order, and onIndicatorPageChange looks up its indexes here. The
     * list therefore needs an entry for every index the indicator can report.
     */
    private List<View> views = new ArrayList<>();

    private IndicatorViewPager helper;
    private TabAdapter adapter;

    private int designerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designersearch);

        String designerStr = getIntent().getStringExtra(DESIGNER_ID_KEY);
        // The extra arrives as a string. An empty, missing or non-numeric value gives 0.
        designerId = CommonUtils.parseInt(designerStr);

        initViews();
    }

    private void initViews() {
        setMessage(getIntent().getStringExtra(TITLE_KEY));

        // The back-arrow button in the title bar finishes the activity.
        setPositiveButton(R.drawable.icon_black_arrow_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initViews also builds the pager, so it must run after designerId is read.
        initViewPager();
    }

    private void initViewPager() {
        indicator = (ScrollIndicatorView) findViewById(R.id.shop_indicator);
        viewPager = (ViewPager) findViewById(R.id.shop_viewPager);

        String[] strTitles = getResources().getStringArray(R.array.shop_tabs_search_designer_titles);

        loadViews();
        adapter = new TabAdapter(this,strTitles,views);

        // Selected and unselected tab text use the same black colour, so the text colour does not
        // change during a tab transition.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.black),getResources().getColor(R.color.black)));
        // A limit of 4 is larger than the three pages, so the pager keeps every tab view in memory
        // once it has been created.
        viewPager.setOffscreenPageLimit(4);
        helper = new IndicatorViewPager(indicator, viewPager);
        // The bar under the selected tab is drawn from a drawable and centred on the tab.
        helper.setIndicatorScrollBar(new DrawableBar(getApplicationContext(), R.drawable.icon_double_line, ScrollBar.Gravity.CENTENT));
        helper.setAdapter(adapter);
        // Selecting the first tab here does not reach onIndicatorPageChange, which is registered
        // afterwards. The first tab is therefore shown by the explicit onPageShow call.
        helper.setCurrentItem(0,false);

        ((BaseView)views.get(0)).onPageShow();

        helper.setOnIndicatorPageChangeListener(this);
    }

    public static void launch(Context context,String title  ,String designerId) {
        Intent intent = new Intent(context,DesignerSearchActivity.class);
        intent.putExtra(TITLE_KEY,title);
        intent.putExtra(DESIGNER_ID_KEY,designerId);
        context.startActivity(intent);
    }

    private void loadViews() {
        // The second argument (4, 5 or 6) is passed unchanged to each list view, and
        // ShopDesignerGoodsListView alone decides what it selects. Each view gets the designer id
        // that was parsed in onCreate.
        views.add(new ShopDesignerGoodsListView(this, 4).setDesignerId(designerId));
        views.add(new ShopDesignerGoodsListView(this, 5).setDesignerId(designerId));
        views.add(new ShopDesignerGoodsListView(this, 6).setDesignerId(designerId));
    }

    @Override
    public void onIndicatorPageChange(int previousIndex, int currentIndex) {

        // The previous tab is hidden before the new one is shown. views.get throws for any index
        // outside 0 to 2, so the indicator must not report more tabs than loadViews adds.
        BaseView view = (BaseView) views.get(previousIndex);
        if (view != null) {
            view.onPageHide();
        }

        BaseView nowView = (BaseView) views.get(currentIndex);
        if (nowView != null) {
            nowView.onPageShow();
        }
    }

}
