/*
 * Combines three parts of a search panel: the user's saved search history (record type 1) from
 * HistoryRecordStore, hot search words fetched from the server in a female and a male list, and a
 * brand index view. setGender decides which hot-word list is shown. Until one successful fetch,
 * each call requests the words. After that it switches between the cached lists without a request.
 * Searches reported by the brand index (action 11) or started through searchKeyword/searchWithJump
 * are saved to history unless an identical record exists, and the history list is then reloaded.
 * ActionNotifier broadcasts also reload history, and release must run to unregister from that
 * notifier.
 */
package com.milenor.fashionfenke.ui.view.layout.newsearch;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.greendao.gen.HistoryRecordStore;
import com.milenor.fashionfenke.entity.HistorySearcheRecord;
import com.milenor.fashionfenke.entity.JumpPage;
import com.milenor.fashionfenke.entity.Search.HotSaleBean;
import com.milenor.fashionfenke.manager.ActionNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.adapter.search.HotSearchAdapter;
import com.milenor.fashionfenke.ui.adapter.search.RecentSearchAdapter;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.search.SearchResultActivity;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.ui.view.layout.DesignerCategoryView;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.recyclerview.LinearDividerDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewFiltterProductView extends BaseView implements View.OnClickListener, ActionNotifier.ActionListener, OnItemActionListener, OnItemChildClickListener {

    private TextView clearRecordView;
    private RecyclerView recentSearchList;
    private RecyclerView hotProductList;
    private LayoutInflater inflater;
    private RecentSearchAdapter recentAdapter;
    private HotSearchAdapter hotAdapter;
    private DesignerCategoryView brandIndexView;
    private List<HistorySearcheRecord> historyRecords;
    /**
     * Request code that onResponse uses to recognise the hot-word response.
     */
    private static final int SEARCH_WORD_REQUEST = 0x02;
    private String gender;
    private int selectedPosition;
    private LinearLayout historyTagLayout;
    private LinearLayout hotTagLayout;
    /**
     * Set to false only after a response in which both lists are non-null. From then on setGender
     * swaps cached lists instead of fetching again.
     */
    private boolean needFetchHotWords = true;
    /**
     * Replaced only by non-empty lists from the server. onItemChildClick indexes this list (or
     * maleWords) by adapter position, so it must be the list the hot adapter is showing.
     */
    private List<HotSaleBean.HotSaleData.HotSaleWord> femaleWords = new ArrayList<>();
    private List<HotSaleBean.HotSaleData.HotSaleWord> maleWords = new ArrayList<>();
    public NewFiltterProductView(Context context) {
        this(context, null);
    }

    public NewFiltterProductView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated into this view before initViews, because initViews finds every child
     * by id.
     */
    public NewFiltterProductView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_newfiltterview, this);
        initViews();
    }

    /**
     * Forwards the typed filter text to the brand index, which runs its own search.
     */
    public void setFiltterKey(String key) {
        brandIndexView.search(key);
    }

    /**
     * Wires the callbacks: row taps in the hot adapter come back through onItemChildClick, and
     * brand index events come through onItemAction. Registering with ActionNotifier here is undone
     * in release.
     */
    private void initViews() {
        historyTagLayout = (LinearLayout) findViewById(R.id.history_tag);
        clearRecordView = (TextView) findViewById(R.id.clear_record);
        recentSearchList = (RecyclerView) findViewById(R.id.recycle_search_recently);
        hotProductList = (RecyclerView) findViewById(R.id.recycle_hot_product);

        recentSearchList.setLayoutManager(new LinearLayoutManager(getContext()));
        recentSearchList.addItemDecoration(new LinearDividerDecoration(getContext(),
                LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.color_E4E4E4)));
        recentSearchList.setHasFixedSize(true);
        recentAdapter = new RecentSearchAdapter(getContext());
        recentSearchList.setAdapter(recentAdapter);

        hotProductList.setLayoutManager(new LinearLayoutManager(getContext()));
        hotProductList.addItemDecoration(new LinearDividerDecoration(getContext(),
                LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.color_E4E4E4)));
        hotProductList.setHasFixedSize(true);
        hotAdapter = new HotSearchAdapter(getContext());
        hotAdapter.setListener(this);
        hotProductList.setAdapter(hotAdapter);

        hotTagLayout = (LinearLayout) findViewById(R.id.hot_tag);

        brandIndexView = (DesignerCategoryView) findViewById(R.id.brand_index);
        brandIndexView.setCallBack(this);
        brandIndexView.onPageShow();

        ActionNotifier.getInstance().addListener(this);

        bindListeners();
        loadHistory();
    }

    private void bindListeners() {
        clearRecordView.setOnClickListener(this);
    }

    /**
     * setGender calls this with cache true, so the request goes through sendBackgroundRequest.
     */
    private void requestHotWords(boolean cache) {
        // Only the retry button in showError passes false, which sends a foreground request
        // through sendRequest.
        Map<String, String> params = NetApi.newParams();
        if (cache) {
            sendBackgroundRequest(SEARCH_WORD_REQUEST, NetApi.get("getSearchWord", params, HotSaleBean.class));
        } else {
            sendRequest(SEARCH_WORD_REQUEST, NetApi.get("getSearchWord", params, HotSaleBean.class));
        }
    }

    /**
     * Loading and empty states are cleared first. A success with either gender list missing shows
     * an empty-state message and leaves needFetchHotWords true, so the next setGender fetches
     * again. On failure, a full error view appears when both cached lists are null; otherwise a
     * long toast is shown.
     */
    @Override
    public void onResponse(int requestCode, Response response) {
        super.onResponse(requestCode, response);
        stopLoading();
        hideEmpty();
        switch (requestCode) {
            case SEARCH_WORD_REQUEST:
                if (response.isSuccess()) {
                    HotSaleBean hotSaleBean = (HotSaleBean) response;
                    if (hotSaleBean.getData().getFemale_words() == null || hotSaleBean.getData().getMale_words() == null) {
                        showEmpty("客官，小的还没来得及给您推荐宝贝呢");
                    } else {
                        needFetchHotWords = false;
                        showHotWords(hotSaleBean.getData());
                    }
                } else {
                    if (femaleWords == null && maleWords == null) {
                        showError(response);
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                break;
        }
    }

    /**
     * Reads type-1 records for the current uid. With no records, the history header is hidden.
     * Otherwise the records are given to the recent-search adapter.
     */
    private void loadHistory() {
        historyRecords = HistoryRecordStore.getInstance().queryHistory(UserManager.getInstance(getContext()).getUid(), 1);
        if (historyRecords == null || historyRecords.isEmpty()) {
            historyTagLayout.setVisibility(GONE);
        } else {
            historyTagLayout.setVisibility(VISIBLE);
            for (int i = 0; i < historyRecords.size(); i ++) {
                recentAdapter.setItems(historyRecords);
            }
        }
    }

    /**
     * A cached list is overwritten only by a non-empty list, so an empty list from the server
     * keeps the previous words. Gender "1" selects the female list, and any other value, including
     * null, selects the male list. For example, gender "2" with an empty male list hides the
     * hot-word section.
     */
    private void showHotWords(HotSaleBean.HotSaleData hotSaleData) {
        if (hotSaleData.getFemale_words() != null && hotSaleData.getFemale_words().size() > 0) {
            femaleWords = hotSaleData.getFemale_words();
        }
        if (hotSaleData.getMale_words() != null && hotSaleData.getMale_words().size() >0) {
            maleWords = hotSaleData.getMale_words();
        }
        if (TextUtils.equals(gender, "1")) {
            if (femaleWords != null && femaleWords.size() > 0) {
                hotAdapter.setItems(femaleWords);
            } else {
                hotTagLayout.setVisibility(GONE);
            }
        } else {
            if (maleWords != null && maleWords.size() > 0) {
                hotAdapter.setItems(maleWords);
            } else {
                hotTagLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * The icon depends on whether the failure was a network error. The retry button re-requests
     * the hot words in the foreground.
     */
    private void showError(Response response) {
        showEmptyMessage(
                response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty,
                response.getErrorMessage(),
                getString(R.string.try_again),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        requestHotWords(false);
                    }
                }
        );
    }

    /**
     * Clearing deletes every type-1 record of the current uid. The reload then finds none and
     * hides the history header.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_record:
                HistoryRecordStore.getInstance().deleteHistory(UserManager.getInstance(getContext()).getUid(), 1);
                loadHistory();
                break;
        }
    }

    /**
     * The action codes come from the brand index callback. Action 10 carries a Boolean that shows
     * or hides the index, and action 11 carries the searched keyword, which is saved under the
     * current gender field.
     */
    @Override
    public void onItemAction(int action, Object data) {
        switch (action) {
            // show or hide the brand index
            case 10:
                if (data != null && data instanceof Boolean) {
                    boolean show = (boolean) data;
                    brandIndexView.setVisibility(show ? VISIBLE : GONE);
                }
                break;

            // a keyword was searched
            case 11:
                if (data != null) {
                    final String keyword = (String) data;
                    saveSearchRecord(keyword, gender);
                }
                break;
        }
    }
    /**
     * Duplicates are detected by uid, type 1, gender and keyword together. An existing record is
     * not saved again and history is not reloaded. New records carry the current time in
     * milliseconds.
     */
    private void saveSearchRecord(String keyword, String gender) {
        if (!HistoryRecordStore.getInstance().containsRecord(
                UserManager.getInstance(getContext()).getUid(), 1, gender, keyword)) {
            HistorySearcheRecord record = new HistorySearcheRecord();
            record.setDate(System.currentTimeMillis());
            record.setKey(keyword);
            record.setGender(gender);
            record.setUid(UserManager.getInstance(getContext()).getUid());
            record.setType(1);
            HistoryRecordStore.getInstance().saveRecord(record);

            loadHistory();
        }
    }
    /**
     * Any ActionNotifier broadcast reloads the history list, so records added elsewhere appear
     * here.
     */
    @Override
    public void onAction() {
        loadHistory();
    }

    /**
     * Unregistering keeps the singleton notifier from holding and calling this view after release.
     */
    @Override
    public void release() {
        super.release();
        ActionNotifier.getInstance().removeListener(this);
    }

    /**
     * Plain keyword search with no jump target, and the keyword is recorded in history.
     */
    public void searchKeyword(String word) {
        searchWithJump(word, null, true);
    }

    /**
     * A non-null JumpPage takes priority; it opens its page and nothing is saved. Otherwise a
     * non-empty word opens SearchResultActivity with the word as both title and query. The sex
     * type comes from preferences, not from the gender field, and when checkSameKey is true the
     * word is saved under that sex type. An empty word with no jump does nothing.
     */
    public void searchWithJump(String hotWord, JumpPage pageJump, boolean checkSameKey) {
        if (pageJump != null) {
            pageJump.JumpToNewPage(getContext());
        } else if (!TextUtils.isEmpty(hotWord)) {
            String sexType = PreferenceHelper.getSearchSexType(getContext());
            SearchResultActivity.start(getContext(), hotWord, hotWord, "", sexType);
            if (checkSameKey) {
                saveSearchRecord(hotWord, sexType);
            }
        }
    }

    /**
     * Only a non-empty gender is forwarded to the brand index. Before hot words are loaded, each
     * call issues a background fetch. Afterwards, gender "1" shows the female list and any other
     * value shows the male list. The hot section is shown or hidden depending on whether the
     * chosen list is empty.
     */
    public void setGender(String gender) {
        this.gender = gender;
        if (!TextUtils.isEmpty(gender)) {
            brandIndexView.setGender(gender);
        }
        if (needFetchHotWords) {
            requestHotWords(true);
        } else {
            if (!TextUtils.equals(gender, "1")) {
                if (maleWords == null || maleWords.isEmpty()) {
                    hotTagLayout.setVisibility(GONE);
                } else {
                    hotTagLayout.setVisibility(VISIBLE);
                    hotAdapter.setItems(maleWords);
                }
            } else {
                if (femaleWords == null || femaleWords.isEmpty()) {
                    hotTagLayout.setVisibility(GONE);
                } else {
                    hotTagLayout.setVisibility(VISIBLE);
                    hotAdapter.setItems(femaleWords);
                }
            }
        }
    }

    /**
     * Taps on hot-word rows (llyt_root) choose from the list that matches the gender field. A word
     * with a jump page opens that page. Otherwise the search result screen opens with the word's
     * name and its search_content.
     */
    @Override
    public void onItemChildClick(View parent, View childView, int position) {
        switch (parent.getId()) {
            case R.id.llyt_root:
                selectedPosition = position;
                if (TextUtils.equals(gender, "1")) {
                    if (femaleWords.get(selectedPosition).getJump_page() != null) {
                        femaleWords.get(selectedPosition).getJump_page().JumpToNewPage(getContext());
                    } else {
                        SearchResultActivity.start(getContext(), femaleWords.get(selectedPosition).getName(), femaleWords.get(selectedPosition).getSearch_content(), "", gender);
                    }
                } else {
                    if (maleWords.get(selectedPosition).getJump_page() != null) {
                        maleWords.get(selectedPosition).getJump_page().JumpToNewPage(getContext());
                    } else {
                        SearchResultActivity.start(getContext(), maleWords.get(selectedPosition).getName(), maleWords.get(selectedPosition).getSearch_content(), "", gender);
                    }
                }
                break;
        }
    }
}
