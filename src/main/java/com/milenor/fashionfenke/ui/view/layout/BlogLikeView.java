/*
 * Shows a paged, pull-to-refresh list of the blog articles the logged-in user has liked. Each row
 * supports like toggling, sharing, and opening the article in WebviewActivity. The first page is
 * fetched once, when the page is first shown. Reloads, later pages, likes and unlikes all go out
 * as requests tagged with a REQUEST_ code and come back through onResponse, which dispatches on
 * that code. The view also listens to JavaScriptEventDispatcher, so a like made inside the web
 * page updates the row, and to LifecycleNotifier, so it reloads when UserManager reports a
 * different user.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.PraiseBean;
import com.milenor.fashionfenke.entity.PraiseBlogBean;
import com.milenor.fashionfenke.entity.PraiseBlogBean.PraiseBlogData;
import com.milenor.fashionfenke.manager.JavaScriptEventDispatcher;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.share.ShareData;
import com.milenor.fashionfenke.manager.share.ShareHelper;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.webview.JavaScriptBean;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.adapter.BlogAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.util.AnimationUtil;
import com.milenor.fashionfenke.util.InvalidTokenHandler;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.OkResponse;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.PageListView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase.Mode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BlogLikeView extends BaseView implements JavaScriptEventDispatcher.JavaScriptListener, LifecycleNotifier.LifecycleListener, OnItemChildClickListener, PageListView.ListPageListener {
    /**
     * Request codes passed to sendRequest and sendBackgroundRequest and matched in onResponse.
     * Refresh and load-more share the list handling, while like and unlike update a single row.
     */
    private static final int REQUEST_REFRESH = 1;
    private static final int REQUEST_LOAD_MORE = 2;
    private static final int REQUEST_EXTRA = 3;
    private static final int REQUEST_UNLIKE = 4;
    private static final int REQUEST_LIKE = 5;
    private PageListView pageListView;
    private BlogAdapter adapter;
    /**
     * 1-based number of the next page to fetch. A refreshing load resets it to 1, and showArticles
     * advances it.
     */
    private int pageIndex = 1;
    /**
     * A page that returns exactly this many items, 6, is taken to mean more may follow.
     */
    private int pageSize = 6;
    private boolean firstLoad = true;
    private boolean hasMore;
    /**
     * Passed as the type when an article is opened and compared with eventType in
     * onJavaScriptEvent, so only events of this type are applied.
     */
    private int webviewType = 4;
    /**
     * Position of the latest like tap. toggleLike stores it and the like and unlike responses read
     * it back.
     */
    private int selectedPosition;
    private ImageView clickedLikeButton;
    private ShareHelper shareHelper;
    /**
     * Article last opened in the web view; JavaScript events update this one.
     */
    private PraiseBlogData.PraiseBlogArticles selectedArticle;
    /**
     * Rows gathered across pages, handed to the adapter after each page.
     */
    private List<PraiseBlogData.PraiseBlogArticles> articles = new ArrayList<>();

    public BlogLikeView(Context context) {
        this(context, null);
    }

    public BlogLikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Registers with both notifiers here; release() removes both registrations.
     */
    public BlogLikeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.fragment_blog_like, this);
        initViews();
        JavaScriptEventDispatcher.getInstance().addListener(this);
        LifecycleNotifier.getInstance().addListener(this);
    }

    /**
     * Only the first call loads, quietly in the background. Later page shows keep the current
     * list.
     */
    public void loadOnce() {
        if (firstLoad) {
            loadArticles(true, true);
            firstLoad = false;
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        loadOnce();
    }

    /**
     * When the user is not logged in, this opens login and sends nothing. init=true resets to page
     * 1 and tags the request REQUEST_REFRESH; otherwise the current pageIndex is fetched as
     * REQUEST_LOAD_MORE. background chooses sendBackgroundRequest over sendRequest.
     */
    private void loadArticles(boolean init, boolean background) {
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.navigateToLogin(getContext());
            return;
        }
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
        params.put("uid", UserManager.getInstance(getContext()).getUid());
        if (init) pageIndex = 1;
        params.put("page_index", String.valueOf(pageIndex));
        params.put("page_size", String.valueOf(pageSize));
        if (background) {
            sendBackgroundRequest(init ? REQUEST_REFRESH : REQUEST_LOAD_MORE, NetApi.get("user/getZambiaArticles",
                    params, PraiseBlogBean.class));
        } else {
            sendRequest(init ? REQUEST_REFRESH : REQUEST_LOAD_MORE, NetApi.get("user/getZambiaArticles", params,
                    PraiseBlogBean.class));
        }
    }

    private void initViews() {
        pageListView = (PageListView) findViewById(R.id.lv_information);
        adapter = new BlogAdapter(getContext());
        pageListView.getRefreshableView().setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        pageListView.setMode(Mode.BOTH);
        pageListView.setPageListListener(this);
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        super.onResponse(requestCode, response);
        stopLoading();
        hideEmpty();
        switch (requestCode) {
            case REQUEST_REFRESH:
            case REQUEST_LOAD_MORE:
                pageListView.onRefreshComplete();
                // When InvalidTokenHandler handles the response, the error view is shown and
                // nothing else runs.
                if (InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    showErrorView(requestCode, response);
                    return;
                }
                if (response.isSuccess()) {
                    PraiseBlogBean praiseBlogBean = (PraiseBlogBean) response;
                    // An empty first page shows the empty message and leaves articles and pageIndex
                    // untouched. An empty later page ends paging.
                    if (requestCode == REQUEST_REFRESH && (praiseBlogBean.data == null || praiseBlogBean.data.articles == null || praiseBlogBean.data.articles.isEmpty())) {
                        // 暂无数据
                        showEmpty("亲，您还没有点赞的博文哦");
                    } else {
                        showArticles(praiseBlogBean.data == null ? null : praiseBlogBean.data.articles, requestCode == REQUEST_LOAD_MORE);
                    }
                } else {
                    // On failure, rows already on screen are kept and only a toast appears. With
                    // nothing shown, the full error view with a retry button takes over.
                    if (articles == null || articles.isEmpty()) {
                        showErrorView(requestCode, response);
                    } else {
                        showLongToast(response.getErrorMessage());
                    }
                }
                break;
            case REQUEST_UNLIKE:
                if (InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    return;
                }
                if (response.isSuccess()) {
                    // Clearing zambia_id marks the article as not liked, so the next tap sends a
                    // like. zambias holds a numeric string, so a non-numeric value makes parseInt
                    // throw.
                    PraiseBlogData.PraiseBlogArticles article = (PraiseBlogData.PraiseBlogArticles) adapter.getItem(selectedPosition);
                    article.zambia_id = "";
                    article.zambias = String.valueOf(Integer.parseInt(article.zambias) - 1);
                    AnimationUtil.playAnimation(clickedLikeButton, new AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The list is redrawn only when the button animation finishes, so the
                            // new state appears after it.
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    showLongToast(response.getErrorMessage());
                }
                break;
            case REQUEST_LIKE:
                if (InvalidTokenHandler.handleInvalidToken(getContext(), response)) {
                    return;
                }
                if (response.isSuccess()) {
                    PraiseBean praiseBean = (PraiseBean) response;
                    // A success without data is treated as a failed like and leaves the article
                    // unchanged.
                    if (praiseBean.getData() != null) {
                        PraiseBlogData.PraiseBlogArticles article = (PraiseBlogData.PraiseBlogArticles) adapter.getItem(selectedPosition);
                        // Keeping the returned zambia_id is what lets a later tap send
                        // cancelArticleZambia. The count goes up by one, so "12" becomes "13".
                        article.zambia_id = praiseBean.getData().getZambia_id();
                        article.zambias = String.valueOf(Integer.parseInt(article.zambias) + 1);
                        AnimationUtil.playAnimation(clickedLikeButton, new AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        showLongToast("点赞失败");
                    }
                } else {
                    showLongToast(response.getErrorMessage());
                }
                break;
            default:
                break;
        }
    }

    private void showArticles(List<PraiseBlogData.PraiseBlogArticles> articles, boolean isMore) {
        hideLoading();
        stopLoading();
        pageListView.onRefreshComplete();
        try {
            // A refresh replaces the list; a load-more appends to it.
            if (!isMore) {
                this.articles.clear();
            }
            if (articles != null) {
                int size = articles.size();
                if (size > 0) {
                    this.articles.addAll(articles);
                    // With pageSize 6, a page of 6 keeps paging on and a page of 4 stops it.
                    hasMore = size == pageSize;
                } else {
                    hasMore = false;
                }
                // pageIndex advances for any non-null list, even an empty one. A null list only
                // ends paging.
                pageIndex++;
            } else {
                hasMore = false;
            }
            if (adapter != null) {
                adapter.setItems(this.articles);
            }
            // Checked after setItems, so a load that leaves no rows at all still shows the empty
            // message.
            if (adapter.getCount() < 1) {
                // 暂无数据
                showEmpty("亲，您还没有点赞的博文哟");
            } else {
                hideEmpty();
            }
            pageListView.setFootState(true, hasMore, false, null);
            if (hasMore) {
                pageListView.setMode(Mode.PULL_FROM_START);
            } else {
                pageListView.setMode(Mode.BOTH);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showErrorView(int requestCode, Response response) {
        if (response.isNetWorkError()) {
        }
        // The retry button calls onReload, which fetches page 1 with a visible request.
        showEmptyMessage(R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again), new OnClickListener() {

            @Override
            public void onClick(View v) {
                onReload();
            }
        });
    }

    @Override
    public void onItemChildClick(View childView, View fatherView, int position) {
        int childViewId = childView.getId();
        switch (childViewId) {
            // clickedLikeButton is set after toggleLike sends its request. onResponse plays the
            // animation on it when the like result comes back.
            case R.id.btn_dianzan:
                toggleLike(position);
                clickedLikeButton = (ImageView) childView;
                break;
            case R.id.blogShare:
                shareArticle(position);
                break;
            case R.id.blog_pic:
                if (adapter != null) {
                    selectedArticle = (PraiseBlogData.PraiseBlogArticles) adapter.getItem(position);
                    // selectedArticle is kept so that a like change reported by the web page can
                    // be applied back to this row.
                    WebviewActivity.startWithTitleIdType(getContext(), 3, selectedArticle.article_title, String.valueOf(selectedArticle.article_id),
                            selectedArticle.article_url, webviewType);
                }
                break;
            default:
                break;
        }
    }

    private void shareArticle(int position) {
        if (adapter != null) {
            PraiseBlogData.PraiseBlogArticles article = (PraiseBlogData.PraiseBlogArticles) adapter.getItem(position);
            // A missing item shows a toast instead of the share sheet. shareHelper is created on
            // the first share and reused.
            if (article == null) {
                showLongToast(this.getResources().getString(R.string.the_product_unexist));
            } else {
                if (shareHelper == null) {
                    shareHelper = new ShareHelper(getContext());
                }
                ShareData.ShareInfo info = new ShareData.ShareInfo();
                // Appends an image-processing query to the cover URL that asks for JPEG at quality
                // 70.
                info.summary = article.article_cover + "?x-oss-process=image/format,jpg/quality,q_70";
                info.content = article.article_url;
                info.targetUrl = article.article_summary;
                info.title = article.blogger_name;
                shareHelper.showBottomShareSheet(info);
            }
        }
    }

    private void toggleLike(int position) {
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.navigateToLogin(getContext());
            return;
        }
        selectedPosition = position;
        PraiseBlogData.PraiseBlogArticles article = (PraiseBlogData.PraiseBlogArticles) adapter.getItem(position);
        Map<String, String> params = NetApi.newParams();
        params.put("access_token", UserManager.getInstance(getContext()).getAccessToken());
        // An empty zambia_id means the article is not liked yet, so a like is sent with
        // article_id. Otherwise the existing like is cancelled by its zambia_id.
        if (TextUtils.isEmpty(article.zambia_id)) {
            params.put("article_id", String.valueOf(article.article_id));
            sendBackgroundRequest(REQUEST_LIKE, NetApi.get("user/addArticleZambia", params, PraiseBean.class));
        } else {
            params.put("zambia_id", String.valueOf(article.zambia_id));
            sendBackgroundRequest(REQUEST_UNLIKE, NetApi.get("user/cancelArticleZambia", params, OkResponse.class));
        }
    }

    @Override
    public void onReload() {
        // Resets to page 1 and sends a visible request, unlike the background load used for the
        // first page.
        loadArticles(true, false);
    }

    @Override
    public void onLoadMore() {
        // Without more pages, the refresh is ended at once so the pull indicator stops.
        if (hasMore) {
            loadArticles(false, false);
        } else {
            pageListView.onRefreshComplete();
        }
    }

    @Override
    public void release() {
        super.release();
        JavaScriptEventDispatcher.getInstance().removeListener(this);
        LifecycleNotifier.getInstance().removeListener(this);
    }

    @Override
    public void onJavaScriptEvent(int eventType, JavaScriptBean javaScriptBean) {
        if (adapter != null && javaScriptBean != null) {
            if (webviewType == eventType) {
                updateLikeState(javaScriptBean);
            }
        }
    }

    /**
     * Compares the web page's count with the stored one. A stored "10" with a reported "9" means
     * the article was unliked, so zambia_id is cleared. A reported "10" or "11" takes zamId as the
     * like id. zambias then becomes zamNum. Nothing changes if selectedArticle is no longer among
     * the adapter's items.
     */
    private void updateLikeState(JavaScriptBean javaScriptBean) {
        List<PraiseBlogData.PraiseBlogArticles> articles = adapter.getItems();
        if (articles != null && !articles.isEmpty()) {
            if (selectedArticle != null && articles.contains(selectedArticle)) {
                if (Integer.parseInt(selectedArticle.zambias) > Integer.parseInt(javaScriptBean.zamNum)) {
                    selectedArticle.zambia_id = "";
                } else {
                    selectedArticle.zambia_id = javaScriptBean.zamId;
                }
                selectedArticle.zambias = javaScriptBean.zamNum;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reloads page 1 in the background only when UserManager reports a different user, so another
     * account's likes are replaced.
     */
    @Override
    public void onLifecycleStart() {
        if (!UserManager.getInstance(getContext()).isSameUser()) {
            loadArticles(true, true);
        }
    }

    @Override
    public void onLifecycleStop() {

    }
}
