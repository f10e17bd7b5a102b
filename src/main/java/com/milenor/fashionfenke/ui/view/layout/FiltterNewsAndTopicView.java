/*
 * Builds a search landing panel that shows the current user's stored search history as tags and,
 * from the "searchHome" request, hot keywords and recommended news. The constructor inflates the
 * views and reads the history once. The first onPageShow sends a background request, and
 * onResponse fills the hot tags and recommendations or shows an empty or error state. Tapping any
 * tag calls search, which opens the search screen and stores new keywords before rebuilding the
 * history tags. The type field is shared by the request, the history queries and the search
 * launch. setType changes only the field, so the history read at construction is re-read only
 * after clearing or a new search.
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
import com.milenor.fashionfenke.entity.NewsPraiseBean;
import com.milenor.fashionfenke.entity.SearchHomeNewsAndTopicBean;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.adapter.NewsPraiseAdapter2;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.NewsSearchActivity;
import com.milenor.fashionfenke.ui.view.widget.WordWrapView;
import com.milenor.greendao.gen.HistoryRecordStore;
import com.qq.e.track.GDTTracker;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.view.PageScrollView;
import com.brinetor.app.view.noscroll.NoScrollListView;

import java.util.List;
import java.util.Map;

public class FiltterNewsAndTopicView extends BaseView implements View.OnClickListener {
    /**
     * Request code passed with the request and matched in onResponse to pick the handler.
     */
    private static final int MSG_SEARCH_HOME = 1;
    private WordWrapView historyTagContainer;
    private WordWrapView hotTagContainer;
    private List<HistorySearcheRecord> historyRecords;
    private NoScrollListView newsList;
    private NewsPraiseAdapter2 newsAdapter;
    /**
     * Search category. It defaults to 2 in every constructor that doesn't take it and is sent as
     * the "type" parameter.
     */
    private int type = 2;
    private final LayoutInflater inflater;
    private PageScrollView scrollList;
    /**
     * Makes onPageShow request data only on the first show. Later reloads come from pull-to-reload
     * or the retry button.
     */
    private boolean firstLoad = true;

    public FiltterNewsAndTopicView(Context context) {
        this(context, 2);
    }

    public FiltterNewsAndTopicView(Context context, int type) {
        this(context, null, type);
    }

    public FiltterNewsAndTopicView(Context context, AttributeSet attrs) {
        this(context, attrs, 2);
    }

    public FiltterNewsAndTopicView(Context context, AttributeSet attrs, int type) {
        super(context, attrs);
        this.type = type;
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_filtternewsview, this);
        findViewById(R.id.clear_record).setOnClickListener(this);
        historyTagContainer = (WordWrapView) findViewById(R.id.historyTagContainer);
        hotTagContainer = (WordWrapView) findViewById(R.id.hotTagContainer);
        // Both tag containers are limited to three rows and get identical spacing values.
        historyTagContainer.setMaxRows(3);
        hotTagContainer.setMaxRows(3);
        historyTagContainer.setCoustomPadding(DimenUtils.dp2px(context, 10.0F),
                DimenUtils.dp2px(context, 10.0F), DimenUtils.dp2px(context, 5.0F));
        hotTagContainer.setCoustomPadding(DimenUtils.dp2px(context, 10.0F),
                DimenUtils.dp2px(context, 10.0F), DimenUtils.dp2px(context, 5.0F));
        newsList = (NoScrollListView) findViewById(R.id.newsList);
        newsAdapter = new NewsPraiseAdapter2(getContext());
        newsList.setAdapter(newsAdapter);
        initScrollList();
        // History comes from the local store synchronously, so the tags appear before any network
        // response.
        refreshHistory();
    }

    private void initScrollList() {
        scrollList = (PageScrollView) findViewById(R.id.scrollList);
        // Pull-to-reload sends the same request through the non-background path. onLoadMore does
        // nothing because the content isn't paged.
        scrollList.setPageListListener(new PageScrollView.ScrollPageListener() {
            @Override
            public void onReload() {
                loadData(false);
            }

            @Override
            public void onLoadMore() {
            }
        });

    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if (firstLoad) {
            loadData(true);
            firstLoad = false;
        }
    }

    /**
     * The flag picks BaseView's background or regular send method. Both use the same endpoint,
     * parameters and request code, so onResponse handles them the same way.
     */
    private void loadData(boolean background) {
        Map<String, String> params = NetApi.newParams();
        params.put("type", String.valueOf(type));
        if (background) {
            sendBackgroundRequest(MSG_SEARCH_HOME, NetApi.get("searchHome", params, SearchHomeNewsAndTopicBean.class));
        } else {
            sendRequest(MSG_SEARCH_HOME, NetApi.get("searchHome", params, SearchHomeNewsAndTopicBean.class));
        }
    }

    /**
     * Rebuilds the history tags from scratch. The queried list is cached in historyRecords, which
     * isInHistory and the error branch of onResponse read. An empty or null result hides the
     * history header.
     */
    private void refreshHistory() {
        historyRecords = HistoryRecordStore.getInstance().queryHistory(
                UserManager.getInstance(getContext()).getUid(), type);
        historyTagContainer.removeAllViews();
        if (historyRecords != null && !historyRecords.isEmpty()) {
            findViewById(R.id.history_tag).setVisibility(VISIBLE);
            for (int i = 0; i < historyRecords.size(); i++) {
                final HistorySearcheRecord record = historyRecords.get(i);
                TextView tagView = (TextView) inflater.inflate(R.layout.item_history_record, historyTagContainer, false);
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        search(record.getKey());
                    }
                });
                tagView.setText(record.getKey());
                historyTagContainer.addView(tagView);
            }
        } else {
            findViewById(R.id.history_tag).setVisibility(GONE);
        }

    }

    @Override
    public void onResponse(int requestCode, Response response) {
        super.onResponse(requestCode, response);
        stopLoading();
        hideEmpty();
        scrollList.finishLoading();
        switch (requestCode) {
            case MSG_SEARCH_HOME:
                if (response.isSuccess()) {
                    SearchHomeNewsAndTopicBean searchHomeBean = (SearchHomeNewsAndTopicBean) response;
                    if (searchHomeBean.data != null) {
                        showSearchHome(searchHomeBean.data);
                    } else {
                        showEmpty("客官，小的还没来得及给您推荐宝贝呢");
                    }
                } else {
                    // A full error screen with retry appears only when there is no history to
                    // show. Otherwise a toast reports the error and the history tags stay visible.
                    if (null == historyRecords || historyRecords.isEmpty()) {
                        showError(response);
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                break;
        }
    }

    /**
     * Adds one tag per hot keyword, and each tag searches its own keyword. The header is hidden
     * when the list is null or empty, and the recommendations are handled separately either way.
     */
    private void showSearchHome(SearchHomeNewsAndTopicBean.SearchHomeNewsAndTopicData data) {
        if (data.key_word != null && !data.key_word.isEmpty()) {
            for (int i = 0; i < data.key_word.size(); i++) {
                final String keyword = data.key_word.get(i);
                TextView tagView = (TextView) inflater.inflate(R.layout.item_history_record, hotTagContainer, false);
                tagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        search(keyword);
                    }
                });
                tagView.setText(keyword);
                hotTagContainer.addView(tagView);
            }
            findViewById(R.id.hot_tag).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.hot_tag).setVisibility(GONE);
        }
        showRecommend(data.show_list);
    }

    private void showRecommend(List<NewsPraiseBean.NewsPraiseData.NewsPraiseInfo> recommends) {
        if (recommends != null && !recommends.isEmpty()) {
            //有推荐数据
            newsAdapter.setNews(recommends);
            findViewById(R.id.layout_recommand).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.layout_recommand).setVisibility(GONE);
        }
    }

    private void showError(Response response) {
        // A network error selects the no-wifi icon, and any other error selects the generic empty
        // icon. Retry reloads with the visible request path.
        showEmptyMessage(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty,
                response.getErrorMessage(), getString(R.string.try_again), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData(false);
                    }
                });
    }

    public FiltterNewsAndTopicView setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_record:
                // Deletes every record for this user and type, then rebuilds the tags so the
                // history header hides.
                HistoryRecordStore.getInstance().deleteHistory(
                        UserManager.getInstance(getContext()).getUid(),
                        type
                );
                refreshHistory();
                break;
        }

    }

    /**
     * Empty keywords are ignored. The search screen opens and the event is logged for every
     * keyword, but a record is saved and the tags rebuilt only when the keyword isn't already in
     * the cached list.
     */
    public void search(String keyWord) {
        if (!TextUtils.isEmpty(keyWord)) {
            NewsSearchActivity.start(getContext(), type, keyWord);
            GDTTracker.logEvent(getContext(), "MOBILEAPP_SEARCH");//广点通 搜索事件
            if (!isInHistory(keyWord)) {
                HistorySearcheRecord record = new HistorySearcheRecord();
                record.setDate(System.currentTimeMillis());
                record.setKey(keyWord);
                record.setUid(UserManager.getInstance(getContext()).getUid());
                record.setType(type);
                HistoryRecordStore.getInstance().saveRecord(record);
                refreshHistory();
            }
        }

    }

    /**
     * Matches by exact string equality against the cached list, so "Dress" and "dress" count as
     * different keywords. A null or empty cache means no match.
     */
    private boolean isInHistory(String keyWord) {
        if (historyRecords == null || historyRecords.isEmpty()) {
            return false;
        }

        for (HistorySearcheRecord record : historyRecords) {
            if (record.getKey().equals(keyWord)) {
                return true;
            }
        }
        return false;
    }
}
