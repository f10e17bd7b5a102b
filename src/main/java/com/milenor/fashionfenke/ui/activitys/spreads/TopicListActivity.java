/*
 * Shows the current user's topics in a paged pull-to-refresh list, with a swipe menu offering
 * delete and edit on each row. requestTopics sends the list request for page 1 or the stored
 * pageIndex, and handleResponse passes the result to appendTopics, which clears or extends the
 * topics list, advances pageIndex and recomputes hasMore. The create button, edit and the
 * empty-state button all open CreateTopicActivity with createRequestCode, and a RESULT_OK coming
 * back triggers a fresh page-1 load; a successful delete also reloads page 1.
 */
package com.milenor.fashionfenke.ui.activitys.spreads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.TopicInfo;
import com.milenor.fashionfenke.entity.TopicListBean;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.adapter.TopicAdapter;
import com.milenor.fashionfenke.ui.interfaces.OnItemClickListener;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageSwipeListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;
import com.brinetor.app.view.swipemenulistview.SwipeMenu;
import com.brinetor.app.view.swipemenulistview.SwipeMenuCreator;
import com.brinetor.app.view.swipemenulistview.SwipeMenuItem;
import com.brinetor.app.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 推广列表页面
 */
public class TopicListActivity extends BaseActivity implements PageSwipeListView.SwipePageListener {

    /**
     * Request types: LOAD_REFRESH replaces the list, LOAD_MORE appends to it, and DELETE_TOPIC
     * reloads page 1 on success.
     */
    private final static int LOAD_REFRESH = 1;

    private final static int LOAD_MORE = 2;

    private final static int DELETE_TOPIC = 3;

    /**
     * Shared by create and edit launches, so onActivityResult reloads after either one.
     */
    private int createRequestCode = 1002;

    private PageSwipeListView topicListView;

    private SwipeMenuListView swipeListView;

    private TopicAdapter topicAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, TopicListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topiclist);

        initToolbar();
        setupList();
        // The first load asks for page 1 through startRequestDeferred, the same path the retry
        // button uses, while pull gestures go through startRequest.
        requestTopics(true, true);
    }

    private void initToolbar() {

        setMessage("推广助手");
        setIconRes(R.drawable.icon_black_arrow_left);

        setPositiveButtonText("创建", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateTopicActivity.start(TopicListActivity.this, null, createRequestCode);
            }
        });
    }

    private void setupList() {
        topicListView = (PageSwipeListView) findViewById(R.id.topicList);
        topicListView.setScrollingWhileRefreshingEnabled(true);
        topicListView.setMode(PullToRefreshBase.Mode.BOTH);
        topicListView.setPageListListener(this);

        swipeListView = topicListView.getRefreshableView();
        swipeListView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        swipeListView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dp_10));
        topicAdapter = new TopicAdapter(this);

        // Items are added delete first, then edit, and onMenuItemClick relies on that order: index
        // 0 deletes and index 1 edits. Reordering them here means swapping those cases too.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#FF4545")));
                // set item width
                deleteItem.setWidth(DimenUtils.dp2px(getApplicationContext(),
                        60.0F));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(16);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);

                // create "edit" item
                SwipeMenuItem editItem = new SwipeMenuItem(getApplicationContext());
                editItem.setBackground(new ColorDrawable(Color.parseColor("#057dff")));
                // set item width
                editItem.setWidth(DimenUtils.dp2px(getApplicationContext(),
                        60.0F));
                // set item title
                editItem.setTitle("编辑");
                // set item title fontsize
                editItem.setTitleSize(16);
                // set item title font color
                editItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(editItem);
            }
        };
        swipeListView.setMenuCreator(creator);
        swipeListView.setDivider(null);
        topicAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, View view1, int position) {
                // Position indexes the activity's topics list, the same list handed to the adapter
                // in appendTopics.
                TopicInfo topicInfo = topics.get(position);
                if (topicInfo != null) {
                    TopicProductListActivity.start(TopicListActivity.this, topicInfo);
                }
            }
        });
        swipeListView.setSwipeDirection(1);
        swipeListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0://删除
                        if (topicAdapter != null) {
                            // The row's topic is stored in selectedTopic because deleteSelected
                            // reads it from the field rather than taking a parameter.
                            selectedTopic = (TopicInfo) topicAdapter.getItem(position);
                            deleteSelected();
                            topicAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 1://编辑
                        if (topicAdapter != null) {
                            selectedTopic = (TopicInfo) topicAdapter.getItem(position);
                            // Edit reuses createRequestCode, so a saved edit triggers the same
                            // reload as a create.
                            CreateTopicActivity.start(TopicListActivity.this, selectedTopic, createRequestCode);
                        }
                        break;
                }

                return false;
            }
        });
        swipeListView.setAdapter(topicAdapter);
    }

    /**
     * Does nothing when no row has been selected; otherwise sends the delete for the selected
     * topic's blogger_promotion_id, and the reply is handled under DELETE_TOPIC.
     */
    private void deleteSelected() {
        if (selectedTopic != null) {
            Map<String, String> params = NetApi.newParams();
            params.put("access_token", UserManager.getInstance(this).getAccessToken());
            params.put("blogger_promotion_id", selectedTopic.getBlogger_promotion_id());
            startRequestDeferred(DELETE_TOPIC, NetApi.get("api/v1/blogger/promotion/delete", params, OkResponse.class));
        }
    }

    @Override
    public void handleResponse(int requestType, Response response) {
        super.handleResponse(requestType, response);
        stopTracking();
        hideLoading();
        switch (requestType) {
            case LOAD_REFRESH:
            case LOAD_MORE:
                // The refresh indicator ends whether the list load succeeded or failed.
                topicListView.onRefreshComplete();
                if (response.isSuccess()) {
                    TopicListBean data = (TopicListBean) response;
                    if (data.getData() != null && data.getData().getPromotions() != null) {
                        // requestType decides the append flag: LOAD_MORE adds to the existing rows
                        // and LOAD_REFRESH clears them first. A response missing data or
                        // promotions leaves the list, pageIndex and hasMore untouched.
                        appendTopics(data.getData().getPromotions(), requestType == LOAD_MORE);
                    }
                } else {
                    showConfirmDialog(R.drawable.base_ic_empty,
                            response.getErrorMessage(), getString(R.string.try_again),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The retry always reloads from page 1 with the loading
                                    // dialog.
                                    requestTopics(true, true);
                                }
                            }, response.isNetWorkError()
                    );
                }
                break;

            case DELETE_TOPIC:
                if (response.isSuccess()) {
                    // After a delete the whole list is reloaded from page 1 rather than the row
                    // being removed locally.
                    requestTopics(true, true);
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
        }
    }

    //专题列表
    private List<TopicInfo> topics = new ArrayList<>();

    /**
     * Next page to request on load more; reset to 1 when a refresh is requested and incremented
     * after each non-null page arrives.
     */
    private int pageIndex = 1;

    private int pageSize = 20;

    /**
     * True only when the last page came back full; onLoadMore checks it before sending a request.
     */
    private boolean hasMore;

    /**
     * Row chosen from the swipe menu; set for both delete and edit.
     */
    private TopicInfo selectedTopic;

    private void appendTopics(List<TopicInfo> productList, boolean append) {
        dismissAll();
        stopTracking();
        try {
            if (!append) {
                topics.clear();
            }
            if (productList != null) {
                int count = productList.size();
                if (count > 0) {
                    topics.addAll(productList);
                    // A full page means more may follow: with pageSize 20, a page of 20 gives true
                    // and a page of 15 gives false.
                    hasMore = count == pageSize;
                } else {
                    hasMore = false;
                }
                // Incremented for an empty page as well. After a refresh that returns 20 rows,
                // pageIndex is 2, so the next load more asks for page 2.
                pageIndex++;
            } else {
                hasMore = false;
            }
            if (topicAdapter != null) {
                topicAdapter.setData(topics);
            }

            // An empty adapter after the update shows an empty-state dialog whose button opens
            // create mode.
            if (topicAdapter.getCount() < 1) {
                showConfirmDialog(R.drawable.base_ic_empty,
                        "暂无专题",
                        "去创建",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CreateTopicActivity.start(TopicListActivity.this, null, createRequestCode);
                            }
                        }, false
                );
            } else {
                hideLoading();
            }

            topicListView.setFootState(true, hasMore, false, null);
            if (hasMore) {
                topicListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                topicListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReload() {
        // Pull-to-refresh reloads page 1 without the loading dialog.
        requestTopics(true, false);
    }

    @Override
    public void onLoadMore() {
        // When no further page is expected, no request is sent and the refresh indicator is just
        // ended.
        if (hasMore) {
            requestTopics(false, false);
        } else {
            topicListView.onRefreshComplete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK, which CreateTopicActivity sets after a successful add or modify, reloads
        // the list; a cancelled create or edit leaves it as is.
        if (resultCode == RESULT_OK) {
            if (requestCode == createRequestCode) {
                requestTopics(true, false);
            }
        }
    }

    private void requestTopics(boolean isRefresh, boolean isShowLoadingDialog) {
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        // A refresh requests page 1 and resets pageIndex when the request is made, so appendTopics
        // then moves it to 2; load more uses the stored pageIndex as is. For example, after two
        // full pages pageIndex is 3, so the next load more asks for page 3.
        int page = isRefresh ? 1 : pageIndex;
        if (isRefresh) {
            pageIndex = 1;
        }
        params.put("page_index", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        // Both branches send the same request under the same type; only the start method differs.
        if (isShowLoadingDialog) {
            startRequestDeferred(isRefresh ? LOAD_REFRESH : LOAD_MORE, NetApi.get("api/v1/blogger/promotion/list", params, TopicListBean.class));
        } else {
            startRequest(isRefresh ? LOAD_REFRESH : LOAD_MORE, NetApi.get("api/v1/blogger/promotion/list", params, TopicListBean.class));
        }
    }
}
