/*
 * Shows a search home panel: stored search history as tags, hot keywords from the server, up to
 * eight recommended products paged four at a time, and an embedded brand index. The constructor
 * inflates the layout, wires both tag containers and the brand index, registers with
 * ActionNotifier and builds the history tags from the local store. The first onPageShow sends the
 * network request, and its reply flows through onResponse into showSearchHome and then
 * showRecommend. Taps on keyword or history tags, and calls to openSearch, open
 * SearchResultActivity, while saveHistory stores keywords it has not seen and rebuilds the history
 * tags. release must be called to drop the ActionNotifier registration.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.HistorySearcheRecord;
import com.milenor.fashionfenke.entity.JumpPage;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.entity.Search.HotSearchBean;
import com.milenor.fashionfenke.entity.SearchHomeProductBean;
import com.milenor.fashionfenke.manager.ActionNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.search.SearchResultActivity;
import com.milenor.fashionfenke.ui.adapter.GuidePagerAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.widget.ViewpagerAutoHeight;
import com.milenor.fashionfenke.ui.view.widget.WordWrapView;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.milenor.greendao.gen.HistoryRecordStore;
import com.qq.e.track.GDTTracker;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.view.PageScrollView;
import com.brinetor.app.view.viewpagerindicator.indicator.FixedIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FiltterProductView extends BaseView implements View.OnClickListener,
        ActionNotifier.ActionListener, OnItemActionListener {

    /**
     * One value serves three roles: the request code, the "type" request parameter, and the record
     * type of stored history entries.
     */
    private static final int SEARCH_HOME_TYPE = 1;

    private LayoutInflater inflater;

    private WordWrapView hotTagContainer;

    private WordWrapView historyTagContainer;

    private PageScrollView scrollView;

    private FixedIndicatorView guideIndicator;

    private ViewpagerAutoHeight viewPager;

    private DesignerCategoryView brandIndex;

    /**
     * Holds the last non-empty recommendation list, trimmed to eight by getContentViews;
     * onResponse checks whether it is empty to choose between an error page and a toast.
     */
    private List<ProductInfoBean.ProductsInfoData.ProductsInfo> products = new ArrayList<ProductInfoBean.ProductsInfoData.ProductsInfo>();

    /**
     * One page view per four products, cleared and rebuilt each time recommendations are shown.
     */
    private List<View> contentViews = new ArrayList<View>();

    private List<HistorySearcheRecord> historyRecords;

    public FiltterProductView(Context context) {
        this(context, null);
    }

    public FiltterProductView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiltterProductView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_filtterproductview, this);
        findViewById(R.id.clear_record).setOnClickListener(this);
        historyTagContainer = (WordWrapView) findViewById(R.id.historyTagContainer);
        // Both tag containers get the same row limit and spacing, converted from dp to pixels for
        // this context.
        historyTagContainer.setMaxRows(3);
        historyTagContainer.setCoustomPadding(DimenUtils.dp2px(context, 10.0F),
                DimenUtils.dp2px(context, 10.0F), DimenUtils.dp2px(context, 5.0F));

        hotTagContainer = (WordWrapView) findViewById(R.id.hotTagContainer);
        hotTagContainer.setMaxRows(3);
        hotTagContainer.setCoustomPadding(DimenUtils.dp2px(context, 10.0F),
                DimenUtils.dp2px(context, 10.0F), DimenUtils.dp2px(context, 5.0F));
        guideIndicator = (FixedIndicatorView) findViewById(R.id.guide_indicator);
        viewPager = (ViewpagerAutoHeight) findViewById(R.id.shop_viewPager);
        brandIndex = (DesignerCategoryView) findViewById(R.id.brand_index);
        brandIndex.setCallBack(this);
        // The brand index is told it is shown at construction rather than waiting for this view's
        // own onPageShow.
        brandIndex.onPageShow();
        // The registration lets onAction rebuild the history tags; release removes it.
        ActionNotifier.getInstance().addListener(this);
        initScrollView();

        // History comes from the local store, so its tags appear before any network data arrives.
        refreshHistory();
    }

    private void initScrollView() {
        scrollView = (PageScrollView) findViewById(R.id.srcollList);
        // A pull to reload sends a foreground request again; load-more does nothing.
        scrollView.setPageListListener(new PageScrollView.ScrollPageListener() {

            @Override
            public void onLoadMore() {
            }

            @Override
            public void onReload() {
                loadSearchHome(false);
            }
        });
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // firstLoad limits the background request to the first show; later loads come from the
        // reload gesture or the retry button.
        if (firstLoad) {
            loadSearchHome(true);
            firstLoad = false;
        }
    }

    private boolean firstLoad = true;

    /**
     * Both branches send the same parameters; only the first load uses sendBackgroundRequest, and
     * reload and retry use sendRequest.
     */
    private void loadSearchHome(boolean background) {
        Map<String, String> map = NetApi.newParams();
        map.put("type", String.valueOf(SEARCH_HOME_TYPE));
        if (background) {
            sendBackgroundRequest(SEARCH_HOME_TYPE,
                    NetApi.get("getSearchHomeV2", map,
                            SearchHomeProductBean.class));
        } else {
            sendRequest(SEARCH_HOME_TYPE, NetApi.get("getSearchHomeV2", map,
                    SearchHomeProductBean.class));
        }
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        super.onResponse(requestCode, response);
        // Each reply clears the loading, empty and scroll-loading states before dispatch, so a
        // failed reload does not leave a spinner behind.
        stopLoading();
        hideEmpty();
        scrollView.finishLoading();
        switch (requestCode) {
            case SEARCH_HOME_TYPE:
                if (response.isSuccess()) {
                    SearchHomeProductBean bean = (SearchHomeProductBean) response;
                    if (bean.data != null) {
                        showSearchHome(bean.data);
                    } else {
                        showEmpty("客官，小的还没来得及给您推荐宝贝呢");
                    }
                } else {
                    // On failure with no products shown yet, a full error page with a retry button
                    // appears; otherwise the current content stays and only a toast shows.
                    if (products == null || products.isEmpty()) {
                        showError(response);
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                break;

            default:
                break;
        }
    }

    private void showSearchHome(SearchHomeProductBean.SearchHomeProductData data) {
        // With no hot keywords the section is hidden; otherwise old tags are removed before
        // rebuilding, so repeated loads do not duplicate them.
        if (data.key_word == null || data.key_word.isEmpty()) {
            findViewById(R.id.hot_tag).setVisibility(View.GONE);
        } else {
            hotTagContainer.removeAllViews();
            for (int i = 0; i < data.key_word.size(); i++) {
                final HotSearchBean.HotSearchData.HotSearchWord word = data.key_word.get(i);
                TextView textView = (TextView) inflater.inflate(
                        R.layout.item_history_record, hotTagContainer, false);
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A keyword with a jump page navigates there and logs the search event
                        // unless the target type is TOH5; it is not saved to history. A keyword
                        // without one opens the result screen with its name and search content,
                        // logs the event, and saves the name.
                        if (word.getJump_page() != null) {
                            if (!TextUtils.equals(JumpPage.TOH5, word.getJump_page().getType())){
                                GDTTracker.logEvent(getContext(), "MOBILEAPP_SEARCH");
                            }
                            word.getJump_page().JumpToNewPage(getContext());
                        } else {
                            SearchResultActivity.start(getContext(),word.getName(), word.getSearch_content(),
                                    "", PreferenceHelper.getCatesExtType(getContext()));
                            GDTTracker.logEvent(getContext(), "MOBILEAPP_SEARCH");
                            saveHistory(word.getName());
                        }
                    }
                });

                textView.setText(word.getName());
                hotTagContainer.addView(textView);
            }
            findViewById(R.id.hot_tag).setVisibility(View.VISIBLE);
        }

        // Recommendations are shown whether or not hot keywords existed.
        showRecommend(data.show_list);
    }

    private void showError(Response response) {

        int emptyIcon = R.drawable.base_ic_empty;
        // A network error gets the no-wifi icon; any other error gets the generic one, and both
        // offer a foreground retry.
        if (response.isNetWorkError()) {
            emptyIcon = R.drawable.ic_nowifi;
        }
        showEmptyMessage(emptyIcon, response.getErrorMessage(),
                getString(R.string.try_again), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadSearchHome(false);
                    }
                });

    }

    private void refreshHistory() {
        // Records are queried for the current uid and this type; the container is cleared first so
        // that an empty store leaves no stale tags.
        historyRecords = HistoryRecordStore.getInstance().queryHistory(
                UserManager.getInstance(getContext()).getUid(),
                SEARCH_HOME_TYPE);
        historyTagContainer.removeAllViews();
        if (historyRecords == null || historyRecords.isEmpty()) {
            findViewById(R.id.history_tag).setVisibility(View.GONE);
        } else {
            findViewById(R.id.history_tag).setVisibility(View.VISIBLE);
            for (int i = 0; i < historyRecords.size(); i++) {
                final HistorySearcheRecord historyItem = historyRecords.get(i);
                TextView historyView = (TextView) inflater.inflate(
                        R.layout.item_history_record, historyTagContainer,
                        false);
                historyView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        GDTTracker.logEvent(getContext(), "MOBILEAPP_SEARCH");
                        // History taps pass the key as both arguments and do not save it again,
                        // since it is already stored; they use the category preference, unlike
                        // openSearch.
                        SearchResultActivity.start(getContext(), historyItem.getKey(),historyItem.getKey(),
                                "", PreferenceHelper.getCatesExtType(getContext()));

                    }
                });
                String content = historyItem.getKey();

                historyView.setText(content);
                historyTagContainer.addView(historyView);
            }
        }

    }

    private void showRecommend(List<ProductInfoBean.ProductsInfoData.ProductsInfo> data) {

        // An empty or null list hides the section and leaves products unchanged.
        if (data == null || data.isEmpty()) {
            findViewById(R.id.layout_recommand).setVisibility(View.GONE);
        } else {
            products = data;
            getContentViews();
            GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter(
                    getContext(), contentViews);
            // At most two pages exist, eight products at four per page, so a limit of two keeps
            // every page alive.
            viewPager.setOffscreenPageLimit(2);
            IndicatorViewPager ivp = new IndicatorViewPager(guideIndicator,
                    viewPager);
            ivp.setAdapter(guidePagerAdapter);
            ivp.setCurrentItem(0, false);
            findViewById(R.id.layout_recommand).setVisibility(View.VISIBLE);
            // Posting delays the height update until after the current layout work, so page 0 can
            // be measured; later page changes update the height for the new page.
            post(new Runnable() {

                @Override
                public void run() {
                    viewPager.updateHeightForPosition(0);
                }
            });

            ivp.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {

                @Override
                public void onIndicatorPageChange(int previousPosition, int position) {
                    viewPager.updateHeightForPosition(position);
                }
            });
        }
    }

    private void getContentViews() {

        if (products == null || products.isEmpty()) {
            return;
        }
        contentViews.clear();
        int size = products.size();
        // Only the first eight products are kept. For example, 7 products give pageCount 7/4+1 =
        // 2: page 0 gets items 0–3 and page 1 gets items 4–6; 3 products give one page, the
        // indicator is hidden and all three go on it.
        if (size > 8) {
            products = products.subList(0, 8);
            size = products.size();
        }
        // four products per page
        int pageCount = size % 4 == 0 ? size / 4 : (size / 4 + 1);
        for (int i = 0; i < pageCount; i++) {
            HotRecommandClothView contentView = new HotRecommandClothView(
                    getContext());
            // Registers each page with the auto-height pager so updateHeightForPosition can size
            // the pager to that page.
            viewPager.setObjectForPosition(contentView, i);
            if (pageCount == 1) {
                guideIndicator.setVisibility(View.GONE);
                contentView.setRecommandClothList(products);
            } else {
                if (i == pageCount - 1) {
                    contentView.setRecommandClothList(products.subList(i * 4,
                            products.size()));
                } else {
                    contentView.setRecommandClothList(products.subList(i * 4, i
                            * 4 + 4));
                }
            }
            contentViews.add(contentView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_record:
                // Deletes every record for this uid and type, then rebuilds, which hides the empty
                // history section.
                HistoryRecordStore.getInstance().deleteHistory(
                        UserManager.getInstance(getContext()).getUid(),
                        SEARCH_HOME_TYPE);
                refreshHistory();
                break;
        }
    }

    public void setFiltterKey(String keyWord) {
        // Forwards the keyword to the brand index's own search.
        brandIndex.search(keyWord);
    }

    @Override
    public void onItemAction(int action, Object data) {
        switch (action) {
            // Codes 10 and 11 come from the brand index, which has this view as its callback; 10
            // needs a Boolean to toggle the index's visibility.
            case 10:
                // show or hide the brand index
                if (data != null && data instanceof Boolean) {
                    boolean isShow = (Boolean) data;
                    brandIndex.setVisibility(isShow ? View.VISIBLE : View.GONE);
                }
                break;
            case 11:
                // keyword submitted from the brand index
                if (data != null) {
                    saveHistory((String) data);
                }
                break;
        }
    }

    public void search(String keyWord) {
        // Plain keyword searches are always saved to history.
        openSearch(keyWord, null, true);
    }

    public void openSearch(String keyWord, JumpPage jumpPage, boolean needSave) {
        // A jump page takes precedence over the keyword; with no jump page, a null or empty
        // keyword does nothing, and a search uses the sex-type preference.
        if (jumpPage != null) {
            jumpPage.JumpToNewPage(getContext());
        } else {
            if (!TextUtils.isEmpty(keyWord)) {
                SearchResultActivity.start(getContext(), keyWord, keyWord,
                        "", PreferenceHelper.getSearchSexType(getContext()));
                if (needSave) {
                    saveHistory(keyWord);
                }

            }
        }
    }

    private void saveHistory(String content) {
        // The literal 1 matches SEARCH_HOME_TYPE. A keyword already stored is skipped entirely, so
        // its date is not refreshed and the tags are not rebuilt.
        if (!HistoryRecordStore.getInstance().containsKey(
                UserManager.getInstance(getContext()).getUid(), 1, content)) {
            HistorySearcheRecord seacherRecord = new HistorySearcheRecord();
            seacherRecord.setDate(System.currentTimeMillis());
            seacherRecord.setKey(content);
            seacherRecord.setUid(UserManager.getInstance(getContext())
                    .getUid());
            seacherRecord.setType(SEARCH_HOME_TYPE);
            HistoryRecordStore.getInstance().saveRecord(seacherRecord);
            refreshHistory();
        }
    }

    @Override
    public void onAction() {
        // Rebuilds the history tags each time the notifier fires.
        refreshHistory();
    }

    @Override
    public void release() {
        super.release();
        // Without this the singleton notifier keeps a reference to this view.
        ActionNotifier.getInstance().removeListener(this);
    }
}
