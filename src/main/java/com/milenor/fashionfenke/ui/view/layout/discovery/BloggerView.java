/*
 * Lists bloggers page by page in a pull-to-refresh list and lets the user follow or unfollow each
 * one. The first onPageShow loads page 1; after that, PageListView drives loading through onReload
 * and onLoadMore, and every list response ends in addBloggers. A tap on a row's follow button
 * stores the blogger and row view in selectedBlogger and selectedView, then calls toggleAttention.
 * When the follow or unfollow response arrives, onResponse patches that stored blogger and row. So
 * the selection must be set before the request is sent, and it stays shared until the next tap.
 */
package com.milenor.fashionfenke.ui.view.layout.discovery;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.entity.HomeInfo.HomeInfoData.Blogger.BloggerData;
import com.milenor.fashionfenke.entity.discoery.AttentionBean;
import com.milenor.fashionfenke.entity.discoery.BloogBean;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.adapter.blogger.BloggerArticleAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BloggerView extends BaseView implements OnItemChildClickListener, PageListView.ListPageListener {

    private static final int TYPE_REFRESH = 1;
    private static final int TYPE_LOAD_MORE = 2;
    /**
     * Action codes for the follow and unfollow requests sent from toggleAttention. They share
     * onResponse with the list codes.
     */
    private static final int ACTION_ATTENTION = 3;
    private static final int ACTION_CANCEL_ATTENTION = 4;
    private LayoutInflater inflater;
    private PageListView listView;
    private ListView list;
    private BloggerArticleAdapter adapter;

    private boolean firstLoad = true;

    private int pageIndex = 1;
    /**
     * Six bloggers per page. This also decides hasMore, since only a full page of 6 implies
     * another page.
     */
    private int pageSize = 6;
    private boolean hasMore;
    /**
     * The blogger whose follow button was last tapped. Follow responses are applied to whichever
     * blogger is stored here when they arrive.
     */
    private HomeInfo.HomeInfoData.Blogger.BloggerData selectedBlogger;

    private List<HomeInfo.HomeInfoData.Blogger.BloggerData> bloggers = new ArrayList<HomeInfo.HomeInfoData.Blogger.BloggerData>();
    /**
     * Row view of the last tapped item. Its follow button and count text are updated directly on a
     * follow response.
     */
    private View selectedView;

    public BloggerView(Context context) {
        this(context, null);
    }

    public BloggerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BloggerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_blogger, this);
        initViews();
    }

    private void initViews() {
        listView = (PageListView) findViewById(R.id.recycle_blogger);
        list = listView.getRefreshableView();
        // Only pull-from-start is enabled. Loading more comes through the ListPageListener
        // callback onLoadMore instead of a pull up.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setPageListListener(this);
        adapter = new BloggerArticleAdapter(getContext());
        list.setAdapter(adapter);
        adapter.setListener(this);
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if (firstLoad) {
            loadBloggers(true, true);
            firstLoad = false;
        }
    }

    private void loadBloggers(boolean isRefresh, boolean isBackground) {
        Map<String, String> params = NetApi.newParams();
        // The access token is sent only for a logged-in user; anonymous users get the list without
        // it.
        if (UserManager.getInstance(getContext()).isLogin()) {
            params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
        }
        if (isRefresh) {
            pageIndex = 1;
        }
        params.put("page_index", "" + pageIndex);
        params.put("page_size", "" + pageSize);
        if (isBackground) {
            sendBackgroundRequest(isRefresh ? TYPE_REFRESH : TYPE_LOAD_MORE,
                    NetApi.get("news/getBloggers", params, BloogBean.class));

        } else {
            sendRequest(isRefresh ? TYPE_REFRESH : TYPE_LOAD_MORE,
                    NetApi.get("news/getBloggers", params, BloogBean.class));
        }
    }

    private void addBloggers(List<HomeInfo.HomeInfoData.Blogger.BloggerData> bloggerList, boolean append) {
        stopLoading();

        try {
            // A refresh (append=false) drops the old bloggers before the new page is added.
            if (!append) {
                bloggers.clear();
            }
            if (bloggerList != null) {
                int size = bloggerList.size();
                if (size > 0) {
                    bloggers.addAll(bloggerList);

                    // Example: 6 results moves pageIndex from 1 to 2 and sets hasMore. 4 results
                    // clears hasMore and leaves pageIndex unchanged.
                    if (size == pageSize) {
                        pageIndex++;
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                } else {
                    hasMore = false;
                }
            }
            // The adapter is given the same bloggers list that onItemChildClick indexes by
            // position, so list positions and adapter rows line up.
            adapter.setBloggers(bloggers);
            if (adapter.getCount() > 0) {
                hideEmpty();
            } else {
                showEmpty("亲，暂无博主相关信息哦");
            }
            // The list footer is set from hasMore, which tells it whether more pages can load.
            listView.setFootState(true, hasMore, false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(int action, Response response) {
        super.onResponse(action, response);
        stopLoading();
        hideEmpty();
        switch (action) {
            case TYPE_REFRESH:
            case TYPE_LOAD_MORE:
                listView.onRefreshComplete();
                if (response.isSuccess()) {
                    BloogBean bean = (BloogBean) response;
                    if (bean.getData() != null) {
                        addBloggers(bean.getData().getBloggers(), action == TYPE_LOAD_MORE);
                    } else {
                        showEmpty("亲，暂无博主相关信息哦");
                    }
                } else {
                    // A failure with nothing loaded shows the full error view with retry.
                    // Otherwise the list stays and the error is shown as a toast.
                    if (bloggers == null || bloggers.isEmpty()) {
                        showError(action, response);
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                break;
            case ACTION_ATTENTION:
                if (response.isSuccess()) {
                    AttentionBean attBean = (AttentionBean) response;
                    if (attBean.getData() != null) {
                        if (selectedBlogger != null) {
                            // Following adds one to the count, stores the server's attention_id
                            // for a later unfollow, and marks the blogger with "1" so the next tap
                            // unfollows.
                            selectedBlogger.setAttentions(selectedBlogger.getAttentions() + 1);
                            selectedBlogger.setAttention_id(attBean.getData().getAttention_id());
                            selectedBlogger.setAuthor_attention("1");
                            if (selectedView != null) {
                                // The visible row is patched directly, then notifyDataSetChanged
                                // lets the adapter redraw from the updated model.
                                CheckBox button = (CheckBox) selectedView.findViewById(R.id.tv_takecare);
                                if (button != null) {
                                    button.setText("已关注");
                                }
                                TextView textView = (TextView) selectedView.findViewById(R.id.tv_count);
                                if (textView != null) {
                                    textView.setText(String.valueOf(selectedBlogger.getAttentions()));
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        showLongToast("关注失败");
                    }
                } else {
                    showLongToast(response.getErrorMessage());
                }
                break;
            case ACTION_CANCEL_ATTENTION:
                if (response.isSuccess()) {
                    if (selectedBlogger != null) {
                        // Unfollowing reverses the follow: the count drops by one, the mark goes
                        // back to "0" and attention_id is reset to 0.
                        selectedBlogger.setAttentions(selectedBlogger.getAttentions() - 1);
                        selectedBlogger.setAuthor_attention("0");
                        selectedBlogger.setAttention_id(0);
                        if (selectedView != null) {
                            CheckBox button = (CheckBox) selectedView.findViewById(R.id.tv_takecare);
                            if (button != null) {
                                button.setText("+  关注");
                            }
                            TextView textView = (TextView) selectedView.findViewById(R.id.tv_count);
                            if (textView != null) {
                                textView.setText(String.valueOf(selectedBlogger.getAttentions()));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showLongToast(response.getErrorMessage());
                }
                break;
            default:
                break;
        }
    }

    private void showError(final int action, Response response) {
        boolean isNetworkError = response.isNetWorkError();
        int resId = isNetworkError ? R.drawable.ic_nowifi : R.drawable.base_ic_empty;
        showEmptyWithNetFlag(resId, response.getErrorMessage(), getString(R.string.try_again2), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This retry repeats the failed refresh or load-more as a foreground request.
                loadBloggers(action == TYPE_REFRESH, false);
            }
        }, isNetworkError);
    }

    @Override
    public void onItemChildClick(View view, View itemView, int position) {
        switch (view.getId()) {
            case R.id.tv_takecare:
                // position indexes bloggers directly; the selection is stored before
                // toggleAttention so the response handler can find it.
                selectedBlogger = bloggers.get(position);
                selectedView = itemView;
                if (selectedBlogger != null) {
                    toggleAttention(selectedBlogger);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 关注/取消关注
     *
     * @param bloggerData
     */
    private void toggleAttention(BloggerData bloggerData) {
        // A logged-out user is sent to login and no request is made.
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.navigateToLogin(getContext());
        } else {
            Map<String, String> params = NetApi.newParams();
            params.put("uid", UserManager.getInstance(getContext()).getUid());
            params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
            // Only an author_attention of exactly "0" sends a follow request with author_id. Any
            // other value, including null, sends an unfollow with the stored attention_id.
            if (TextUtils.equals(bloggerData.getAuthor_attention(), "0")) {
                params.put("author_id", String.valueOf(bloggerData.getAuthor_id()));
                sendRequest(ACTION_ATTENTION, NetApi.get("news/addAuthorAttention", params, AttentionBean.class));
            } else {
                params.put("attention_id", String.valueOf(bloggerData.getAttention_id()));
                // The unfollow reply is parsed as BloogBean; onResponse only checks isSuccess for
                // it.
                sendRequest(ACTION_CANCEL_ATTENTION, NetApi.get("news/cancelAuthorAttention", params, BloogBean.class));
            }
        }
    }

    @Override
    public void onReload() {
        // A reload always asks for page 1 in the foreground.
        loadBloggers(true, false);
    }

    @Override
    public void onLoadMore() {
        // Without more pages, the request is skipped and the list's loading state is ended.
        if (hasMore) {
            loadBloggers(false, false);
        } else {
            listView.onRefreshComplete();
        }

    }

}
