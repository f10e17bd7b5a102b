/*
 * Shows a paged, pull-to-refresh list of videos fetched from "news/getVideos". onPageShow starts
 * the first fetch once, and later fetches come from pull-down reload, the load-more callback or an
 * error retry. loadData tags each request with TYPE_REFRESH or TYPE_LOAD_MORE, and onResponse uses
 * that tag to replace or extend the videos list through showVideos. pageIndex and hasMore carry
 * the paging state between these calls.
 */
package com.milenor.fashionfenke.ui.view.layout.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.VideoBean;
import com.milenor.fashionfenke.ui.adapter.blogger.VideoAdapter;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description：视频列表界面
 */
public class VideoPlayListView extends BaseView implements OnItemChildClickListener, PageListView.ListPageListener {

    private LayoutInflater inflater;
    private PageListView pageListView;
    /**
     * 使用的listView
     */
    private ListView listView;
    /**
     * ListView Adapter
     */
    private VideoAdapter adapter;
    /**
     * 是否有更多数据
     */
    private boolean hasMore;
    /**
     * 是否第一次加载
     */
    private boolean firstLoad = true;

    /**—— —— —— —— 常量 —— —— —— ——*/
    /** 刷新列表 */
    private static final int TYPE_REFRESH = 2;
    /** 加载更多 */
    private static final int TYPE_LOAD_MORE = 1;

    /**—— —— —— —— 变量 —— —— —— ——*/
    private int pageIndex = 1;
    /**
     * A page this size marks more data available; any shorter page ends paging.
     */
    private int pageSize = 10;

    /**
     * Videos from all loaded pages in order, handed to the adapter whole after each response.
     */
    private List<VideoBean.VideoData.VideoDataInfo> videos = new ArrayList<>();

    public VideoPlayListView(Context context) {
        this(context, null);
    }

    public VideoPlayListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        // The layout is inflated before initViews so the list can be found by id.
        inflater.inflate(R.layout.layout_videoplay, this);
        initViews();
    }

    private void initViews() {
        pageListView = (PageListView) findViewById(R.id.list_video);
        listView = pageListView.getRefreshableView();
        pageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        pageListView.setPageListListener(this);
        adapter = new VideoAdapter(getContext());
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Only the first showing triggers a fetch, as a background request.
        if (firstLoad) {
            loadData(true, true);
            firstLoad = false;
        }
    }

    /**
     * 加载数据
     *
     * @param refresh
     * @param backgroundRequest
     */
    private void loadData(boolean refresh, boolean backgroundRequest) {
        Map<String, String> params = NetApi.newParams();
        // A refresh resets pageIndex to 1 in the same expression that sends it; a load-more sends
        // the current index.
        params.put("page_index", refresh ? String.valueOf(pageIndex = 1) : "" + pageIndex);
        params.put("page_size", String.valueOf(pageSize));
        if (backgroundRequest) {
            sendBackgroundRequest(refresh ? TYPE_REFRESH : TYPE_LOAD_MORE, NetApi.get("news/getVideos", params, VideoBean.class));
        } else {
            sendRequest(refresh ? TYPE_REFRESH : TYPE_LOAD_MORE, NetApi.get("news/getVideos", params, VideoBean.class));
        }
    }

    @Override
    public void onResponse(int type, Response response) {
        super.onResponse(type, response);
        hideEmpty();
        stopLoading();
        switch (type) {
            case TYPE_LOAD_MORE:
            case TYPE_REFRESH:
                pageListView.onRefreshComplete();
                if (response.isSuccess()) {
                    final VideoBean result = (VideoBean) response;
                    if (result.getData() != null) {
                        // The second argument means "replace", so a refresh clears the old videos
                        // and a load-more appends.
                        showVideos(result.getData().getVideos(), type == TYPE_REFRESH);
                    } else {
                        // Missing data shows the no-video empty state only when nothing is listed;
                        // otherwise the list stays and a toast appears.
                        if (videos.isEmpty()) {
                            showEmptyWithNetFlag(R.drawable.base_ic_empty, getString(R.string.has_no_video_data),
                                    getString(R.string.look_other_place), new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MainActivity.start(getContext(), "0");                                    }
                                    }, false);
                        } else {
                            showLongToast(response.getErrorMessage());
                        }
                    }
                } else {
                    showError(type, response);
                }
                break;
        }
    }

    private void showError(final int type, Response response) {
        // A full error state with a retry appears only when the list is empty; otherwise a toast
        // keeps the shown videos. The retry sends a background request.
        if (videos.isEmpty()) {
            showEmptyWithNetFlag(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(),
                    getString(R.string.try_again2), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData(type == TYPE_REFRESH, true);
                        }
                    }, response.isNetWorkError());
        } else {
            showLongToast(response.getErrorMessage());
        }
    }

    /**
     * Merges a page into videos and recomputes hasMore; null, empty or short pages all end paging.
     */
    private void showVideos(List<VideoBean.VideoData.VideoDataInfo> videoInfos, boolean isRefresh) {
        hideLoading();
        stopLoading();
        pageListView.onRefreshComplete();
        try {

            if (isRefresh) {
                videos.clear();
            }

            if (videoInfos != null) {
                int size = videoInfos.size();
                if (size > 0) {
                    videos.addAll(videoInfos);
                    // With pageSize 10, a page of 10 sets hasMore; a page of 7 clears it.
                    hasMore = size == pageSize;
                } else {
                    hasMore = false;
                }
            } else {
                hasMore = false;
            }

            if (hasMore) {
                // The index advances only after a full page, so 10 items move it from 1 to 2 and
                // the next load-more asks for page 2.
                pageIndex++;
            }

            if (adapter != null) {
                adapter.setVideos(videos);
            }

            // An empty adapter shows the no-video text, covering a refresh that returned nothing.
            if (adapter.getCount() < 1) {
                showEmpty(getString(R.string.has_no_video_data));
            } else {
                hideEmpty();
            }

            pageListView.setFootState(true, hasMore, false, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    @Override
    public void onItemChildClick(View parent, View childView, int action) {

    }

    @Override
    public void onReload() {
        // Pull-down reload restarts from page 1 as a foreground request.
        loadData(true, false);
    }

    @Override
    public void onLoadMore() {
        // With no more pages only the footer is refreshed and nothing is requested.
        if (hasMore) {
            loadData(false, false);
        } else {
            pageListView.setFootState(true, hasMore, false, null);
        }
    }
}
