/*
 * Shows one style's products in two ways: a paged list of product rows and a swipeable pager with
 * one page per outfit entry. Both lists use the same page size and style type. onCreate reads the
 * type and title from the launch intent, then requests the style menu and both lists.
 * handleResponse routes each reply by its request tag to onRowListLoaded, onStyleListLoaded or
 * showTitleMenus. Each list keeps its own page counter and has-more flag. Choosing a menu entry
 * changes styleType through updateTitle before both lists reload, and the right button or a row's
 * spread tap switches which view is visible.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.ProductInfoBean.ProductsInfoData.ProductsInfo;
import com.milenor.fashionfenke.entity.StyleCollocationBean;
import com.milenor.fashionfenke.entity.StyleCollocationBean.StyleCollocationData.StyleCollocationNineData;
import com.milenor.fashionfenke.entity.StyleCollocationTitleBean;
import com.milenor.fashionfenke.entity.StyleCollocationTitleBean.StyleCollocationTitleData.StyleCollocationTitleInfo;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.adapter.BaseViewPagerAdapter2;
import com.milenor.fashionfenke.ui.adapter.StyleProductListAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.ui.view.layout.StyleVerticalView;
import com.milenor.fashionfenke.ui.view.popup.OptionPopup;
import com.milenor.fashionfenke.ui.view.popup.TitlePopup;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.orientedviewpager.OrientedViewPager;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase.Mode;
import com.brinetor.app.view.pulltorefresh.PullToRefreshViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 风格搭配界面
 */
public class StyleCollocationActivity extends BaseActivity implements View.OnClickListener,
        OnItemChildClickListener, OptionPopup.OnOptionSelectedListener, PageListView.ListPageListener {

    /**
     * Intent extra keys written by start and read back in readIntentExtras.
     */
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_TITLE = "key_title";

    /**
     * Request tags given to startRequest and handed back to handleResponse. REFRESH and LOAD_MORE
     * belong to the row list, and handleResponse appends the reply only for LOAD_MORE.
     */
    private static final int REQ_REFRESH = 1;
    private static final int REQ_LOAD_MORE = 2;

    /**
     * Tags for the pager list. loadStyleList sends STYLE_LIST on a refresh and ROW_LIST when
     * fetching a further page, so handleResponse appends ROW_LIST replies and replaces on
     * STYLE_LIST.
     */
    private static final int REQ_ROW_LIST = 3;
    private static final int REQ_STYLE_LIST = 4;

    private static final int REQ_TITLE_MENUS = 5;

    /**
     * Sent as the "type" parameter of every list request. It is first parsed from the intent, then
     * overwritten by updateTitle whenever a menu entry becomes current.
     */
    private int styleType;
    private String title;

    /**
     * Next row-list page to request. A refresh resets it to 1, and it advances only when a
     * non-empty page arrives.
     */
    private int listPage = 1;
    private boolean listHasMore;

    /**
     * Next pager page to request, kept the same way as listPage but advanced by onStyleListLoaded.
     */
    private int pagerPage = 1;
    private boolean pagerHasMore;
    /**
     * A reply counts as having more pages only when it holds exactly this many entries. For
     * example, 10 rows keep paging, while 7 rows mark the last page.
     */
    private int pageSize = 10;

    private ImageButton rightButton;
    private TextView titleView;
    private PageListView listView;
    private StyleProductListAdapter listAdapter;

    private PullToRefreshViewPager refreshViewPager;
    private OrientedViewPager viewPager;
    private BaseViewPagerAdapter2 pagerAdapter;

    /**
     * Rows gathered across all loaded pages, each row a list of products. The whole list is handed
     * to listAdapter after every load.
     */
    private List<List<ProductsInfo>> rowStyleList = new ArrayList<List<ProductsInfo>>();
    /**
     * Pager entries gathered across pages. refreshVerticalViews turns each non-null entry into one
     * page.
     */
    private List<StyleCollocationNineData> styleList = new ArrayList<StyleCollocationNineData>();

    private List<BaseView> pagerViews = new ArrayList<BaseView>();

    private List<StyleCollocationTitleInfo> titleList;
    private TitlePopup titlePopup;

    /**
     * The menu entry whose type and text drive styleType and title. selectedTitleIndex is its
     * position in titleList and is handed to titlePopup.removeTitle before each opening.
     */
    private StyleCollocationTitleInfo currentTitle;
    private int selectedTitleIndex;

    /**
     * True while the row list is shown. In that state the back button closes the screen; otherwise
     * back returns to the list.
     */
    private boolean verticalMode = true;

    /**
     * The type travels as text and is parsed in readIntentExtras. The title stays on screen only
     * if no style menu loads.
     */
    public static void start(Context context, String type, String title) {
        Intent intent = new Intent(context, StyleCollocationActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stylecollocation);
        // Must run before the loads below, because they send styleType in their parameters.
        readIntentExtras();
        initViews();
        loadStyleMenus(); // 获取更多风格
        // Startup passes isDeferred true, so these two loads go through startRequestDeferred. Pull
        // gestures, paging and onReload start requests directly instead.
        loadRowStyleList(true, true);
        loadStyleList(true, true);
    }

    /**
     * 获取风格菜单列表
     */
    private void loadStyleMenus() {
        Map<String, String> params = NetApi.newParams();
        startRequest(REQ_TITLE_MENUS, NetApi.get("product/getStyleMenus", params, StyleCollocationTitleBean.class));
    }

    private void readIntentExtras() {
        String type = getIntent().getStringExtra(KEY_TYPE);
        // The type travels as a String. Null, empty or non-numeric text maps to 0.
        styleType = CommonUtils.parseInt(type);
        title = getIntent().getStringExtra(KEY_TITLE);
    }

    /**
     * 加载风格商品列表
     */
    private void loadRowStyleList(boolean isRefresh, boolean isDeferred) {
        Map<String, String> params = NetApi.newParams();
        // A refresh sends page 1 and resets the counter. Otherwise the current counter is sent,
        // which onRowListLoaded has already moved past the last page received: after a first page
        // of 10 rows, listPage is 2.
        int page = isRefresh ? 1 : listPage;
        if (isRefresh) {
            listPage = 1;
        }
        params.put("page_index", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        // The user id is added only for a logged-in user.
        if (UserManager.getInstance(this).isLogin()) {
            params.put("uid", String.valueOf(UserManager.getInstance(this).getUid()));
        }
        params.put("type", String.valueOf(styleType));
        if (isDeferred) {
            startRequestDeferred(isRefresh ? REQ_REFRESH : REQ_LOAD_MORE, NetApi.get("product/getRowStyleList",
                    params, StyleCollocationBean.class));
        } else {
            startRequest(isRefresh ? REQ_REFRESH : REQ_LOAD_MORE, NetApi.get("product/getRowStyleList",
                    params, StyleCollocationBean.class));
        }
    }

    /**
     * 加载竖排的风格搭配列表
     */
    private void loadStyleList(boolean isRefresh, boolean isDeferred) {
        Map<String, String> params = NetApi.newParams();
        int page = isRefresh ? 1 : pagerPage;
        if (isRefresh) {
            pagerPage = 1;
        }
        params.put("page_index", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        if (UserManager.getInstance(this).isLogin()) {
            params.put("uid", String.valueOf(UserManager.getInstance(this).getUid()));
        }
        params.put("type", String.valueOf(styleType));
        // The same tag choice as the row loader, but with the pager tags: refresh uses
        // REQ_STYLE_LIST and a further page uses REQ_ROW_LIST.
        if (isDeferred) {
            startRequestDeferred(isRefresh ? REQ_STYLE_LIST : REQ_ROW_LIST, NetApi.get("product/getStyleList",
                    params, StyleCollocationBean.class));
        } else {
            startRequest(isRefresh ? REQ_STYLE_LIST : REQ_ROW_LIST, NetApi.get("product/getStyleList",
                    params, StyleCollocationBean.class));
        }
    }

    private void initTopBar() {
        setLayoutRes(R.drawable.bg_title_default);
        titleView = (TextView) findViewById(R.id.top_title);
        rightButton = (ImageButton) findViewById(R.id.button_right);
        setPositiveButton(R.drawable.icon_black_arrow_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In pager mode the right button is selected, so toggleLayoutButton switches back
                // to the list and this handler does not finish the activity.
                if (verticalMode) {
                    finish();
                } else {
                    rightButton.setVisibility(View.VISIBLE);
                    toggleLayoutButton(rightButton, 0);
                }
            }
        });
        titleView.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightButton.setImageResource(R.drawable.icon_vertical_style);
    }

    private void initViews() {
        initTopBar();
        refreshViewPager = (PullToRefreshViewPager) findViewById(R.id.viewpagerStyle);
        listView = (PageListView) findViewById(R.id.refreshList);
        initListView();
        /* 初始化竖排样式列表 */
        initViewPager();
    }

    private void initViewPager() {
        viewPager = refreshViewPager.getRefreshableView();
        // Pull down reloads and pull up fetches the next page. onStyleListLoaded narrows this to
        // PULL_FROM_START once no pages remain.
        refreshViewPager.setMode(Mode.BOTH);
        pagerAdapter = new BaseViewPagerAdapter2(this);
        viewPager.setAdapter(pagerAdapter);
        refreshViewPager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<OrientedViewPager>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<OrientedViewPager> refreshView) {
                // Pulling down on the pager refreshes both lists, not only the pager.
                loadStyleList(true, false);
                loadRowStyleList(true, false);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<OrientedViewPager> refreshView) {
                // Both lists page forward only while the pager reports more. Otherwise the pull
                // indicator is stopped at once so it does not keep spinning.
                if (pagerHasMore) {
                    loadStyleList(false, false);
                    loadRowStyleList(false, false);
                } else {
                    refreshViewPager.onRefreshComplete();
                }
            }
        });
    }

    private void initListView() {
        ListView listImpl = listView.getRefreshableView();
        listView.setPageListListener(this);
        listImpl.setDivider(null);
        listAdapter = new StyleProductListAdapter(this);
        listAdapter.setListener(this);
        listImpl.setAdapter(listAdapter);
    }

    @Override
    public void handleResponse(int tag, Response resp) {
        super.handleResponse(tag, resp);
        // This shared cleanup runs for every tag, including menu replies, before the reply is
        // dispatched.
        stopTracking();
        listView.onRefreshComplete();
        hideLoading();
        switch (tag) {
            case REQ_REFRESH:
            case REQ_LOAD_MORE: {
                /* 获取图集风格*/
                if (resp.isSuccess()) {
                    StyleCollocationBean bean = (StyleCollocationBean) resp;
                    if (bean.data != null) {
                        // A successful reply with no data block shows the empty text and leaves
                        // the rows already loaded untouched.
                        onRowListLoaded(bean.data.styles, tag == REQ_LOAD_MORE);
                    } else {
                        setLoadingText("客官，很抱歉，该风格暂无数据");
                    }
                } else {
                    showError(tag, resp);
                }
                break;
            }
            case REQ_ROW_LIST:
            case REQ_STYLE_LIST: {
                /* 获取竖排风格列表 */
                if (resp.isSuccess()) {
                    StyleCollocationBean bean = (StyleCollocationBean) resp;
                    if (bean.data != null) {
                        // tag == REQ_ROW_LIST means the reply is a further page, so
                        // onStyleListLoaded appends rather than replaces.
                        onStyleListLoaded(bean.data.detail, tag == REQ_ROW_LIST);
                    } else {
                        setLoadingText("客官，很抱歉，该风格暂无数据");
                    }
                } else {
                    showError(tag, resp);
                }
                break;
            }
            case REQ_TITLE_MENUS: {
                /* 获取风格列表 */
                if (resp.isSuccess()) {
                    StyleCollocationTitleBean bean = (StyleCollocationTitleBean) resp;
                    if (bean.getData() != null) {
                        showTitleMenus(bean.getData().getMenus());
                    } else {
                        // A menu reply without data, or a failed one, falls back to the type and
                        // title from the intent.
                        applyDefaultTitle();
                    }
                } else {
                    applyDefaultTitle();
                }
                break;
            }
        }
    }

    /*
     * 应用默认的标题
     */
    private void applyDefaultTitle() {
        // An existing currentTitle is overwritten in place rather than replaced.
        if (currentTitle == null) {
            currentTitle = new StyleCollocationTitleInfo();
        }
        currentTitle.setStyle_text(title);
        // updateTitle parses this text back, so styleType is unchanged: for example 3 becomes "3"
        // and then 3 again.
        currentTitle.setType(styleType + "");
        updateTitle(false);
    }

    private void showTitleMenus(List<StyleCollocationTitleInfo> menus) {
        if (menus == null || menus.isEmpty()) {
            applyDefaultTitle();
            return;
        }
        titleList = menus;
        // Selects the entry matching the current styleType, so the launched style stays selected.
        // updateTitle then takes that entry's display text as the title.
        selectedTitleIndex = findSelectedTitleIndex(menus);
        currentTitle = menus.get(selectedTitleIndex);
        updateTitle(false);
    }

    /*
     * 根据现在选中的风格标题更新标题
     */
    private void updateTitle(boolean isOpen) {
        if (currentTitle != null) {
            // An empty menu type counts as 0; any other must be numeric. Assigning styleType here
            // makes the next loads fetch the chosen style.
            styleType = TextUtils.isEmpty(currentTitle.getType()) ? 0 : Integer.parseInt(currentTitle.getType());
            title = currentTitle.getStyle_text();
            titleView.setText(title);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, isOpen ? R.drawable.icon_arrow_up
                    : R.drawable.icon_arrow_down, 0);
        }
    }

    /*
     * 根据风格菜单返回当前选中的风格在整个列表中的位置索引
     */
    private int findSelectedTitleIndex(List<StyleCollocationTitleInfo> menus) {
        StyleCollocationTitleInfo title;
        int type;
        for (int i = 0; i < menus.size(); i++) {
            title = menus.get(i);
            // An entry with an empty type compares as -1. When no entry matches, index 0 is
            // returned and the first menu entry becomes current. For example, with types "1", "3",
            // "5" and styleType 3, the result is 1.
            type = TextUtils.isEmpty(title.getType()) ? -1 : Integer.parseInt(title.getType());
            if (styleType == type) {
                return i;
            }
        }
        return 0;
    }

    private void onStyleListLoaded(List<StyleCollocationNineData> list, boolean isMore) {
        // Dialogs and the pull indicator are cleared before the body runs, so they close even if
        // the body throws.
        dismissAll();
        refreshViewPager.onRefreshComplete();
        try {
            if (!isMore) {
                styleList.clear();
            }
            if (list != null) {
                int size = list.size();
                if (size > 0) {
                    styleList.addAll(list);
                    // Only a full page leaves pagerHasMore true, and the counter advances only
                    // when entries arrive.
                    pagerHasMore = size == pageSize;
                    pagerPage++;
                } else {
                    pagerHasMore = false;
                }
            } else {
                pagerHasMore = false;
            }
            if (pagerAdapter != null) {
                // refreshVerticalViews removes existing pages when styleList is empty.
                refreshVerticalViews();
            }
            // getCount is read after the pages were rebuilt, so the empty text appears exactly
            // when no page remains.
            if (pagerAdapter.getCount() < 1) {
                setLoadingText("客官，很抱歉，该风格暂无数据");
            } else {
                hideLoading();
            }
            // Pulling up stays enabled only while more pages may exist.
            if (pagerHasMore) {
                refreshViewPager.setMode(Mode.BOTH);
            } else {
                refreshViewPager.setMode(Mode.PULL_FROM_START);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRowListLoaded(List<List<ProductsInfo>> list, boolean isMore) {
        dismissAll();
        listView.onRefreshComplete();
        try {
            if (!isMore) {
                rowStyleList.clear();
            }
            if (list != null) {
                int size = list.size();
                if (size > 0) {
                    rowStyleList.addAll(list);
                    // Same has-more rule as the pager: exactly pageSize rows means another page
                    // may exist.
                    listHasMore = size == pageSize;
                    listPage++;
                } else {
                    listHasMore = false;
                }
            } else {
                listHasMore = false;
            }
            if (listAdapter != null) {
                // The whole gathered list is passed each time, not only the new page.
                listAdapter.setRows(rowStyleList);
            }
            if (listAdapter.getCount() < 1) {
                setLoadingText("客官，很抱歉，该风格暂无数据");
            } else {
                hideLoading();
            }
            // The footer reflects listHasMore. Further list pages arrive through onLoadMore.
            listView.setFootState(true, listHasMore, false, null);
            if (listHasMore) {
                listView.setMode(Mode.PULL_FROM_START);
            } else {
                listView.setMode(Mode.BOTH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示引导页
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checked each time the window attaches.
        showGuideIfNeeded();
    }

    private void showGuideIfNeeded() {
        // The flag defaults to false, so the guide shows until onOptionSelected stores true.
        boolean  fg = PreferenceHelper.getFgBoolean(this, "fg", false);
        if (!fg) {
            int[] guides = {R.drawable.img_guide_style1, R.drawable.img_guide_style2};
            // The guide images are shown in a popup sized to the screen's short and long sides and
            // centred on the window.
            OptionPopup pop = new OptionPopup(this, guides, MyApplication.screenMinSide, MyApplication.screenMaxSide);
            pop.setListener(this);
            pop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    private void showError(int tag, Response resp) {
        // Network failures get the no-wifi icon. Retry repeats the failed kind of load: row tags
        // reload rows, refreshing only if the tag was REQ_REFRESH, and other tags reload the
        // pager, refreshing only for REQ_STYLE_LIST.
        showConfirmDialog(resp.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty,
                resp.getErrorMessage(), getString(R.string.try_again),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tag == REQ_REFRESH || tag == REQ_LOAD_MORE) {
                            loadRowStyleList(tag == REQ_REFRESH, true);
                        } else {
                            loadStyleList(tag == REQ_STYLE_LIST, true);
                        }
                    }
                }, resp.isNetWorkError());
    }

    @Override
    public void onReload() {
        // Reload refreshes both lists from page 1.
        loadRowStyleList(true, false);
        loadStyleList(true, false);
    }

    @Override
    public void onLoadMore() {
        // Gated on the row list's flag, but it pages both lists forward together.
        if (listHasMore) {
            loadRowStyleList(false, false);
            loadStyleList(false, false);
        } else {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onItemChildClick(View view, View v, int pos) {
        // Only taps on the spread child are handled.
        switch (view.getId()) {
            case R.id.spread: {
                //搭配统计
                Map<String, String> params = new HashMap<String, String>();
                // A fixed "empty" entry is the only parameter sent with the event.
                params.put("empty", "empty");
                EventTracker.getInstance().recordEventWithParams(this, "mall_style", params);
                // 点击图片后显示相应的位置，然后将父容器显示出来
                toggleLayoutButton(rightButton, pos);
                rightButton.setVisibility(View.GONE);
                break;
            }
        }
    }

    private void switchLayout(boolean isVertical, int pos) {
        // Vertical shows the list and makes the pager INVISIBLE. Otherwise the pager shows and the
        // list is GONE.
        refreshViewPager.setVisibility(isVertical ? View.INVISIBLE : View.VISIBLE);
        listView.setVisibility(isVertical ? View.VISIBLE : View.GONE);
        if (!isVertical) {
            // Pages are rebuilt before the jump, so pos indexes current data. The jump is skipped
            // when there are no pages or the pager is already there.
            refreshVerticalViews();
            if (!pagerViews.isEmpty()) {
                if (pos != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(pos);
                }
            }
        } else {
            // Returning to the list resets the top-bar text to the current title and binds the
            // rows again.
            setMessage(title);
            listAdapter.setRows(rowStyleList);
        }
    }

    private void refreshVerticalViews() {
        /* 刷新竖排View */
        pagerViews.clear();
        viewPager.removeAllViews();
        if (styleList != null && !styleList.isEmpty()) {
            StyleVerticalView view = null;
            StyleCollocationNineData data;
            int pos = 0;
            for (int i = 0, size = styleList.size(); i < size; i++) {
                data = styleList.get(i);
                if (data != null) {
                    view = new StyleVerticalView(this, pos++);
                    view.setProductsDatas(data);
                    pagerViews.add(view);
                }
            }
        }
        pagerAdapter.setItems(pagerViews);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_right: {
                /* 点击按钮切换垂直或者水平布局方式 */
                toggleLayoutButton(v, 0);
                break;
            }
            case R.id.top_title: {
                // Taps on the title do nothing until a non-empty menu has loaded.
                if (titleList == null || titleList.isEmpty()) return;
                // The selected state tracks whether the popup is open and picks the arrow icon.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    setNegativeButtonWithIcon(title, R.drawable.icon_white_arrow_up, this);
                    showTitlePopup();
                } else {
                    if (titlePopup != null) {
                        titlePopup.hidePopup();
                    }
                    setNegativeButtonWithIcon(title, R.drawable.icon_white_arrow_down, this);
                }
                break;
            }
        }
    }

    private void showTitlePopup() {
        // The popup is built only on first opening, with the menu list as it is then, and its
        // listener serves every later opening.
        if (titlePopup == null) {
            titlePopup = new TitlePopup(this, titleList, MyApplication.screenMinSide,
                    MyApplication.screenMaxSide / 4);
            titlePopup.setListener(new TitlePopup.OnTitleSelectedListener() {
                @Override
                public void onTitleSelected(StyleCollocationTitleInfo title, int position) {
                    // A pick makes the entry current, updates styleType and the title, and reloads
                    // both lists from page 1.
                    titleView.setSelected(false);
                    if (title != null) {
                        currentTitle = title;
                        updateTitle(false);
                        // 刷新当前的数据
                        loadRowStyleList(true, true);
                        loadStyleList(true, true);
                    }
                }

				@Override
				public void onPopupDismissed() {
					// On dismissal the index is recomputed from styleType, so the next opening
					// passes the current style's position to removeTitle.
					selectedTitleIndex = findSelectedTitleIndex(titleList);
					titleView.setSelected(false);
					titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.icon_white_arrow_down, 0);
				}
            });
        }
        titlePopup.removeTitle(selectedTitleIndex);
        titlePopup.showBelowView(findViewById(R.id.topbar));
    }

    private void toggleLayoutButton(View view, int pos) {
        // A selected view means pager mode, so it switches back to the list and clears the
        // selection. Otherwise it enters pager mode at pos and sets the selection.
        if (view.isSelected()) {
            rightButton.setOnClickListener(this);
            rightButton.setImageResource(R.drawable.icon_horizontal_style);
            verticalMode = true;
            switchLayout(verticalMode, pos);
            view.setSelected(false);
        } else {
            verticalMode = false;
            rightButton.setOnClickListener(this);
            rightButton.setImageResource(R.drawable.icon_vertical_style);
            switchLayout(verticalMode, pos);
            view.setSelected(true);
        }
    }

    @Override
    public void onOptionSelected(View parent, int pos, Object data) {
        // Any option picked in the guide marks it as seen, so showGuideIfNeeded stops showing it.
        PreferenceHelper.putFgBoolean(this, "fg", true);
    }
}
