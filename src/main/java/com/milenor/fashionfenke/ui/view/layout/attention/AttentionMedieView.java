/*
 * Shows the signed-in user's followed bloggers as a pull-to-refresh, paged list, and lets the
 * status button on each row add or cancel that follow. Page loads come from onPageShow, onReload,
 * onLoadMore or the error retry and go into loadBloggers. onResponse then passes each page to
 * showBloggers, which replaces the rows on refresh and appends them otherwise. A status click
 * stores the row's data and view in selectedBlogger and selectedItemView, and toggleAttention
 * picks add or cancel from the row's author_attention value. The response then edits both the data
 * and that row's text views directly.
 */
package com.milenor.fashionfenke.ui.view.layout.attention;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.entity.discoery.AttentionBean;
import com.milenor.fashionfenke.entity.discoery.BloogBean;
import com.milenor.fashionfenke.manager.MultiEventNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.adapter.attention.AttentionAdapter;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.Map;

/**
 * 关注的自媒体列表 View
 */
public class AttentionMedieView extends BaseView implements OnItemChildClickListener, PageListView.ListPageListener {

    private PageListView refreshList;
    private ListView listView;
    private AttentionAdapter adapter;

    /**
     * Request codes returned through onResponse: 1 is a refresh, 2 a load of the next page, and 3
     * and 4 a follow add or cancel.
     */
    private static final int MODE_BLOGGER_LIST = 1;
    private static final int MODE_ATTENTION_ADD_FIRST = 2;
    private static final int MODE_ATTENTION_ADD = 3;
    private static final int MODE_ATTENTION_CANCEL = 4;

    /**
     * Rows from all loaded pages; onItemChildClick indexes into this list by click position.
     */
    private ArrayList<HomeInfo.HomeInfoData.Blogger.BloggerData> bloggers = new ArrayList<HomeInfo
            .HomeInfoData.Blogger.BloggerData>();
    /**
     * Data of the last clicked row. The add/cancel response changes its count, attention_id and
     * author_attention.
     */
    private HomeInfo.HomeInfoData.Blogger.BloggerData selectedBlogger;
    /**
     * Row view of the last click. The response sets its status and count text directly, in
     * addition to calling notifyDataSetChanged.
     */
    private View selectedItemView;
    private boolean firstLoad = true;
    private boolean hasMore;
    /**
     * 1-based page_index. A refresh resets it to 1 and each non-null page advances it, e.g. from 1
     * to 2 after the first page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    public AttentionMedieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_collect_news, this);
        refreshList = (PageListView) findViewById(R.id.refreshList);
        refreshList.setScrollingWhileRefreshingEnabled(true);
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = refreshList.getRefreshableView();
        // The background and the divider share color_f2, so rows are separated by a 12dp band in
        // the same color as the background.
        listView.setBackgroundResource(R.color.color_f2);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.color_f2)));
        listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dp_12));
        refreshList.setPageListListener(this);
        adapter = new AttentionAdapter(getContext());
        listView.setAdapter(adapter);
        adapter.setListener(this);
    }

    public AttentionMedieView(Context context) {
        this(context, null);
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if (firstLoad) {
            // hold=true sends the first load through sendBackgroundRequest; user-started reloads
            // use sendRequest.
            loadBloggers(true, true);
            firstLoad = false;
        }
    }

    @Override
    public void release() {
        super.release();
    }

    private void loadBloggers(boolean refresh, boolean hold) {
        // Without a login the login screen opens and the list is left untouched.
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.openLogin(getContext());
        } else {
            Map<String, String> params = NetApi.newParams();
            params.put("uid", UserManager.getInstance(getContext()).getUid());
            params.put("page_size", String.valueOf(pageSize));
            // A refresh resets pageIndex to 1 before sending; otherwise the current page number is
            // sent.
            params.put("page_index", String.valueOf(refresh ? (pageIndex = 1) : pageIndex));
            params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());

            // A non-refresh load uses MODE_ATTENTION_ADD_FIRST as its code, and onResponse reads
            // that code as "append".
            int mode = refresh ? MODE_BLOGGER_LIST : MODE_ATTENTION_ADD_FIRST;
            if (hold) {
                sendBackgroundRequest(mode, NetApi.get("news/getAttentionBloggers", params, BloogBean.class));
            } else {
                sendRequest(mode, NetApi.get("news/getAttentionBloggers", params, BloogBean.class));
            }
        }
    }

    @Override
    public void onResponse(final int requestCode, Response response) {
        super.onResponse(requestCode, response);
        stopLoading();
        hideEmpty();
        refreshList.onRefreshComplete();
        switch (requestCode) {
            case MODE_BLOGGER_LIST:
            case MODE_ATTENTION_ADD_FIRST:
                // For both load codes, an invalid-token response goes to the error view.
                if (InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    showError(requestCode, response);
                    break;
                }
                if (response.isSuccess()) {
                    BloogBean bloggerData = (BloogBean) response;
                    // Null data on success leaves the list and the paging state unchanged.
                    if (bloggerData.getData() != null) {
                        showBloggers(bloggerData.getData().getBloggers(), requestCode == MODE_ATTENTION_ADD_FIRST);
                    }
                } else {
                    showError(requestCode, response);
                }
                break;
            // A successful add raises the count by one, e.g. 41 to 42, and stores the server's
            // attention_id, which a later cancel sends back.
            case MODE_ATTENTION_ADD: {
                if (response.isSuccess()) {
                    AttentionBean attentionBean = (AttentionBean) response;
                    // A success without data counts as a failed follow, and nothing is changed.
                    if (attentionBean.getData() != null) {
                        if (selectedBlogger != null) {
                            selectedBlogger.setAttentions(selectedBlogger.getAttentions() + 1);
                            selectedBlogger.setAttention_id(attentionBean.getData().getAttention_id());
                            selectedBlogger.setAuthor_attention("1");
                            // The row view is edited at once, and the adapter then redraws from
                            // the updated data.
                            if (selectedItemView != null) {
                                TextView tv_header_name = (TextView) selectedItemView.findViewById(R.id
                                        .tv_brand_status);
                                if (tv_header_name != null) {
                                    tv_header_name.setText("已关注");
                                }
                                TextView tv_content = (TextView) selectedItemView.findViewById(R.id.tv_brand_content);
                                if (tv_content != null) {
                                    tv_content.setText(String.valueOf(selectedBlogger.getAttentions()));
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
            }
            break;
            // Cancel reverses an add: the count drops by one, author_attention becomes "0" so the
            // next click sends an add, and attention_id becomes 0.
            case MODE_ATTENTION_CANCEL: {
                if (response.isSuccess()) {
                    if (selectedBlogger != null) {
                        selectedBlogger.setAttentions(selectedBlogger.getAttentions() - 1);
                        selectedBlogger.setAuthor_attention("0");
                        selectedBlogger.setAttention_id(0);
                        if (selectedItemView != null) {
                            TextView tv_header_name = (TextView) selectedItemView.findViewById(R.id
                                    .tv_brand_status);
                            if (tv_header_name != null) {
                                tv_header_name.setText("+ 关注");
                            }
                            TextView tv_content = (TextView) selectedItemView.findViewById(R.id.tv_brand_content);
                            if (tv_content != null) {
                                // After a cancel the count text carries the "关注" suffix, while
                                // after an add it is the bare number.
                                tv_content.setText(selectedBlogger.getAttentions() + "" + "关注");
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showLongToast(response.getErrorMessage());
                }
            }
            break;
        }
    }

    /**
     * Same paging rule as the brand list: hasMore is true only for a full page. An empty page
     * sets hasMore false and still advances pageIndex, and a null page sets hasMore false without
     * advancing it.
     */
    private void showBloggers(ArrayList<HomeInfo.HomeInfoData.Blogger.BloggerData> onePageDesigners, boolean addToEnd) {
        hideLoading();
        stopLoading();
        refreshList.onRefreshComplete();
        try {
            // A refresh clears earlier pages; a load-more appends to them.
            if (!addToEnd)
                bloggers.clear();
            if (onePageDesigners != null) {
                int eachCount = onePageDesigners.size();
                if (eachCount > 0) {
                    bloggers.addAll(onePageDesigners);
                    hasMore = eachCount == pageSize;
                } else {
                    hasMore = false;
                }
                pageIndex++;
            } else {
                hasMore = false;
            }

            if (adapter != null)
                adapter.setBloggers(bloggers);
            if (adapter.getCount() < 1) {
                // When the stored sex type equals "2", the empty state has no action button.
                // Otherwise its button opens the blogger page.
                if(TextUtils.equals(PreferenceHelper.getSexType(getContext()),"2")) {
                    showEmptyFull(R.drawable.base_ic_empty, "喜欢就关注吧", "自媒体的资讯", null,null, false);
                }else {
                    showEmptyFull(R.drawable.base_ic_empty, "喜欢就关注吧", "自媒体的资讯", "去关注", new OnClickListener
                            () {
                        @Override
                        public void onClick(View view) {
                            openBloggerPage();
                        }
                    }, false);
                }
            } else {
                hideEmpty();
            }
            // The mode is PULL_FROM_START while hasMore holds and BOTH once it is false.
            refreshList.setFootState(true, hasMore, false, null);
            if (hasMore) {
                refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                refreshList.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openBloggerPage() {
        // Object event 2 with "blogger" is sent before MainActivity is started.
        MultiEventNotifier.getInstance().notifyObjectEvent(2, "blogger");
        MainActivity.start(getContext());
    }

    private void showError(final int requestCode, Response response) {
        // Retry repeats a refresh for MODE_BLOGGER_LIST and a load-more for any other code, with
        // hold=true.
        showEmptyWithNetFlag(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage
                (), getString(R.string.try_again), new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBloggers(requestCode == MODE_BLOGGER_LIST, true);
            }
        }, response.isNetWorkError());
    }

    @Override
    public void onReload() {
        // Pull-to-refresh reloads page 1 with hold=false.
        loadBloggers(true, false);
    }

    @Override
    public void onLoadMore() {
        // With no more pages only the footer is refreshed, and no request goes out.
        if (hasMore)
            loadBloggers(false, false);
        else
            refreshList.setFootState(true, hasMore, false, null);
    }

    @Override
    public void onItemChildClick(View child, final View parent, final int position) {
        switch (child.getId()) {
            case R.id.tv_brand_status: {
                // The selection is recorded only for the status button, and is set before the
                // login check in toggleAttention.
                selectedBlogger = bloggers.get(position);
                selectedItemView = parent;
                if (selectedBlogger != null) {
                    toggleAttention(selectedBlogger);
                }
            }
            break;
        }
    }

    private void toggleAttention(HomeInfo.HomeInfoData.Blogger.BloggerData blogger) {
        // Without a login the login screen opens and no request is sent, so the row keeps its
        // state.
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.openLogin(getContext());
        } else {
            Map<String, String> params = NetApi.newParams();
            params.put("uid", UserManager.getInstance(getContext()).getUid());
            params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
            // Here author_attention "0" means not followed, so an add is sent with author_id. Any
            // other value, including null, sends a cancel with the stored attention_id.
            if (TextUtils.equals(blogger.getAuthor_attention(), "0")) {
                params.put("author_id", String.valueOf(blogger.getAuthor_id()));
                sendRequest(MODE_ATTENTION_ADD, NetApi.get("news/addAuthorAttention", params,
                        AttentionBean.class));
            } else {
                params.put("attention_id", String.valueOf(blogger.getAttention_id()));
                sendRequest(MODE_ATTENTION_CANCEL, NetApi.get("news/cancelAuthorAttention", params, BloogBean.class));
            }
        }
    }
}
