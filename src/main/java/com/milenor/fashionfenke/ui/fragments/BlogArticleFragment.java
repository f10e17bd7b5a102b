/*
 * Shows one blogger's articles in a paged pull-to-refresh list and handles the share, open and
 * like taps on each row. loadArticles builds the request from userId, pageIndex and the login
 * token. handleResponse routes each reply by request code to showArticles, which replaces or
 * extends the shared articles list and decides whether more pages exist. Like and unlike requests
 * remember the tapped row in praisePosition and praiseButton, so the reply can update that row's
 * count and like id. Like changes made inside the article web view arrive through
 * onJavaScriptEvent and are applied to the article last opened from the list.
 */
package com.milenor.fashionfenke.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ListView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.BlogBean;
import com.milenor.fashionfenke.entity.PraiseBean;
import com.milenor.fashionfenke.manager.JavaScriptEventDispatcher;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.share.ShareData;
import com.milenor.fashionfenke.manager.share.ShareHelper;
import com.milenor.fashionfenke.ui.adapter.BlogArticleAdapter;
import com.milenor.fashionfenke.ui.activitys.webview.JavaScriptBean;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.AnimationUtil;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.brinetor.app.base.BaseFragment;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BlogArticleFragment extends BaseFragment implements JavaScriptEventDispatcher.JavaScriptListener,
        LifecycleNotifier.LifecycleListener, OnItemChildClickListener,
        PageListView.ListPageListener {

    /**
     * Argument key written by newInstance and read back in onCreate as the blogger id sent with
     * every article request.
     */
    public static final String USER_ID_KEY = "userid_key";
    public static final String TITLE_KEY = "title_key";

    /**
     * Request codes passed to startRequestDeferred so handleResponse can tell which reply arrived;
     * load and load-more share one success path.
     */
    private static final int REQUEST_LOAD = 1;
    private static final int REQUEST_LOAD_MORE = 2;
    private static final int REQUEST_PRAISE = 3;
    private static final int REQUEST_CANCEL_PRAISE = 4;
    /**
     * Blogger whose articles are listed; stays 0 when the fragment was created without arguments.
     */
    private int userId;
    private PageListView pageListView;
    private BlogArticleAdapter articleAdapter;
    /**
     * True when the last page came back full, which is what lets onLoadMore fetch the next page.
     */
    private boolean hasMore;
    /**
     * Accumulated rows of all loaded pages; the adapter is handed this same list, and row
     * positions from clicks index into it.
     */
    private List<BlogBean.BlogData.ArticlesBean> articles = new ArrayList<>();

    /**
     * Next page to request: reset to 1 by a fresh load and advanced after each non-null page
     * reply.
     */
    private int pageIndex = 1;//页码
    /**
     * A reply holding exactly this many rows is taken to mean more pages may follow.
     */
    private int pageSize = 10;//每页条数
    /**
     * Set when a row's picture opens the web view; applyZambiaUpdate only ever updates this
     * article.
     */
    private BlogBean.BlogData.ArticlesBean selectedArticle;//存放选中的博文

    /**
     * Type handed to the web view when an article opens and compared with incoming JavaScript
     * events, so events of any other type are ignored.
     */
    private int webviewType = 3;

    private ShareHelper shareHelper;
    /**
     * Row of the like request in flight; a second tap before the reply overwrites it, so the reply
     * updates the last tapped row.
     */
    private int praisePosition;
    private ImageButton praiseButton;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int grantResults[]) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (shareHelper != null) {
            shareHelper.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments userId keeps its default of 0.
        if (args == null || args.isEmpty()) {
            return;
        }
        userId = args.getInt(USER_ID_KEY);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_blog_sub;
    }

    /**
     * Puts the blogger id into the arguments so onCreate can read it back, also when the system
     * recreates the fragment.
     */
    public static BlogArticleFragment newInstance(int userId) {
        BlogArticleFragment articleFragment = new BlogArticleFragment();
        Bundle args = new Bundle();
        args.putInt(USER_ID_KEY, userId);
        articleFragment.setArguments(args);
        return articleFragment;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initViews();
        // The first page is requested before both listeners are registered; onDestroy() removes them
        // again.
        loadArticles(true, true);
        JavaScriptEventDispatcher.getInstance().addListener(this);
        LifecycleNotifier.getInstance().addListener(this);
    }

    /**
     * isBegin restarts at page 1, and its request code later makes showArticles replace the list
     * instead of appending. For example, after two full pages pageIndex is 3, so a load-more asks
     * for page_index 3 with page_size 10; the token and uid are added only when logged in.
     */
    private void loadArticles(boolean isBegin, boolean isShowLoading) {
        Map<String, String> params = NetApi.newParams();
        params.put("blogger_uid", String.valueOf(userId));
        if (isBegin) {
            pageIndex = 1;
        }
        params.put("page_index", String.valueOf(pageIndex));
        params.put("page_size", String.valueOf(pageSize));
        if (UserManager.getInstance(getActivity()).isLogin()) {
            params.put("access_token", UserManager.getInstance(getActivity()).getAccessToken());
            params.put("uid", UserManager.getInstance(getActivity()).getUid());
        }
        if (isShowLoading) {
            startRequestDeferred(isBegin ? REQUEST_LOAD : REQUEST_LOAD_MORE, NetApi.get("user/getBloggerArticles", params, BlogBean.class));
        } else {
            startRequestDeferred(isBegin ? REQUEST_LOAD : REQUEST_LOAD_MORE, NetApi.get("user/getBloggerArticles", params, BlogBean.class));
        }
    }

    private void initViews() {
        pageListView = findViewByRes(R.id.blogList);
        initAdapter();
    }

    /**
     * Registers this fragment as the adapter's child-click listener and as the list's reload and
     * load-more listener.
     */
    private void initAdapter() {
        articleAdapter = new BlogArticleAdapter(getActivity());
        articleAdapter.setListener(this);
        pageListView.getRefreshableView().setAdapter(articleAdapter);
        pageListView.setPageListListener(this);
    }

    @Override
    public void onItemChildClick(View parent, View view, int position) {
        // The switch is on the parent view's id, and in the like case that parent view is the
        // ImageButton later animated.
        switch (parent.getId()) {
            case R.id.blogShare:
                showShareDialog(position);
                break;
            case R.id.blog_pic:
                // Remembered so a like change later reported by the web view can be matched back
                // to this row.
                selectedArticle = articles.get(position);
                if (selectedArticle != null) {
                    WebviewActivity.startWithTitleIdType(getActivity(), 3, selectedArticle.getArticle_title(), String.valueOf(selectedArticle.getArticle_id())
                            , selectedArticle.getArticle_url(), webviewType);
                }
                break;
            case R.id.btn_dianzan:
                praiseArticle(position);
                // Stored after praiseArticle returns, also when that call only redirected to
                // login.
                praiseButton = (ImageButton) parent;
                break;
            default:
                break;
        }
    }

    /**
     * Creates the share helper on first use and binds it to this fragment for permission
     * callbacks, then fills a share info from the tapped row and shows the bottom sheet.
     */
    private void showShareDialog(int position) {
        if (shareHelper == null) {
            shareHelper = new ShareHelper(getActivity());
            shareHelper.setFragment(this);
        }
        BlogBean.BlogData.ArticlesBean item = articles.get(position);
        ShareData.ShareInfo shareInfo = new ShareData.ShareInfo();
        // An image-processing query is appended to the cover URL before it is shared.
        shareInfo.summary = item.getArticle_cover() + "?x-oss-process=image/format,jpg/quality,q_70";
        shareInfo.content = item.getArticle_url();
        shareInfo.targetUrl = item.getArticle_summary();
        shareInfo.title = item.getBlogger_name();
        shareHelper.showBottomShareSheet(shareInfo);
    }

    /**
     * A user who is not logged in is sent to login and no request goes out. Otherwise an empty
     * like id means the row is not yet liked, so a like is sent by article id, while a non-empty
     * like id sends an unlike by that id.
     */
    private void praiseArticle(int position) {
        if (!UserManager.getInstance(getActivity()).isLogin()) {
            LoginNavigator.toLogin((Context) getActivity());
            return;
        }

        praisePosition = position;
        final BlogBean.BlogData.ArticlesBean bean = articleAdapter.getItems().get(position);
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(getActivity()).getAccessToken());
        if (TextUtils.isEmpty(bean.getZambia_id())) {//点赞
            params.put("article_id", String.valueOf(bean.getArticle_id()));
            startRequestDeferred(REQUEST_PRAISE, NetApi.get("user/addArticleZambia", params, PraiseBean.class));
        } else {//取消点赞
            params.put("zambia_id", String.valueOf(bean.getZambia_id()));
            startRequestDeferred(REQUEST_CANCEL_PRAISE, NetApi.get("user/cancelArticleZambia", params, OkResponse.class));
        }
    }

    @Override
    public void handleResponse(int requestCode, Response response) {
        // Every reply first ends tracking and the loading view, then is routed by request code;
        // failed list loads show the server message as a toast.
        super.handleResponse(requestCode, response);
        stopTracking();
        hideLoading();
        switch (requestCode) {
            case REQUEST_LOAD:
            case REQUEST_LOAD_MORE:
                if (response.isSuccess()) {
                    BlogBean blogBean = (BlogBean) response;
                    if (blogBean.getData() != null) {
                        // requestCode == REQUEST_LOAD_MORE tells showArticles to append rather
                        // than replace.
                        showArticles(blogBean.getData().getArticles(), requestCode == REQUEST_LOAD_MORE);
                    }
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
            case REQUEST_PRAISE:
                // When the handler reports an invalid token it takes over and the rest of the
                // reply is skipped, leaving the row unchanged.
                if (InvalidTokenHandler.handleInvalidToken(getActivity(), response)) {
                    return;
                }
                if (response.isSuccess()) {
                    PraiseBean bean = (PraiseBean) response;
                    if (bean.getData() != null) {
                        // Updates the row remembered at request time: it stores the returned like
                        // id and raises the count by one, and the list is redrawn only when the
                        // button animation ends.
                        BlogBean.BlogData.ArticlesBean articlesBean = articleAdapter.getItems().get(praisePosition);
                        articlesBean.setZambia_id(bean.getData().getZambia_id());
                        articlesBean.setZambias(articlesBean.getZambias() + 1);
                        AnimationUtil.playAnimation(praiseButton, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                articleAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    } else {
                        showToast("点赞失败");
                    }
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
            case REQUEST_CANCEL_PRAISE:
                if (InvalidTokenHandler.handleInvalidToken(getActivity(), response)) {
                    return;
                }
                if (response.isSuccess()) {
                    BlogBean.BlogData.ArticlesBean articlesBean = articleAdapter.getItems().get(praisePosition);
                    // An empty like id makes the next tap on this row send a like again; the count
                    // drops by one.
                    articlesBean.setZambia_id("");
                    articlesBean.setZambias(articlesBean.getZambias() - 1);
                    AnimationUtil.playAnimation(praiseButton, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            articleAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                } else {
                    showToast(response.getErrorMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ends the refresh indicators, then replaces the list on a first page or extends it on
     * load-more. A non-null page always advances pageIndex, even when empty. With pageSize 10, a
     * reply of 10 rows sets hasMore true, while 7 or 0 rows set it false; a null list also sets it
     * false without advancing pageIndex.
     */
    private void showArticles(List<BlogBean.BlogData.ArticlesBean> articlesBeans,
                              boolean afterLoadMore) {
        dismissAll();
        stopTracking();
        pageListView.onRefreshComplete();
        try {
            if (!afterLoadMore) {
                articles.clear();
            }
            if (articlesBeans != null) {
                int size = articlesBeans.size();
                if (size > 0) {
                    articles.addAll(articlesBeans);
                    hasMore = (size == pageSize);
                } else {
                    hasMore = false;
                }
                pageIndex++;
            } else {
                hasMore = false;
            }
            if (articleAdapter != null) {
                articleAdapter.setItems(articles);
            }
            // An empty adapter shows the no-articles text in the loading area instead of hiding
            // it.
            if (articleAdapter.getCount() < 1) {
                setLoadingText("暂无博文信息");
            } else {
                hideLoading();
            }
            // The footer state and the pull mode below both follow hasMore.
            pageListView.setFootState(true, hasMore, false,
                    null);
            if (hasMore) {
                pageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pageListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onJavaScriptEvent(int type, JavaScriptBean bean) {
        // Ignores events that arrive before the adapter exists, null payloads and events whose
        // type differs from webviewType.
        if (articleAdapter == null || bean == null) {
            return;
        }

        if (webviewType != type) {
            return;
        }

        applyZambiaUpdate(bean);
    }

    /**
     * Finds the row with the selected article's id and takes the like count from the event. If the
     * local count is larger than the new one, the row counts as unliked and its like id is
     * cleared; otherwise the event's like id is stored. Local 5 with zamNum "4" clears it, and 5
     * with "5" or "6" stores it. Only the first matching row changes, and a zamNum that is not an
     * integer makes Integer.parseInt throw NumberFormatException.
     */
    private void applyZambiaUpdate(JavaScriptBean bean) {
        List<BlogBean.BlogData.ArticlesBean> articlesBeans = articleAdapter.getItems();
        if (articlesBeans == null || selectedArticle == null) {
            return;
        }
        if (articlesBeans.contains(selectedArticle)) {
            for (BlogBean.BlogData.ArticlesBean bean1 : articlesBeans) {
                if (selectedArticle.getArticle_id().equals(bean1.getArticle_id())) {
                    if (bean1.getZambias() > Integer.parseInt(bean.zamNum)) {
                        bean1.setZambia_id("");
                    } else {
                        bean1.setZambia_id(bean.zamId);
                    }
                    bean1.setZambias(Integer.parseInt(bean.zamNum));
                    articleAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onReload() {
        // Pull-down reload restarts at page 1, so its reply replaces the whole list.
        loadArticles(true, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JavaScriptEventDispatcher.getInstance().removeListener(this);
        LifecycleNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onLifecycleStart() {
        // Each lifecycle start notification reloads from page 1.
        loadArticles(true, false);
    }

    @Override
    public void onLoadMore() {
        // Without more pages only the refresh indicator is stopped and no request is sent.
        if (hasMore) {
            loadArticles(false, false);
        } else {
            pageListView.onRefreshComplete();
        }
    }

    @Override
    public void onLifecycleStop() {
    }
}
