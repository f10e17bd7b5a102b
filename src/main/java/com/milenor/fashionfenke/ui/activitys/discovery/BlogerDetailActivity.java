/*
 * Shows one blogger's column. The top part is a header with avatar, badge, motto, name and story,
 * drawn over a cover image or a blurred fallback. Below it is a pull-to-refresh list of the
 * blogger's articles, grouped by publish date. onCreate reads the author id, wires the views and
 * sends the first page request. handleResponse passes each page result to showDetail, which
 * updates the header and merges the articles into a date-keyed map that is flattened into the
 * adapter. pageIndex, hasMore and the article collections are shared state advanced by each
 * response, and sharing works only once a blogger has arrived.
 */
package com.milenor.fashionfenke.ui.activitys.discovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.AppConstants;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.entity.discoery.BlogerDetailBean;
import com.milenor.fashionfenke.manager.CouponManager;
import com.milenor.fashionfenke.manager.share.ShareData;
import com.milenor.fashionfenke.manager.share.ShareHelper;
import com.milenor.fashionfenke.ui.adapter.blogger.BloggerTimeAdapter;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.view.widget.overlinetextview.ExpandableTextView;
import com.milenor.fashionfenke.util.DateUtils;
import com.milenor.fashionfenke.util.ImageUtils;
import com.milenor.fashionfenke.util.blur.BlurHelper;
import com.milenor.fashionfenke.util.ImageLoader;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.BottomScrollView;
import com.brinetor.app.view.PageScrollView;
import com.brinetor.app.view.pulltorefresh.PullToRefreshBase;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 专栏详情（达人信息、文章列表）
 */
public class BlogerDetailActivity extends BaseActivity {

    /**
     * Request codes for the page requests. handleResponse treats both the same way, so the code
     * only records whether the page was a reset or an append.
     */
    public static final int MODE_INIT = 1;
    public static final int MODE_LOAD_MORE = 2;
    private View topBar;
    private PageScrollView refreshLayout;
    private ListView articleList;
    private BloggerTimeAdapter articleAdapter;
    private TextView mottoView;
    private TextView nameView;
    private ExpandableTextView storyView;
    private SimpleDraweeView avatar;
    private int authorId;
    /**
     * Last blogger received from the server. It stays null until a response carries one, and
     * share() shows a toast instead of the sheet while it is null.
     */
    private HomeInfo.HomeInfoData.Blogger.BloggerData blogger;
    private ShareHelper shareDialog;
    /**
     * Sent to the server as the page size. A page holding exactly this many articles is taken to
     * mean another page may exist.
     */
    private int pageSize = 10;
    /**
     * 1-based number of the next page to request. It is reset to 1 on a full reload and advanced
     * by fillArticles after each non-null article list.
     */
    private int pageIndex = 1;
    private List<HomeInfo.HomeInfoData.Blogger.BloggerData.Articles> articles = new ArrayList<>();
    /**
     * Groups articles by formatted publish date, newest date first. compareDates returns 1 when
     * the second date is later, so for a key A earlier than B, compare(A, B) is 1 and B iterates
     * first. Keys whose parsed times are equal count as one entry. The map is cleared only on a
     * reset, so groups build up across loaded pages.
     */
    private Map<String, ArrayList<HomeInfo.HomeInfoData.Blogger.BloggerData.Articles>> articlesByDate = new TreeMap<>(new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareDates((String) o1, (String) o2);
        }

        public int compareDates(String date1, String date2) {
            long i = DateUtils.parseDate(date1).getTime();
            long j = DateUtils.parseDate(date2).getTime();
            return j > i ? 1 : (j < i ? -1 : 0);
        }
    });
    /**
     * Whether another page may exist. It is null until the first response is filled in, then set
     * by fillArticles.
     */
    private Boolean hasMore;
    private List<HomeInfo.HomeInfoData.Blogger.BloggerData> dateGroups = new ArrayList<>();
    private SimpleDraweeView certificationIcon;

    /**
     * start and open do the same thing: they launch this screen with the id under the "authorId"
     * extra that readAuthorId reads back.
     */
    public static void start(Context context, int authorId) {
        Intent intent = new Intent(context, BlogerDetailActivity.class);
        intent.putExtra("authorId", authorId);
        context.startActivity(intent);
    }

    public static void open(Context context, int authorId) {
        Intent intent = new Intent(context, BlogerDetailActivity.class);
        intent.putExtra("authorId", authorId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blogerdetail);
        // The author id must be read before the first request. Both view setups must also run
        // first, because handleResponse uses the list, the adapter and the refresh layout.
        readAuthorId();
        initViews();
        initRefreshList();
        requestData(true, true);

    }

    private void initViews() {
        avatar = (SimpleDraweeView) findViewById(R.id.blogerIcon);
        certificationIcon = (SimpleDraweeView) findViewById(R.id.certificationIcon);
        mottoView = (TextView) findViewById(R.id.motto);
        nameView = (TextView) findViewById(R.id.blogerName);
        storyView = (ExpandableTextView) findViewById(R.id.storyContent);

        ImageButton backBtn = (ImageButton) findViewById(R.id.button_left);
        backBtn.setImageResource(R.drawable.icon_black_arrow_left);
        topBar = findViewById(R.id.topbar);

        ImageButton shareBtn = (ImageButton) findViewById(R.id.button_right);
        shareBtn.setImageResource(R.drawable.icon_share2);
        topBar.setBackgroundResource(R.color.transparent);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sharing needs a loaded blogger. A coupon is requested first, and the share sheet is built
     * only inside the coupon callback. The ShareHelper is created once and reused, so permission
     * results can still be forwarded to it.
     */
    private void share() {
        if (blogger != null) {
            CouponManager.getInstance().addCoupon(BlogerDetailActivity.this,new CouponManager.CouponCallback() {
                @Override
                public void onCouponAdded(String code) {
                    if (shareDialog == null) {
                        shareDialog = new ShareHelper(BlogerDetailActivity.this);
                    }
                    ShareData.ShareInfo shareInfo = new ShareData.ShareInfo();
                    shareInfo.summary = blogger.getCover()+"?x-oss-process=image/format,jpg/quality,q_70";
                    shareInfo.content = AppConstants.URL_BLOGGER_SHARE + "?author_id=" + blogger.getAuthor_id();
                    shareInfo.targetUrl = blogger.getDetail_introduction();
                    shareInfo.title = blogger.getBreif_introduction();
                    shareDialog.showBottomShareSheet(shareInfo);
                }
            });
        }else {
            showToast("小主，该博主不存在或已离开!");
        }
    }

    /**
     * Passes permission results on to the share helper. Nothing is forwarded if the share sheet
     * was never opened.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (shareDialog != null) {
            shareDialog.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs the scroll view in BOTH mode. Pulling down reloads page 1 without the loading
     * indicator. Reaching the bottom asks for the next page only while hasMore is true, and
     * otherwise just ends the loading state.
     */
    private void initRefreshList() {
        refreshLayout = (PageScrollView) findViewById(R.id.refreshList);
        refreshLayout.getRefreshableView().setFillViewport(true);
        articleList = (ListView) findViewById(R.id.articalList);
        articleList.setFocusable(false);
        refreshLayout.setPageListListener(new PageScrollView.ScrollPageListener() {
            @Override
            public void onReload() {
                requestData(true, false);
            }

            @Override
            public void onLoadMore() {
                if (hasMore) {
                    requestData(false, false);
                } else {
                    refreshLayout.finishLoading();
                }
            }
        });
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        articleList.setDivider(new ColorDrawable(0));
        articleList.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dp_10));
        articleAdapter = new BloggerTimeAdapter(this);
        articleList.setAdapter(articleAdapter);
    }

    private void readAuthorId() {
        authorId = getIntent().getIntExtra("authorId", 0);
    }

    /**
     * Builds the getBloggerById query from authorId, pageIndex and pageSize. init resets pageIndex
     * to 1 before it goes into the params and selects MODE_INIT. showLoading picks
     * startRequestDeferred over startRequest; only the first load and the error retry pass true.
     */
    private void requestData(boolean init, boolean showLoading) {
        Map<String, String> params = NetApi.newParams();
        params.put("author_id", String.valueOf(authorId));
        if (init) {
            pageIndex = 1;
        }
        params.put("page_index", String.valueOf(pageIndex));
        params.put("page_size", String.valueOf(pageSize));
        if (showLoading) {
            startRequestDeferred(init ? MODE_INIT : MODE_LOAD_MORE,
                    NetApi.get("news/getBloggerById", params, BlogerDetailBean.class));
        } else {
            startRequest(init ? MODE_INIT : MODE_LOAD_MORE,
                    NetApi.get("news/getBloggerById", params, BlogerDetailBean.class));
        }
    }

    /**
     * Loading, tracking and the refresh layout's loading state are ended first, whatever the
     * outcome.
     */
    @Override
    public void handleResponse(int requestCode, Response response) {
        super.handleResponse(requestCode, response);
        hideLoading();
        stopTracking();
        switch (requestCode) {
            case MODE_INIT:
            case MODE_LOAD_MORE:
                refreshLayout.finishLoading();
                if (response.isSuccess()) {
                    BlogerDetailBean bloggerDetailBean = (BlogerDetailBean) response;
                    if (bloggerDetailBean.getData() != null) {
                        showDetail(bloggerDetailBean.getData());
                    } else {
                        setLoadingText("该博主不存在");
                    }
                } else {
                    // On failure, the retry dialog appears only while the list is empty. If
                    // articles are already shown, a toast reports the error and keeps them
                    // visible.
                    if (articleAdapter.getCount() <= 0) {
                        showError(requestCode, response);
                    } else {
                        showToast(response.getErrorMessage());
                    }
                }
                break;
        }
    }

    public void showDetail(BlogerDetailBean.BlogerDetailData detailData) {
        if (detailData.getBlogger() != null) {
            showBlogger(detailData.getBlogger());
        }
        // Whether the response carried a blogger decides how fillArticles works: with a blogger
        // the collections are cleared and refilled, without one the new articles are appended.
        fillArticles(detailData.getArticles(), detailData.getBlogger() == null);
    }

    /**
     * Merges a page into the shared collections and refreshes the adapter. With pageSize 10, a
     * page of 10 sets hasMore true and moves pageIndex from 1 to 2, and a page of 4 sets hasMore
     * false. An empty list also sets hasMore false but still advances pageIndex. A null list sets
     * hasMore false and leaves pageIndex unchanged.
     */
    private void fillArticles(ArrayList<HomeInfo.HomeInfoData.Blogger.BloggerData.Articles> newArticles, boolean isBloggerNull) {
        if (!isBloggerNull) {
            articles.clear();
            articlesByDate.clear();
        }

        if (null != newArticles) {
            int count = newArticles.size();
            if (count > 0) {
                articles.addAll(newArticles);
                hasMore = count == pageSize;
            } else {
                hasMore = false;
            }
            pageIndex = pageIndex + 1;
        } else {
            hasMore = false;
        }

        if (newArticles != null) {
            // 按发布日期分组
            for (int i = 0; i < newArticles.size(); i++) {
                HomeInfo.HomeInfoData.Blogger.BloggerData.Articles article = newArticles.get(i);
                // news_time is in seconds, so it is multiplied by 1000L in long arithmetic to get
                // the milliseconds Date expects. An article whose formatted date is empty is still
                // kept in articles but joins no date group.
                String formatted = DateUtils.formatDate(new Date(article.getNews_time() * 1000L));
                if (!TextUtils.isEmpty(formatted)) {
                    if (!articlesByDate.containsKey(formatted)) {
                        ArrayList<HomeInfo.HomeInfoData.Blogger.BloggerData.Articles> dateGroup = new ArrayList<>();
                        dateGroup.add(article);
                        articlesByDate.put(formatted, dateGroup);
                    } else {
                        articlesByDate.get(formatted).add(article);
                    }
                }
            }
        }
        // dateGroups is rebuilt from the whole map, not just this page, so the adapter always gets
        // every loaded group in newest-first order.
        dateGroups.clear();
        for (Map.Entry<String, ArrayList<HomeInfo.HomeInfoData.Blogger.BloggerData.Articles>> entry : articlesByDate.entrySet()) {
            HomeInfo.HomeInfoData.Blogger.BloggerData group = new HomeInfo.HomeInfoData.Blogger.BloggerData();
            group.setPublishTime(entry.getKey());
            group.setArticles(entry.getValue());
            dateGroups.add(group);
        }
        if (articleAdapter != null) {
            articleAdapter.setBloggers(dateGroups);
        }
        if (articleAdapter.getCount() < 1) {
            articleList.setVisibility(View.GONE);
        } else {
            articleList.setVisibility(View.VISIBLE);
        }
        refreshLayout.finishLoading();
    }

    /**
     * Keeps the blogger for sharing and fills the header. A non-empty cover URL is loaded into
     * bgImage at 600x800. Otherwise the launcher icon is decoded, blurred by BlurHelper and set as
     * the background.
     */
    private void showBlogger(HomeInfo.HomeInfoData.Blogger.BloggerData blogger) {
        this.blogger = blogger;
        ImageUtils.setRoundedCornerRadius(avatar, 30);
        avatar.setImageURI(blogger.getFace_icon());
        if (!TextUtils.isEmpty(blogger.getCover())) {
            ImageLoader.loadImage(findViewById(R.id.bgImage), blogger.getCover(), 600, 800);
        } else {
            Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            Bitmap newImage = BlurHelper.blur(this, imageBitmap);
            findViewById(R.id.bgImage).setBackgroundDrawable(new BitmapDrawable(newImage));
        }
        certificationIcon.setImageURI(blogger.getCertification_icon());
        mottoView.setText(blogger.getBreif_introduction());
        nameView.setText(blogger.getAuthor_name());
        storyView.setText(blogger.getDetail_introduction());
    }

    /**
     * The dialog icon depends on whether the failure was a network error. Its retry button repeats
     * a full reload from page 1 with the loading indicator.
     */
    private void showError(int requestCode, Response response) {
        boolean isNetwork = response.isNetWorkError();
        showConfirmDialog(isNetwork ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(true, true);
            }
        }, isNetwork);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将结果交给友盟分享处理
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
