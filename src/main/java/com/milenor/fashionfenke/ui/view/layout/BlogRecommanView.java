/*
 * Shows a paged list of recommended bloggers from user/getColumnBloggers, ten per page, and opens
 * a blogger's article list on tap. The first page loads once, on the first onPageShow; later pages
 * come from onLoadMore while the previous page was full. onResponse hands each successful list to
 * onGetBlogListSeccess, which replaces or appends to mBloggersBean, advances mCurrentPage, sets
 * the more-data flag and footer, and shows an empty message when the adapter ends up with no
 * items.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.BlogBean;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.ui.activitys.BlogActicleListActivity;
import com.milenor.fashionfenke.ui.adapter.BlogRecommandAdapter;
import com.milenor.fashionfenke.ui.interfaces.OnItemClickListener;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BlogRecommanView extends BaseView implements OnItemClickListener, PageListView.ListPageListener {
    private static final int ACTION_GET_BLOGLIST = 1;
    private static final int ACTION_GET_BLOGLIST_MORE = 2;

    private PageListView mBlogList;
    private BlogRecommandAdapter mBlogRecommandAdapter;

    private boolean mHasMoreData;
    private List<BlogBean.BlogData.BloggersBean> mBloggersBean = new ArrayList<>();
    /**
     * Sent as page_size and compared with each response's size: only a full page means more may
     * follow.
     */
    private int mPageSize = 10;

    /**
     * One-based page index, reset to 1 on refresh and advanced after each response that carries a
     * non-null list.
     */
    private int mCurrentPage = 1;

    public BlogRecommanView(Context context){
        this(context, null);
    }

    public BlogRecommanView(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fragment_blog_sub, this);
        initView();
    }

    /**
     * Guards onPageShow so the first page is requested once per view.
     */
    private boolean mIsFirst = true;

    @Override
    public void onPageShow() {
        super.onPageShow();
        if (mIsFirst){
            getData(true, true);
            mIsFirst = false;
        }
    }

    private void getData(boolean isRefresh, boolean isShowProgress){
        Map<String, String> params = NetApi.newParams();
        params.put("page_size", String.valueOf(mPageSize));
        if (isRefresh) {
            mCurrentPage = 1;
        }
        params.put("page_index", String.valueOf(mCurrentPage));
        if (isShowProgress) {
            sendBackgroundRequest(isRefresh ? ACTION_GET_BLOGLIST : ACTION_GET_BLOGLIST_MORE,
                    NetApi.get(getContext(), "user/getColumnBloggers", params, BlogBean.class));
        } else {
            sendRequest(isRefresh ? ACTION_GET_BLOGLIST : ACTION_GET_BLOGLIST_MORE,
                    NetApi.get(getContext(), "user/getColumnBloggers", params, BlogBean.class));
        }
    }

    private void initView() {
        mBlogList = (PageListView)findViewById(R.id.blogList);
        initBlogList();
    }

    private void initBlogList() {
        mBlogRecommandAdapter = new BlogRecommandAdapter(getContext());
        mBlogRecommandAdapter.setOnItemClickListener(this);

        ListView listView = mBlogList.getRefreshableView();
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.color_9)));
        listView.setDividerHeight(1);
        listView.setAdapter(mBlogRecommandAdapter);
        // Pulling starts disabled; onGetBlogListSeccess switches the mode after each response.
        mBlogList.setMode(PullToRefreshBase.Mode.DISABLED);
        mBlogList.setPageListListener(this);
    }

    @Override
    public void onItemClick(View v, View parent, int position) {
        if (mBlogRecommandAdapter != null){
            // The position goes to the adapter's getItem, and a null item is ignored.
            BlogBean.BlogData.BloggersBean item = (BlogBean.BlogData.BloggersBean) mBlogRecommandAdapter.getItem(position);
            if (item != null){
                BlogActicleListActivity.startBlogActicle(getContext(), item.getUid(), item.getBlogger_name());
            }
        }
    }

    @Override
    public void onResponse(int action, Response data) {
        super.onResponse(action, data);
        stopLoading();
        hideEmpty();
        switch (action){
            case ACTION_GET_BLOGLIST:
            case ACTION_GET_BLOGLIST_MORE:
                // Ends the pull animation on success and failure alike.
                mBlogList.onRefreshComplete();
                if (data.isSuccess()){
                    BlogBean blogBean = (BlogBean) data;
                    if (blogBean.getData() != null){
                        // The flag passed is load-more, so a refresh replaces the list. If data is
                        // null, nothing is updated.
                        onGetBlogListSeccess(blogBean.getData().getBloggers(), action == ACTION_GET_BLOGLIST_MORE);
                    }
                } else {
                    showEmptyMessage(R.drawable.base_ic_empty, data.getErrorMessage(), getString(R.string.try_again), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry refreshes only when the failed action was a refresh, and shows
                            // progress either way.
                            getData(action == ACTION_GET_BLOGLIST, true);
                        }
                    });
                }
            default:
                break;
        }
    }

    private void onGetBlogListSeccess(List<BlogBean.BlogData.BloggersBean> dataList, boolean isLoadMore) {
        hideLoading();
        stopLoading();
        mBlogList.onRefreshComplete();
        // Any exception while updating the list is printed and swallowed, leaving the list as far
        // as it got.
        try {
            if (!isLoadMore){
                mBloggersBean.clear();
            }
            if (dataList != null) {
                int totalSize = dataList.size();
                if (totalSize > 0) {
                    mBloggersBean.addAll(dataList);
                    // For example, 10 bloggers with a page size of 10 keep paging on, while 7 mark
                    // the last page.
                    if (totalSize == mPageSize){
                        mHasMoreData = true;
                    } else {
                        mHasMoreData = false;
                    }
                } else {
                    mHasMoreData = false;
                }
                // The page advances even on an empty list, so a later load-more asks for the next
                // index.
                mCurrentPage++;
            } else {
                mHasMoreData = false;
            }
            if (mBlogRecommandAdapter != null) {
                mBlogRecommandAdapter.setDatas(mBloggersBean);
            }
            // The empty message depends on the adapter's count after the update, so an empty
            // load-more after earlier pages still leaves the list shown.
            if (mBlogRecommandAdapter.getCount() < 1) {
                showEmpty("暂无博主信息");
            } else {
                hideEmpty();
            }
            mBlogList.setFootState(true, mHasMoreData, false, null);

            if (mHasMoreData) {
                mBlogList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mBlogList.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onReload() {
        getData(true, false);
    }

    @Override
    public void onLoadMore() {
        // Without more data, a load-more gesture only ends the refresh animation.
        if (mHasMoreData){
            getData(false, false);
        } else {
            mBlogList.onRefreshComplete();
        }
    }
}
