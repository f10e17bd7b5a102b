/*
 * Lists the bloggers the signed-in user follows in a pull-to-refresh, paged list, and lets the
 * user follow or unfollow each one in place. Pages come from news/getAttentionBloggers with the
 * access token, and every reply returns through handleResponse keyed by an action code, which
 * sends list pages to onBloggersLoaded and follow changes to the tapped row. pageIndex and hasMore
 * carry paging state between requests, while selectedBlogger and currentItemView carry the tapped
 * row from onItemChildClick to the follow reply. The first page is requested on the first
 * onResume, later ones through onReload and onLoadMore.
 */
package com.milenor.fashionfenke.ui.activitys;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.entity.discoery.AttentionBean;
import com.milenor.fashionfenke.entity.discoery.BloogBean;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.adapter.blogger.BloggerAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * AttentionActivity
 * 关注的博主
 */
public class AttentionActivity extends BaseActivity implements OnItemChildClickListener, PageListView.ListPageListener {

    private PageListView listView;
    private BloggerAdapter adapter;
    private ListView innerListView;

    /**
     * pageIndex is the next page to ask for; it starts at 1 and moves forward only after a full
     * page arrives. pageSize is both the requested size and the test for whether another page may
     * exist.
     */
    private int pageIndex = 1;
    private int pageSize = 6;
    /**
     * firstLoad makes onResume fetch only once; hasMore stays false until a full page arrives and
     * gates onLoadMore.
     */
    private boolean firstLoad = true;
    private boolean hasMore;

    private List<HomeInfo.HomeInfoData.Blogger.BloggerData> bloggers = new ArrayList<>();

    /**
     * Action codes tag each request so handleResponse can tell list pages from follow and unfollow
     * replies.
     */
    private static final int ACTION_REFRESH = 1;
    private static final int ACTION_LOAD_MORE = 2;
    private static final int ACTION_FOLLOW = 3;
    private static final int ACTION_UNFOLLOW = 4;

    /**
     * The row last tapped; a follow or unfollow reply updates whatever these hold at the moment it
     * arrives.
     */
    private HomeInfo.HomeInfoData.Blogger.BloggerData selectedBlogger;
    private View currentItemView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_attention);
        initViews();

        setMessage("关注的自媒体");
        setIconRes(R.drawable.icon_black_arrow_left);
        // The first page is loaded in onResume.
    }


    private void initViews() {
        listView = (PageListView) findViewById(R.id.recycle_blogger);
        innerListView = listView.getRefreshableView();

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setPageListListener(this);

        innerListView.setAdapter(adapter = new BloggerAdapter(this));
        adapter.setListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            loadBloggers(true, true);
            firstLoad = false;
        }

    }


    /**
     * reset restarts paging at page 1 and tags the request ACTION_REFRESH; otherwise the current
     * pageIndex is sent under ACTION_LOAD_MORE. isDeferred only picks startRequestDeferred over
     * startRequest for the same request: onResume and retries pass true, onReload and onLoadMore
     * pass false. Example: after one full page of 6, pageIndex is 2, so a load-more sends
     * page_index 2 and page_size 6.
     */
    private void loadBloggers(boolean reset, boolean isDeferred) {
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(this).getAccessToken());
        String value = "";
        if (reset) {
            pageIndex = 1;
            value += pageIndex;
        } else {
            value += pageIndex;
        }
        params.put("page_index", value);
        params.put("page_size", pageSize + "");
        if (isDeferred) {
            startRequestDeferred(reset ? ACTION_REFRESH : ACTION_LOAD_MORE, NetApi.get("news/getAttentionBloggers", params, BloogBean.class));
        } else {
            startRequest(reset ? ACTION_REFRESH : ACTION_LOAD_MORE, NetApi.get("news/getAttentionBloggers", params, BloogBean.class));
        }

    }

    /**
     * A refresh replaces the list and a load-more appends to it. Only a page of exactly pageSize
     * items advances pageIndex and keeps hasMore true; a shorter or empty page ends paging, and a
     * null list leaves hasMore as it was. Example: a refresh returning 6 items sets pageIndex 2
     * and hasMore true; a next page of 4 gives 10 rows and hasMore false. With no rows at all the
     * empty prompt is shown.
     */
    private void onBloggersLoaded(List<HomeInfo.HomeInfoData.Blogger.BloggerData> dataList, boolean isLoadMore) {
        stopTracking();
        listView.onRefreshComplete();
        try {
            if (!isLoadMore) {
                bloggers.clear();
            }
            if (dataList != null) {
                int pageCount = dataList.size();
                if (pageCount > 0) {
                    bloggers.addAll(dataList);
                    if (pageCount == pageSize) {
                        pageIndex++;
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                } else {
                    hasMore = false;
                }
            }
            adapter.setBloggers(bloggers);
            if (adapter.getCount() > 0) {
                hideLoading();
            } else {
                showConfirmDialog(R.drawable.ic_notattentioin, getString(R.string.add_you_love_news), null, null,false);
            }

            listView.setFootState(true, hasMore, false, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loading UI is stopped first for every action. For list pages, a failure shows the
     * full-screen error with retry only while no bloggers are listed; with rows already shown it
     * becomes a toast and the rows stay.
     */
    @Override
    public void handleResponse(int action, Response response) {
        super.handleResponse(action, response);
        stopTracking();
        hideLoading();
        switch (action) {
            case ACTION_REFRESH:
            case ACTION_LOAD_MORE:
                listView.onRefreshComplete();
                if (response.isSuccess()) {
                    BloogBean bloogBean = (BloogBean) response;
                    // A successful reply with no data block shows the same empty prompt as an
                    // empty list.
                    if (bloogBean.getData() != null) {
                        onBloggersLoaded(bloogBean.getData().getBloggers(), action == ACTION_LOAD_MORE);

                    } else {
                        showConfirmDialog(R.drawable.ic_notattentioin, getString(R.string.add_you_love_news), null, null,false);
                    }
                } else {
                    if (bloggers == null || bloggers.isEmpty()) {
                        showError(action, response);
                    } else {
                        showToast(response.getErrorMessage());
                    }
                }
                break;
            case ACTION_FOLLOW:
                if (response.isSuccess()) {
                    // After a follow succeeds, the tapped blogger gains one follower, keeps the
                    // attention_id the server returned, which toggleAttention later needs to
                    // unfollow, and is marked "1"; the row's button and count are rewritten
                    // directly on its view rather than through the adapter.
                    AttentionBean attentionBean = (AttentionBean) response;
                    if (attentionBean.getData() != null) {
                        if (selectedBlogger != null) {
                            selectedBlogger.setAttentions(selectedBlogger.getAttentions() + 1l);
                            selectedBlogger.setAttention_id(attentionBean.getData().getAttention_id());
                            selectedBlogger.setAuthor_attention("1");
                            if (currentItemView != null) {
                                CheckBox attentionButton = (CheckBox) currentItemView.findViewById(R.id.tv_takecare);
                                if (attentionButton != null) {
                                    attentionButton.setText("已关注");
                                }
                                TextView attentionCountView = (TextView) currentItemView.findViewById(R.id.tv_count);
                                if (attentionCountView != null) {
                                    attentionCountView.setText(String.valueOf(selectedBlogger.getAttentions()));
                                }
                            }
                        }
                    } else {
                        showToast("关注失败");
                    }
                } else {
                    showToast(response.getErrorMessage());

                }
                break;
            case ACTION_UNFOLLOW:
                // Unfollow mirrors follow: the count drops by one, the flag returns to "0" so the
                // next tap follows again, and attention_id is reset to 0.
                if (response.isSuccess()) {
                    if (selectedBlogger != null) {
                        selectedBlogger.setAttentions(selectedBlogger.getAttentions() - 1l);
                        selectedBlogger.setAuthor_attention("0");
                        selectedBlogger.setAttention_id(0);
                        if (currentItemView != null) {
                            CheckBox attentionButton = (CheckBox) currentItemView.findViewById(R.id.tv_takecare);
                            if (attentionButton != null) {
                                attentionButton.setText("+  关注");
                            }
                            TextView attentionCountView = (TextView) currentItemView.findViewById(R.id.tv_count);
                            if (attentionCountView != null) {
                                attentionCountView.setText(String.valueOf(selectedBlogger.getAttentions()));
                            }
                        }
                    }
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
        }
    }

    /**
     * The retry button repeats the failed request with the same reset choice, deferred, so a
     * failed load-more retries the current page.
     */
    private void showError(int action, Response response) {
        // A network error changes the icon.
        showConfirmDialog(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBloggers(action == ACTION_REFRESH, true);
            }
        }, response.isNetWorkError());
    }

    @Override
    public void onItemChildClick(View v, View itemView, int position) {
        switch (v.getId()) {
            case R.id.tv_takecare:
                // position indexes this activity's bloggers list, the list handed to the adapter
                // in onBloggersLoaded.
                selectedBlogger = bloggers.get(position);
                currentItemView = itemView;
                if (selectedBlogger != null) {
                    toggleAttention(selectedBlogger);
                }
                break;
        }
    }

    /**
     * Logged-out users are sent to login and no request is made. Only an author_attention of
     * exactly "0" follows, by author_id; any other value, null included, unfollows by the stored
     * attention_id.
     */
    private void toggleAttention(HomeInfo.HomeInfoData.Blogger.BloggerData blogger) {

        if (!UserManager.getInstance(this).isLogin()) {
            LoginNavigator.toLogin(this);
        } else {
            Map<String, String> params = NetApi.newParams();
            params.put("access_token", UserManager.getInstance(this).getAccessToken());
            if (TextUtils.equals(blogger.getAuthor_attention(), "0")) {
                params.put("author_id", String.valueOf(blogger.getAuthor_id()));
                startRequest(ACTION_FOLLOW, NetApi.get("news/addAuthorAttention", params, AttentionBean.class));
            } else {
                params.put("attention_id", String.valueOf(blogger.getAttention_id()));
                startRequest(ACTION_UNFOLLOW, NetApi.get("news/cancelAuthorAttention", params, OkResponse.class));
            }
        }
    }

    @Override
    public void onReload() {
        loadBloggers(true, false);
    }

    @Override
    public void onLoadMore() {
        // Without more pages no request is made; the refresh indicator is just stopped.
        if (hasMore) {
            loadBloggers(false, false);
        } else {
            listView.onRefreshComplete();
        }
    }
}
