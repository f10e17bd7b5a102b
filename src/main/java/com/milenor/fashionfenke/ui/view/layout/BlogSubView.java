/*
 * Shows one column of blog articles in a paged pull-to-refresh list, fetching pages from the
 * column-articles endpoint and letting the user open, share or praise each article. Requests go
 * out through the BaseView send methods, each tagged with an ACTION code, and onResponse routes
 * each result back by that code: list pages go into mBloggersBean and the adapter, and praise
 * results go into the tapped row. The first page loads on the first onPageShow, while pulls,
 * load-more and login fetch later pages or reload. Praise state can also change from outside
 * through onBlogNotify, which patches the article last opened from its picture.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ListView;

import com.milenor.fashionfenke.Constants;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.BlogBean;
import com.milenor.fashionfenke.entity.PraiseBean;
import com.milenor.fashionfenke.manager.BlogDataNotifyManager;
import com.milenor.fashionfenke.manager.LoginSuccessManager;
import com.milenor.fashionfenke.manager.UserInfoManager;
import com.milenor.fashionfenke.manager.share.ShareMessageInfo;
import com.milenor.fashionfenke.manager.share.UMShareManager;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.ui.activitys.webview.JavaScriptBean;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.adapter.BlogSubContentAdapter;
import com.milenor.fashionfenke.ui.interfaces.OnItemClickListener;
import com.milenor.fashionfenke.util.AnimationUtils;
import com.milenor.fashionfenke.util.CheckInvalidTokenUtils;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One column of blog articles in a paged pull-to-refresh list. It registers with the blog-change
 * and login managers in the constructor and must be released through release, which unregisters
 * both.
 */
public class BlogSubView extends BaseView implements OnItemClickListener,
        BlogDataNotifyManager.BlogDataNotifyListener,
        PageListView.ListPageListener, LoginSuccessManager.LoginSuccessListener {
    /**
     * Request codes handed to sendRequest or sendBackgroundRequest and received again as the
     * action in onResponse; the two list codes share one branch there and differ only in whether
     * the result replaces or extends the list.
     */
    private static final int ACTION_GET_BLOGLIST = 1;
    private static final int ACTION_PRAISE_BLOGS = 2;
    private static final int ACTION_CANCLE_PRAISE_BLOGS = 3;
    private static final int ACTION_GET_BLOGLIST_MORE = 4;

    private static final String PAGE_KEY = "page_key";
    /**
     * Column index of this view; onBlogNotify matches notifications against it as is, while
     * getData sends it plus one as column_id.
     */
    private int mPageType = 1;
    private PageListView mBlogList;
    private BlogSubContentAdapter mBlogSubContentAdapter;
    /**
     * Backing list for all loaded pages; a refresh result clears it and a load-more result appends
     * to it, then the whole list is handed to the adapter.
     */
    private List<BlogBean.BlogData.ArticlesBean> mBloggersBean = new ArrayList<>();
    /**
     * Next page to request; reset to 1 on refresh and advanced after each non-null page result, so
     * once the first page arrives it is 2 and load-more asks for page 2.
     */
    private int mCurrentPage = 1;
    /**
     * A page of exactly this many items is taken to mean more may follow.
     */
    private int mPageSize = 10;
    private boolean mHasMoreData;
    private UMShareManager mUmShareManager;
    /**
     * The tapped praise button and its row index are kept across the asynchronous praise request
     * so onResponse can update that row and animate that button.
     */
    private ImageButton mBtnPraise;
    private int mPraisePosition;
    /**
     * Article last opened through its picture; onBlogNotify only ever updates this one.
     */
    private BlogBean.BlogData.ArticlesBean mCurrentArticle;
    /**
     * The first load is deferred to the first onPageShow. Later reloads come only from pull gestures
     * and login.
     */
    private boolean mIsFirst = true;

    /**
     * Registers with both singleton managers, so every instance needs a matching release call; the
     * other constructors default the page type to 1.
     */
    public BlogSubView(Context context, AttributeSet attrs, int pageType) {
        super(context, attrs);
        mPageType = pageType;
        LayoutInflater.from(context).inflate(R.layout.fragment_blog_sub, this);
        initView();
        BlogDataNotifyManager.getInstance().addBlogDataChangeListener(this);
        LoginSuccessManager.getInstance().addLoginChangeListener(this);
    }

    public BlogSubView(Context context) {
        this(context, 1);
    }

    public BlogSubView(Context context, int page) {
        this(context, null, page);
    }

    public BlogSubView(Context context, AttributeSet attrs) {
        this(context, attrs, 1);
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // The flag is cleared after the request, so later shows do not reload.
        if (mIsFirst) {
            getData(true, true);
            mIsFirst = false;
        }
    }

    /**
     * Builds the request from the current paging state. isRefresh restarts at page 1 and picks the
     * list code. isShowProgress picks the send method: it is true only from the first onPageShow
     * and false from pulls, load-more and login.
     */
    private void getData(boolean isRefresh, boolean isShowProgress) {
        Map<String, String> params = NetApi.newParams();
        // Integer addition happens before string concatenation, so page type 1 sends "2".
        params.put("column_id", mPageType + 1 + "");
        if (isRefresh) {
            mCurrentPage = 1;
        }
        params.put("page_index", mCurrentPage + "");
        params.put("page_size", mPageSize + "");
        // Token and uid are added only when logged in; anonymous requests omit them.
        if (UserInfoManager.getInstance(getContext()).isLogin()) {
            params.put("access_token", UserInfoManager.getInstance(getContext()).getToken());
            params.put("uid", UserInfoManager.getInstance(getContext()).getUid());
        }
        if (isShowProgress) {
            sendBackgroundRequest(isRefresh ? ACTION_GET_BLOGLIST : ACTION_GET_BLOGLIST_MORE, NetApi.get(getContext(), "user/getColumnArticles", params, BlogBean.class));
        } else {
            sendRequest(isRefresh ? ACTION_GET_BLOGLIST : ACTION_GET_BLOGLIST_MORE, NetApi.get(getContext(), "user/getColumnArticles", params, BlogBean.class));
        }
    }

    private void initView() {
        mBlogList = (PageListView) findViewById(R.id.blogList);
        initBlogList();
    }

    /**
     * The adapter gets this view as its item listener and the list gets it as its page listener,
     * routing taps to onItemClick and pull or load-more events to onReload and onLoadMore.
     */
    private void initBlogList() {
        mBlogSubContentAdapter = new BlogSubContentAdapter(getContext());
        mBlogSubContentAdapter.setOnItemClickListener(this);
        ListView listView = mBlogList.getRefreshableView();
        listView.setAdapter(mBlogSubContentAdapter);
        mBlogList.setPageListListener(this);
    }

    @Override
    public void onItemClick(View v, View parent, int position) {
        switch (v.getId()) {
            case R.id.blog_pic:
                // Remembering the article lets onBlogNotify later update its praise count when a
                // change is reported for this column.
                mCurrentArticle = mBloggersBean.get(position);
                if (null != mCurrentArticle) {
                    WebviewActivity.startWithTitleIdType(getContext(), 0, mCurrentArticle.getArticle_title(), String.valueOf(mCurrentArticle.getArticle_id()), Constants.BLOG_DETAIL_URL, mPageType);
                }
                break;
            case R.id.blogShare:
                shareBlog(position);
                break;
            case R.id.btn_dianzan:
                praiseBlog(position);
                // Stored for the praise animation that onResponse runs when the request completes.
                mBtnPraise = (ImageButton) v;
                break;
        }
    }

    private void shareBlog(int position) {
        if (mUmShareManager == null) {
            mUmShareManager = new UMShareManager(getContext());
        }
        BlogBean.BlogData.ArticlesBean articlesBean = mBloggersBean.get(position);
        ShareMessageInfo.ShareMessageData data = new ShareMessageInfo.ShareMessageData();
        // Maps article fields onto the share data; the title slot takes the blogger name and the
        // message slot the summary.
        data.image = articlesBean.getArticle_cover();
        data.link = articlesBean.getArticle_url();
        data.message = articlesBean.getArticle_summary();
        data.title = articlesBean.getBlogger_name();
        mUmShareManager.showSharePlatForm(data);
    }

    private void praiseBlog(int position) {
        // Without login the tap only opens login and no request is sent.
        if (!UserInfoManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.toLogin(getContext());
        } else {
            mPraisePosition = position;
            BlogBean.BlogData.ArticlesBean articlesBean = mBlogSubContentAdapter.getDatas().get(position);
            Map<String, String> params = NetApi.newParams();
            params.put("access_token", UserInfoManager.getInstance(getContext()).getToken());
            // An empty zambia_id means this article is not praised yet, so the tap adds praise;
            // otherwise it cancels using the stored id, so repeated taps toggle.
            if (TextUtils.isEmpty(articlesBean.getZambia_id())) {
                params.put("article_id", String.valueOf(articlesBean.getArticle_id()));
                sendBackgroundRequest(ACTION_PRAISE_BLOGS, NetApi.get(getContext(), "user/addArticleZambia", params, PraiseBean.class));
            } else {
                params.put("zambia_id", String.valueOf(articlesBean.getZambia_id()));
                sendBackgroundRequest(ACTION_CANCLE_PRAISE_BLOGS, NetApi.get(getContext(), "user/cancelArticleZambia", params, OkResponse.class));
            }
        }
    }

    @Override
    public void onResponse(int action, Response data) {
        super.onResponse(action, data);
        // Loading and empty state are reset for every action before the branch, praise results
        // included.
        stopLoading();
        hideEmpty();
        switch (action) {
            case ACTION_GET_BLOGLIST:
            case ACTION_GET_BLOGLIST_MORE:
                // Ends the pull or load-more gesture whether or not the request succeeded.
                mBlogList.onRefreshComplete();
                if (data.isSuccess()) {
                    BlogBean blogBean = (BlogBean) data;
                    // A successful response without data leaves the list as it was and shows no
                    // message.
                    if (null != blogBean.getData()) {
                        onGetBlogListSeccess(blogBean.getData().getArticles(), action == ACTION_GET_BLOGLIST_MORE);
                    }
                } else {
                    showLongToast(data.getErrorMessage());
                }
                break;
            case ACTION_PRAISE_BLOGS:
                // Praise results are processed only when checkInValidToken returns false for this
                // response.
                if (!CheckInvalidTokenUtils.checkInValidToken(getContext(), data)) {
                    if (data.isSuccess()) {
                        PraiseBean praiseBean = (PraiseBean) data;
                        if (null != praiseBean.getData()) {
                            // The row is found by the index saved in praiseBlog, so this relies on
                            // the list not being replaced while the request was pending.
                            BlogBean.BlogData.ArticlesBean articlesBean = mBlogSubContentAdapter.getDatas().get(mPraisePosition);
                            articlesBean.setZambia_id(praiseBean.getData().getZambia_id());
                            // The local count is bumped by one instead of reloading, e.g. 12
                            // praises become 13, and the server's zambia_id is kept for a later
                            // cancel.
                            articlesBean.setZambias(articlesBean.getZambias() + 1);
                            AnimationUtils.startPraise(mBtnPraise, new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The adapter refresh waits for the animation to end, so the
                                    // row is redrawn only after the button animation has played.
                                    mBlogSubContentAdapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        } else {
                            // Success with no data shows a fixed failure message and leaves the
                            // row unchanged.
                            showLongToast("点赞失败");
                        }
                    } else {
                        showLongToast(data.getErrorMessage());
                    }
                }
                break;
            case ACTION_CANCLE_PRAISE_BLOGS:
                if (!CheckInvalidTokenUtils.checkInValidToken(getContext(), data)) {
                    if (data.isSuccess()) {
                        BlogBean.BlogData.ArticlesBean articlesBean = mBlogSubContentAdapter.getDatas().get(mPraisePosition);
                        // Clearing the id makes the next tap on this row send an add request
                        // again; the count drops by one, e.g. 13 to 12.
                        articlesBean.setZambia_id("");
                        articlesBean.setZambias(articlesBean.getZambias() - 1);
                        AnimationUtils.startPraise(mBtnPraise, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mBlogSubContentAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    } else {
                        showLongToast(data.getErrorMessage());
                    }
                }
                break;
        }
    }

    /**
     * Merges a page into mBloggersBean and sets the paging state. With page size 10, a page of 10
     * sets mHasMoreData true, while a page of 7 or an empty page sets it false. A null list also
     * sets it false and leaves mCurrentPage unchanged. Exceptions thrown here are caught and only
     * printed.
     */
    private void onGetBlogListSeccess(List<BlogBean.BlogData.ArticlesBean> list, boolean isLoadMore) {
        hideLoading();
        stopLoading();
        mBlogList.onRefreshComplete();
        try {
            if (!isLoadMore) {
                // A refresh result replaces everything loaded so far; load-more keeps it.
                mBloggersBean.clear();
            }
            if (null != list) {
                int size = list.size();
                if (size > 0) {
                    mBloggersBean.addAll(list);
                    if (size == mPageSize) {
                        mHasMoreData = true;
                    } else {
                        mHasMoreData = false;
                    }
                } else {
                    mHasMoreData = false;
                }
                // The page advances even when the returned page was empty.
                mCurrentPage++;
            } else {
                mHasMoreData = false;
            }
            if (mBlogSubContentAdapter != null) {
                mBlogSubContentAdapter.setDatas(mBloggersBean);
            }
            // The empty state is decided from the adapter count after the data is set.
            if (mBlogSubContentAdapter.getCount() < 1) {
                showEmpty("暂无博文信息");
            } else {
                hideEmpty();
            }
            mBlogList.setFootState(true,
                    mHasMoreData, false, null);
            // PULL_FROM_START is set when more pages exist and BOTH otherwise.
            if (mHasMoreData) {
                mBlogList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                mBlogList.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBlogNotify(int page, JavaScriptBean bean) {
        if (null != mBlogSubContentAdapter && null != bean) {
            if (mPageType == page) {
                updateUi(bean);
            }
        }
    }

    /**
     * Applies a reported praise change to mCurrentArticle if it is still in the adapter's list.
     * The new count comes from bean.zamNum, and Integer.parseInt throws on a non-numeric string. A
     * count lower than the current one is read as a withdrawn praise and clears zambia_id;
     * otherwise zamId is stored. E.g. current 5 with zamNum "4" clears the id and sets 4, while
     * zamNum "6" stores zamId and sets 6.
     */
    private void updateUi(JavaScriptBean bean) {
        List<BlogBean.BlogData.ArticlesBean> datas = mBlogSubContentAdapter.getDatas();
        if (null != datas && !datas.isEmpty() && null != mCurrentArticle) {
            if (datas.contains(mCurrentArticle)) {
                if (mCurrentArticle.getZambias() > Integer.parseInt(bean.zamNum)) {
                    mCurrentArticle.setZambia_id("");
                } else {
                    mCurrentArticle.setZambia_id(bean.zamId);
                }
                mCurrentArticle.setZambias(Integer.parseInt(bean.zamNum));
                mBlogSubContentAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onReload() {
        getData(true, false);
    }

    @Override
    public void release() {
        // Undoes both registrations made in the constructor.
        super.release();
        BlogDataNotifyManager.getInstance().removeBlogDataChangeListener(this);
        LoginSuccessManager.getInstance().removeLoginChangeListener(this);
    }

    @Override
    public void onLoadMore() {
        // Requests the next page only when the last page was full; otherwise it only refreshes the
        // footer state.
        if (mHasMoreData) {
            getData(false, false);
        } else {
            mBlogList.setFootState(true, mHasMoreData, false, null);
        }
    }


    @Override
    public void onLoginSuccess() {
        getData(true, false);
    }
}
