/*
 * Lists the user's topics in a pull-to-refresh list, paged from the promotion list endpoint, with
 * a header row that opens topic creation. onPageShow loads page 1, pull-down reloads it, and
 * pull-up asks for the next page while hasMore is set. Both kinds of reply go through onResponse
 * to showTopics, which replaces or extends topicList and moves the page index. Tapping a topic
 * hands it to callBack under ITEM_CLICK_CODE, and an action_create_topic event on the bus reloads
 * the list.
 */
package com.milenor.fashionfenke.ui.view.layout.spread;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.TopicInfo;
import com.milenor.fashionfenke.entity.TopicListBean;
import com.milenor.fashionfenke.event.EventMessage;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.spreads.CreateTopicActivity;
import com.milenor.fashionfenke.ui.adapter.TopicAdapter;
import com.milenor.fashionfenke.ui.callback.ResultCallback;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择专题列表
 */
public class TopicSelectLayout extends BaseView implements View.OnClickListener, PageListView.ListPageListener {

    /**
     * Event id passed to callBack together with the tapped TopicInfo.
     */
    public static final int ITEM_CLICK_CODE = 100;
    /**
     * Task ids handled in one branch of onResponse; LOAD_MORE_REQUEST marks a reply whose topics
     * are appended rather than replacing the list.
     */
    private final static int REFRESH_REQUEST = 1;
    private final static int LOAD_MORE_REQUEST = 2;
    @Bind(R.id.topicList)
    PageListView mTopicList;
    private TopicAdapter topicAdapter;
    /**
     * While true, every onPageShow reloads from page 1.
     */
    private boolean needRefresh = true;
    /**
     * Next page to request; reset to 1 on refresh and raised by showTopics after each reply that
     * carries a list.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Set when the last reply was a full page of pageSize topics.
     */
    private boolean hasMore;
    /**
     * Topics gathered across pages; the adapter is given this list after each reply.
     */
    private List<TopicInfo> topicList = new ArrayList<>();
    private ListView listView;
    private ResultCallback callBack;

    public TopicSelectLayout(Context context) {
        this(context, null);
    }

    public TopicSelectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicSelectLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_topicselectlayout, this);
        // Binding must come before initList, which uses mTopicList.
        ButterKnife.bind(this);
        initList();
        // Unregistered in release; that must run or the bus keeps this view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMain(EventMessage event) {
        // Reloads page 1 quietly, without progress, once a topic has been created.
        if (TextUtils.equals(event.getAction(), "action_create_topic")) {
            //如果成功添加专题，刷新列表
            requestTopics(true, false);
        }
    }


    private void initList() {
        mTopicList.setScrollingWhileRefreshingEnabled(true);
        mTopicList.setMode(PullToRefreshBase.Mode.BOTH);
        mTopicList.setPageListListener(this);
        listView = mTopicList.getRefreshableView();
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dp_10));
        //加headview
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.layout_topic_headview, null);
        headView.findViewById(R.id.layout_create_topic).setOnClickListener(this);
        listView.addHeaderView(headView);
        topicAdapter = new TopicAdapter(getContext());
        listView.setAdapter(topicAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callBack != null) {
                    // The header takes list position 0, so the header count is subtracted: tapping
                    // position 1 reads topic 0 from the adapter.
                    callBack.onItemAction(ITEM_CLICK_CODE, topicAdapter.getItem(position - listView.getHeaderViewsCount()));
                }
            }
        });
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Each time the page is shown, the list reloads from page 1 with progress.
        if (needRefresh) {
            requestTopics(true, true);
        }
    }

    /**
     * Builds one page request; refresh resets pageIndex to 1 first and also picks the task id.
     * showProgress chooses sendBackgroundRequest, which shows progress, over sendRequest.
     */
    private void requestTopics(boolean refresh, boolean showProgress) {
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
        if (refresh) {
            pageIndex = 1;
        }
        params.put("page_index", String.valueOf(pageIndex));
        params.put("page_size", String.valueOf(pageSize));
        if (showProgress) {
            sendBackgroundRequest(refresh ? REFRESH_REQUEST : LOAD_MORE_REQUEST, NetApi.get("api/v1/blogger/promotion/list", params, TopicListBean.class));
        } else {
            sendRequest(refresh ? REFRESH_REQUEST : LOAD_MORE_REQUEST, NetApi.get("api/v1/blogger/promotion/list", params, TopicListBean.class));

        }
    }


    @Override
    public void onReload() {
        requestTopics(true, false);
    }

    @Override
    public void onLoadMore() {
        // With no more pages, this only ends the pull so the footer stops loading.
        if (hasMore) {
            requestTopics(false, false);
        } else {
            mTopicList.onRefreshComplete();
        }
    }

    @Override
    public void onResponse(int taskID, Response response) {
        super.onResponse(taskID, response);
        // The loading indicator and any empty view are cleared before the reply is checked.
        stopLoading();
        hideEmpty();
        switch (taskID) {
            case REFRESH_REQUEST:
            case LOAD_MORE_REQUEST:
                // The pull indicator stops whether or not the request succeeded.
                mTopicList.onRefreshComplete();
                if (response.isSuccess()) {
                    TopicListBean bean = (TopicListBean) response;
                    // A successful reply with no data leaves the list as it was.
                    if (bean.getData() != null && bean.getData().getPromotions() != null) {
                        showTopics(bean.getData().getPromotions(), taskID == LOAD_MORE_REQUEST);
                    }
                } else {
                    // On failure the empty view offers a retry that reloads page 1 with progress;
                    // the last argument tells whether it was a network error.
                    showEmptyWithNetFlag(R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestTopics(true, true);
                                }
                            }, response.isNetWorkError());

                }
                break;
        }
    }

    private void showTopics(List<TopicInfo> topics, boolean isLoadMore) {
        hideLoading();
        stopLoading();
        try {
            // A refresh replaces the list, while a load-more appends to it.
            if (!isLoadMore) {
                topicList.clear();
            }
            // pageIndex rises whenever a list arrives, even an empty one; a null list leaves it
            // unchanged and ends paging.
            if (topics != null) {
                int size = topics.size();
                // With pageSize 20, a reply of 20 topics means another page may exist, while 7
                // means this was the last.
                if (size > 0) {
                    topicList.addAll(topics);
                    //是否有更多
                    hasMore = (size == pageSize);
                } else {
                    hasMore = false;
                }
                //页码数加1
                pageIndex++;
            } else {
                hasMore = false;
            }
            if (topicAdapter != null) {
                topicAdapter.setData(topicList);
            }
            // With no topics at all, the empty view's button opens topic creation.
            if (topicAdapter.getCount() < 1) {
                showEmptyWithNetFlag(R.drawable.base_ic_empty, "暂无专题", "去创建", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //去创建专题
                        CreateTopicActivity.start(getContext(), null, 0);
                    }
                }, false);
            } else {
                hideEmpty();
            }
            // The footer shows whether more pages can still be loaded.
            mTopicList.setFootState(true, hasMore, false, null);
            if (hasMore) {
                mTopicList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mTopicList.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //新建专题
            case R.id.layout_create_topic:
                CreateTopicActivity.start(getContext(), null, 0);
                break;
        }
    }

    public void setCallBack(ResultCallback callBack) {
        this.callBack = callBack;
    }

}
