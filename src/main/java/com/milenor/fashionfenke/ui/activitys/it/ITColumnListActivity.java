/*
 * Lists the columns of one news type in a horizontal pull-to-refresh pager, linked to a cover-flow
 * tab strip. Three progress bars show the exponents of the current column. loadColumns requests a
 * page of columns, and handleResponse passes the reply to bindColumns. bindColumns reverses each
 * page and inserts it at the front of columnList, so pages loaded later sit further to the left.
 * rebuildPages then makes one content view per column, and page or tab selection keeps the tab,
 * title, arrows, bars and currentIndex in step. The toolbar calendar opens ITColumnDetailActivity
 * for a chosen day, and a lifecycle listener reloads page 1 on each start notification.
 */
package com.milenor.fashionfenke.ui.activitys.it;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ToxicBakery.viewpager.transforms.ZoomOutTranformer;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.ITColumnListBean;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.adapter.BaseViewPagerAdapter2;
import com.milenor.fashionfenke.ui.adapter.ColumnTabAdapter;
import com.milenor.fashionfenke.ui.view.layout.ITColumnListContentView;
import com.milenor.fashionfenke.ui.view.popup.CalendarPopup;
import com.milenor.fashionfenke.ui.view.popup.OptionPopup;
import com.milenor.fashionfenke.ui.view.widget.gallery.FancyCoverFlow;
import com.milenor.fashionfenke.ui.view.widget.springprogress.ITHotProgressView;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.brinetor.app.base.BaseFragmentActivity;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;
import com.brinetor.app.view.pulltorefresh.PullToRefreshHorizontalViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ITColumnListActivity extends BaseFragmentActivity implements LifecycleNotifier.LifecycleListener, OptionPopup.OnOptionSelectedListener {
    private static final String EXTRA_NEWS_TITLE = "key_news_title";
    private static final String EXTRA_NEWS_TYPE = "key_news_type";
    private static final int REQUEST_REFRESH = 1;
    private static final int REQUEST_MORE = 2;
    private int newsType;
    private String newsTitle;
    /**
     * hasMore is true only when a page comes back full. For example, a reply of 10 items keeps
     * loading possible, while 7 items stop it.
     */
    private int pageSize = 10;
    /**
     * Reset to 1 on refresh and incremented after every non-empty page, so it always names the
     * next page to ask for.
     */
    private int currentPage = 1;
    /**
     * Ordered so that each newly loaded page goes in front. Tabs, pages and currentIndex all index
     * into this list.
     */
    private List<ITColumnListBean.ITColumnListData.ITColumnInfo> columnList = new ArrayList<>();
    private FancyCoverFlow tabs;
    private ColumnTabAdapter tabAdapter;
    private BaseViewPagerAdapter2 pagerAdapter;
    private List<BaseView> pageViews = new ArrayList<>();
    private ViewPager viewPager;
    private boolean hasMore;
    /**
     * The position shared by the tabs, the pager, the arrows and updateExponents.
     */
    private int currentIndex;
    private ImageView arrowLeft, arrowRight;
    private TextView titleView;
    private ITHotProgressView hotProgress;
    private ITHotProgressView collocationProgress;
    private ITHotProgressView suitProgress;
    /**
     * Kept so the calendar popup reopens on the last picked day.
     */
    private CalendarDay selectedDay;
    private LinearLayout progressLayout;
    /**
     * Stays true until a non-empty list is bound, at which point the initial page is chosen once.
     */
    private boolean firstLoad = true;
    private PullToRefreshHorizontalViewPager contentPager;

    /**
     * newsType is a String that readIntent parses with Integer.parseInt. Null, empty or
     * non-numeric text becomes 0.
     */
    public static void start(Context context, String newsTitle, String newsType) {
        Intent intent = new Intent(context, ITColumnListActivity.class);
        intent.putExtra(EXTRA_NEWS_TYPE, newsType);
        intent.putExtra(EXTRA_NEWS_TITLE, newsTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itcolumnlist);
        // readIntent must run before initViews, because setupToolbar shows newsTitle.
        readIntent();
        initViews();
        // The first load sends page 1 through the deferred request path.
        loadColumns(true, true);
        //注册生命周期监听器
        LifecycleNotifier.getInstance().addListener(this);
    }

    private void initViews() {
        setupToolbar();
        tabs = (FancyCoverFlow) findViewById(R.id.layout_tabs);
        titleView = (TextView) findViewById(R.id.itName);
        contentPager = (PullToRefreshHorizontalViewPager) findViewById(R.id.layout_contents);
        progressLayout = (LinearLayout) findViewById(R.id.layout_hots_progress);
        hotProgress = (ITHotProgressView) findViewById(R.id.it_progress_hot);
        collocationProgress = (ITHotProgressView) findViewById(R.id.it_progress_baida);
        suitProgress = (ITHotProgressView) findViewById(R.id.it_progress_shiyong);
        hotProgress.setProgressHeight(20);
        collocationProgress.setProgressHeight(20);
        suitProgress.setProgressHeight(20);

        setupTabs();
        setupViewPager();
    }

    private void setupViewPager() {
        arrowLeft = (ImageView) findViewById(R.id.left);
        arrowRight = (ImageView) findViewById(R.id.right);

        Drawable progressBg = ContextCompat.getDrawable(this, R.drawable.img_it_tags_bg);
        // The width is the short screen side, and the height is two thirds of that plus the tag
        // background's height plus 10dp. For example, a short side of 1080 gives 720 + background
        // + 10dp.
        ViewUtils.setViewSize(contentPager, MyApplication.screenMinSide, MyApplication.screenMinSide * 2 / 3 + progressBg.getIntrinsicHeight() + DimenUtils.dp2px(this, 10.0F));
        viewPager = contentPager.getRefreshableView();

        contentPager.setMode(PullToRefreshBase.Mode.BOTH);
        contentPager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ViewPager>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ViewPager> refreshView) {
                // Pulling from the start edge loads the next page (REQUEST_MORE) while hasMore is
                // true; otherwise it only ends the refresh animation.
                if (hasMore) {
                    loadColumns(false, false);
                } else {
                    contentPager.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ViewPager> refreshView) {
                // Pulling from the end edge reloads page 1 and replaces the list.
                loadColumns(true, false);
            }
        });
        pagerAdapter = new BaseViewPagerAdapter2(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // selectTab sets currentIndex first, because updateExponents, hasPrevious and
                // hasNext all read it.
                selectTab(position);
                updateExponents();
                arrowLeft.setVisibility(hasPrevious() ? View.VISIBLE : View.GONE);
                arrowRight.setVisibility(hasNext() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setPageTransformer(true, new ZoomOutTranformer());
    }

    /**
     * True for every index except the last. For example, with 5 columns, indexes 0 to 3 give true
     * and index 4 gives false.
     */
    private boolean hasNext() {
        if (columnList == null || columnList.isEmpty()) {
            return false;
        }
        int nums = columnList.size();
        if (currentIndex >= 0 && currentIndex < --nums) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True for indexes 1 to size-1. For example, with 5 columns, index 0 gives false and indexes 1
     * to 4 give true.
     */
    private boolean hasPrevious() {
        if (columnList == null || columnList.isEmpty()) {
            return false;
        }
        int nums = columnList.size();
        if (currentIndex > 0 && currentIndex <= --nums) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * position must be a valid index into columnList, or get throws.
     */
    private void selectTab(int position) {
        tabs.setSelection(position);
        titleView.setText(columnList.get(position).news_title);
        currentIndex = position;
    }

    private void setupTabs() {
        ViewUtils.setViewSize(tabs, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tabs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A tab pick moves the pager with animation, and the pager's own listener then
                // updates the title, arrows and bars.
                setCurrentPage(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        tabAdapter = new ColumnTabAdapter(this);
        tabs.setAdapter(tabAdapter);
        tabs.setUnselectedAlpha(0.3f);
        tabs.setUnselectedSaturation(1.0f);
        tabs.setUnselectedScale(1.0f);
        tabs.setIsEqualRatioX(false);
        tabs.setUnselectedTranslate(-0.2f);
        tabs.setSpacing(-9);
        tabs.setMaxRotation(0);
        tabs.setScaleDownGravity(-0.2f);
        tabs.setActionDistance(Integer.MAX_VALUE);
    }

    private void setCurrentPage(int position) {
        viewPager.setCurrentItem(position, true);
        currentIndex = position;
    }

    private void setupToolbar() {
        setMessage(newsTitle);
        setIconRes(R.drawable.icon_black_arrow_left);
        dismissDialog();
        // The calendar icon sits on the toolbar's negative button.
        setNegativeButton(R.drawable.icon_calander, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendarDialog();
            }
        });
    }

    private void showCalendarDialog() {
        CalendarPopup mDialog = new CalendarPopup(this, MyApplication.screenMinSide, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setListener(new CalendarPopup.OnDateSelectedListener() {
            @Override
            public void onDateSelected(CalendarDay date) {
                selectedDay = date;
                // CalendarDay gives milliseconds, and the detail screen receives seconds. For
                // example, 1500000000000 ms becomes 1500000000.
                ITColumnDetailActivity.startByTime(ITColumnListActivity.this, selectedDay.getDate().getTime() / 1000L, newsType);
            }
        });
        mDialog.setSelectedDay(selectedDay);
        mDialog.showAsDropDown(findViewById(R.id.topbar));
    }

    /**
     * 初始化数据
     */
    private void readIntent() {
        Intent intent = getIntent();
        String type = intent.getStringExtra(EXTRA_NEWS_TYPE);
        newsType = CommonUtils.parseInt(type);
        newsTitle = intent.getStringExtra(EXTRA_NEWS_TITLE);
    }

    /**
     * A refresh resets currentPage to 1 and uses REQUEST_REFRESH; a load-more sends the current
     * page with REQUEST_MORE. For example, after a full first page, currentPage is 2 and
     * page_index=2 is sent. fromCache picks startRequestDeferred over startRequest.
     */
    private void loadColumns(boolean isRefresh, boolean fromCache) {
        Map<String, String> map = NetApi.newParams();
        map.put("news_type", String.valueOf(newsType));
        if (isRefresh) {
            currentPage = 1;
        }
        map.put("page_index", String.valueOf(currentPage));
        map.put("page_size", String.valueOf(pageSize));
        if (UserManager.getInstance(this).isLogin()) {
            map.put("uid", UserManager.getInstance(this).getUid());
        }
        if (fromCache) {
            startRequestDeferred(isRefresh ? REQUEST_REFRESH : REQUEST_MORE, NetApi.get("itshoesitbag", map, ITColumnListBean.class));
        } else {
            startRequest(isRefresh ? REQUEST_REFRESH : REQUEST_MORE, NetApi.get("itshoesitbag", map, ITColumnListBean.class));
        }
    }

    private void showGuideOverlay() {
        // The guide appears on each attach until the preference is set, which happens in
        // onOptionSelected.
        if (PreferenceHelper.getBagBoolean(this, "bag", false)) {
            return;
        }
        final int[] resId = new int[]{R.drawable.img_guide_itbag};
        OptionPopup mPopup = new OptionPopup(this, resId, MyApplication.screenMinSide, MyApplication.screenMaxSide);
        mPopup.setListener(this);
        mPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onOptionSelected(View v, int position, Object item) {
        // Any selection in the guide popup marks it as seen, whatever the position.
        PreferenceHelper.putBagBoolean(this, "bag", true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        showGuideOverlay();
    }

    @Override
    public void handleResponse(int type, Response response) {
        super.handleResponse(type, response);
        stopTracking();
        switch (type) {
            case REQUEST_REFRESH:
            case REQUEST_MORE:
                if (response.isSuccess()) {
                    ITColumnListBean columnListBean = (ITColumnListBean) response;
                    if (columnListBean.data != null) {
                        // A reply with null data binds nothing, so the current list and loading
                        // state are left as they are.
                        bindColumns(columnListBean.data.column_list, type == REQUEST_MORE);
                    }
                } else {
                    showError(type, response.getErrorMessage());
                }
                break;
        }
    }

    private void bindColumns(List<ITColumnListBean.ITColumnListData.ITColumnInfo> columnInfos, boolean isLoadMore) {
        // Dialogs and the pull animation are closed before binding, whatever the reply holds.
        dismissAll();
        contentPager.onRefreshComplete();
        try {
            // Only a refresh clears the list; a load-more keeps the existing columns.
            if (!isLoadMore) {
                columnList.clear();
                pageViews.clear();
            }
            int added = 0;
            if (columnInfos != null) {
                int size = columnInfos.size();
                if (size > 0) {

                    // This reverses the reply's own list in place, then puts it in front. For
                    // example, [A,B] plus a page [C,D,E] becomes [E,D,C,A,B].
                    Collections.reverse(columnInfos);
                    columnList.addAll(0, columnInfos);
                    // Only a load-more shifts positions, by the number of columns put in front; a
                    // refresh keeps added at 0.
                    added = isLoadMore ? size : 0;
                    tabAdapter.setItems(columnList);
                    hasMore = size == pageSize;
                    currentPage++;
                } else {
                    hasMore = false;
                }

            } else {
                hasMore = false;
            }
            if (pagerAdapter != null) {
                rebuildPages();

                if (firstLoad) {
                    int size = columnList.size();
                    if (size > 0) {
                        // The first non-empty bind opens the second-to-last column, or column 0
                        // when there is only one. For example, 10 columns open index 8.
                        selectTab(size >= 2 ? columnList.size() - 2 : 0);
                        setCurrentPage(size >= 2 ? columnList.size() - 2 : 0);
                        firstLoad = false;
                    }
                } else if (added > 0) {
                    // This keeps the user on the same column after pages are put in front. For
                    // example, index 3 with 10 new columns becomes 13, without animation.
                    int shifted = currentIndex + added;
                    viewPager.setCurrentItem(shifted, false);
                    selectTab(shifted);
                }
                updateExponents();
            }
            // An empty adapter shows the "not updated" text; otherwise the loading view is hidden.
            if (pagerAdapter.getCount() < 1) {
                setLoadingText("客官，很抱歉，数据暂未更新!");
            } else {
                hideLoading();
            }
            contentPager.onRefreshComplete();
            contentPager.setMode(PullToRefreshBase.Mode.BOTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The last column hides the bars and keeps their space, using INVISIBLE. For other columns, an
     * empty exponent string shows 100, and anything else is parsed with Float.parseFloat. The
     * exponent object itself is dereferenced, so it must be present.
     */
    private void updateExponents() {
        if (columnList == null || columnList.isEmpty()) {
            return;
        }
        if (currentIndex == columnList.size() - 1) {
            progressLayout.setVisibility(View.INVISIBLE);
            return;
        }
        progressLayout.setVisibility(View.VISIBLE);
        if (columnList.get(currentIndex) != null) {
            ITColumnListBean.ITColumnListData.ITColumnInfo.Exponent exponent = columnList.get(currentIndex).exponent;
            if (TextUtils.isEmpty(exponent.hot)) {
                hotProgress.setProgress(100.0F);
            } else {
                hotProgress.setProgress(Float.parseFloat(exponent.hot));
            }
            if (TextUtils.isEmpty(exponent.suit)) {
                suitProgress.setProgress(100.0F);
            } else {
                suitProgress.setProgress(Float.parseFloat(exponent.suit));
            }
            if (TextUtils.isEmpty(exponent.collocation)) {
                collocationProgress.setProgress(100.0F);
            } else {
                collocationProgress.setProgress(Float.parseFloat(exponent.collocation));
            }
        }

    }


    /**
     * All pages are rebuilt from columnList on each bind. Only the last column is passed true,
     * matching the column for which updateExponents hides the bars.
     */
    private void rebuildPages() {
        if (columnList == null || columnList.isEmpty()) {
            return;
        }
        viewPager.removeAllViews();
        pageViews.clear();
        for (int i = 0; i < columnList.size(); i++) {
            ITColumnListBean.ITColumnListData.ITColumnInfo info = columnList.get(i);
            final ITColumnListContentView contentView = new ITColumnListContentView(this);
            contentView.setTagInfo(info, i == columnList.size() - 1);
            pageViews.add(contentView);
        }
        pagerAdapter.setItems(pageViews);
    }

    private void showError(final int type, String errorMessage) {
        showConfirmDialogDefault(R.drawable.base_ic_empty, errorMessage, getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed refresh retries as a refresh, and a failed load-more retries the same
                // page, since currentPage only advances on a non-empty reply. Both retries use the
                // deferred path.
                loadColumns(type == REQUEST_REFRESH, true);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LifecycleNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onLifecycleStart() {
        // The reload skips the deferred path. Because firstLoad is already false and added stays
        // 0, the pager does not jump back to the second-to-last column.
        loadColumns(true, false);
    }

    @Override
    public void onLifecycleStop() {

    }
}
