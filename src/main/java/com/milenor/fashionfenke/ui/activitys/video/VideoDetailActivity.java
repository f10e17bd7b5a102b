/*
 * Shows one video item fetched by id: a player area on top, backed by the Aliyun VOD player on a
 * SurfaceView, a web page for the item below it, and a sliding panel of attached goods. The id
 * arrives in an intent extra, loadVideoDetail requests the item, and handleResponse passes the
 * result to showVideo, which fills the title, cover, goods list and web page; the player itself is
 * built only when the play button is tapped. Clicks, JavaScript bridge actions and timed work all
 * go through one main-thread Handler, which also drives the once-a-second progress loop and the
 * five-second auto-hide of the controls. The shared flags isStopped, isGoodsHidden and isNewIntent
 * decide how playback completion, rotation and new intents reshape the layout. In landscape the
 * web page is hidden, and products whose show time matches the current playback second pop out of
 * the goods button.
 */
package com.milenor.fashionfenke.ui.activitys.video;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunVodPlayer;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.LoginBean;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.entity.VideoBean;
import com.milenor.fashionfenke.entity.VideoDetailBean;
import com.milenor.fashionfenke.entity.WebViewScriptBean;
import com.milenor.fashionfenke.manager.CouponManager;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.manager.share.ShareData;
import com.milenor.fashionfenke.manager.share.ShareHelper;
import com.milenor.fashionfenke.ui.adapter.GoodsAdapter;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.activitys.product.ProductDetailActivity;
import com.milenor.fashionfenke.ui.activitys.webview.JavaScriptBean;
import com.milenor.fashionfenke.ui.activitys.webview.WebJavaScriptBridge;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.util.AnimationUtil;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.milenor.fashionfenke.util.ScreenUtil;
import com.milenor.fashionfenke.util.TimeFormatter;
import com.milenor.fashionfenke.util.ImageLoader;
import com.milenor.fashionfenke.util.image.callback.ValueCallback;
import com.brinetor.app.base.BaseActivity;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.Logger;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.recyclerview.LinearDividerDecoration;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频详情页
 */
public class VideoDetailActivity extends BaseActivity implements View.OnClickListener,
        OnItemActionListener {

    /**
     * Intent extra key under which start() stores the video id and from which readIntentExtras and
     * onNewIntent read it back.
     */
    private static final String KEY_VIDEO_ID = "key_videoid";
    /**
     * Handler codes for the self-rescheduling progress refresh and the delayed hiding of the
     * overlay controls; they are kept apart from the small action codes 0, 1, 4, 11 and 13 that
     * use the same handler.
     */
    private static final int MSG_UPDATE_PROGRESS = 33;
    private static final int MSG_HIDE_CONTROLS = 34;
    /**
     * Share action code; the same value arrives through onItemAction and is posted by shareVideo,
     * so both paths end in the handler's ACTION_SHARE branch.
     */
    private static final int ACTION_SHARE = 1;

    private RelativeLayout videoLayout;
    private RelativeLayout videoFrame;
    private RelativeLayout rootLayout;
    private AliyunVodPlayer player;
    private ImageView playButton;
    private LinearLayout controlLayout;
    private ImageButton startPauseButton;
    private ImageButton fullScreenButton;
    private SeekBar progressBar;
    private TextView durationText;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Last state read from the player by togglePlayPause or startPlayback; restorePlayerState acts
     * on this cached value rather than asking the player again.
     */
    private IAliyunVodPlayer.PlayerState playerState;

    private WebView webView;
    private TextView titleText;
    private ImageView attachGoodsButton;
    private LinearLayout attachGoodsLayout;
    private RecyclerView goodsRecyclerView;
    private GoodsAdapter goodsAdapter;
    private TextView finishText;

    /**
     * URL of the item's web page, set in showVideo; it is the reload target for retries and after
     * login, and the host that link clicks are compared against.
     */
    private String pageUrl;
    private String videoId;
    private SimpleDraweeView coverImage;
    private VideoBean.VideoData.VideoDataInfo videoInfo;
    /**
     * Created as an activity field, so it is bound to the main looper; posting here moves bridge
     * callbacks, which WebView delivers off the UI thread, onto the thread that may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    updateProgress();
                    break;

                case MSG_HIDE_CONTROLS:
                    // Hides the whole overlay: back button, title, share button and control bar.
                    // It is posted five seconds after showControls reveals them.
                    findViewById(R.id.button_left).setVisibility(View.GONE);
                    titleText.setVisibility(View.GONE);
                    findViewById(R.id.button_right).setVisibility(View.GONE);
                    controlLayout.setVisibility(View.INVISIBLE);
                    break;

                case ACTION_SHARE:
                    // The coupon is requested first and the share sheet is shown only from its
                    // callback, so nothing appears if that callback never fires.
                    if (msg.obj != null) {
                        final ShareData.ShareInfo shareInfo = (ShareData.ShareInfo) msg.obj;
                        CouponManager.getInstance().addCoupon(VideoDetailActivity.this, new CouponManager.CouponCallback() {
                            @Override
                            public void onCouponAdded(String couponId) {
                                if (!TextUtils.isEmpty(shareInfo.content)) {
                                    // Appends the coupon id as a query parameter and picks the
                                    // separator by whether a query already exists: "page?id=5"
                                    // becomes "page?id=5&coupon_id=c9", and "page" becomes
                                    // "page?coupon_id=c9". An empty id still appends "coupon_id="
                                    // with no value.
                                    if (shareInfo.content.contains("?")) {
                                        shareInfo.content = shareInfo.content + "&coupon_id=" + (TextUtils.isEmpty(couponId) ? "" : couponId);
                                    } else {
                                        shareInfo.content = shareInfo.content + "?coupon_id=" + (TextUtils.isEmpty(couponId) ? "" : couponId);
                                    }
                                }
                                // The helper is created lazily and reused, because permission
                                // forwarding, showShareDialog and onPlaybackCompleted all work
                                // through this same instance.
                                if (shareDialog == null) {
                                    shareDialog = new ShareHelper(VideoDetailActivity.this);
                                }
                                SHARE_MEDIA[] platforms = {SHARE_MEDIA.SINA};
                                shareDialog.setPlatforms(platforms);
                                shareDialog.showBottomShareSheet(shareInfo);
                            }
                        });

                    }
                    break;
                case 4:
                    if (msg.obj != null) {
                        JavaScriptBean bean = (JavaScriptBean) msg.obj;
                        // Opens product detail only when a product id is present, and records the
                        // entry event with that id before launching.
                        if (bean != null && !TextUtils.isEmpty(bean.product_id)) {
                            Map<String, String> params = new HashMap<>();
                            params.put("productID", String.valueOf(bean.product_id));
                            EventTracker.getInstance().recordEventWithParams(VideoDetailActivity.this,
                                    "product_detail_enter", params);
                            ProductDetailActivity.launch(VideoDetailActivity.this, bean.product_id);
                        }
                    }
                    break;
                case 13:
                    if (msg.obj != null) {
                        JavaScriptBean bean = (JavaScriptBean) msg.obj;
                        // Opens another video by id through the same launcher that outside callers
                        // use.
                        VideoDetailActivity.start(VideoDetailActivity.this, bean.videoId);
                    }
                    break;
                case 0://去登陆
                    // The 3 passed here is the request code that onActivityResult checks before
                    // reloading the page after a successful login; the stored user is cleared at
                    // the same time.
                    LoginNavigator.navigate(VideoDetailActivity.this, 3);
                    UserManager.getInstance(VideoDetailActivity.this).setUser((LoginBean.UserBean) null);
                    break;
                case 11:
                    if (msg.obj != null) {
                        WebViewScriptBean jsBean = (WebViewScriptBean) msg.obj;
                        // The navigation target and its parameters are taken from the bridge
                        // payload as given.
                        LoginNavigator.navigate(VideoDetailActivity.this, jsBean.getClassName(), jsBean.getParams());
                    }
                    break;
            }
        }
    };

    /**
     * Entry point for callers; it packs the id under KEY_VIDEO_ID so readIntentExtras or
     * onNewIntent can find it.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(KEY_VIDEO_ID, id);
        context.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to the share helper, which may have asked for them; before
        // any share the helper is null and nothing is forwarded.
        if (shareDialog != null) {
            shareDialog.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videodetail);
        // Order matters: the id must be read before the request is built, and the views must exist
        // before handleResponse fills them.
        readIntentExtras();
        initViews();
        loadVideoDetail();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Set before onPlaybackCompleted so that the reset hides the goods panel instead of
        // opening it; showVideo clears the flag once the new item arrives.
        isNewIntent = true;
        // Reuses the completion reset to tear down the old video's UI state, then drops the player
        // so the next tap builds a fresh one for the new id.
        onPlaybackCompleted();
        if (player != null) {
            player.release();
            player = null;
        }
        videoId = intent.getStringExtra(KEY_VIDEO_ID);
        loadVideoDetail();
    }

    private void loadVideoDetail() {
        Map<String, String> params = NetApi.newParams();
        params.put("news_id", videoId);
        // Request code 1 is the one handleResponse dispatches on; this same call is the retry
        // action in showError.
        startRequest(1, NetApi.get("news/getVideoById", params, VideoDetailBean.class));
    }

    private void readIntentExtras() {
        videoId = getIntent().getStringExtra(KEY_VIDEO_ID);
    }

    private void initViews() {
        videoFrame = (RelativeLayout) findViewById(R.id.layout_video_frame);
        rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
        // Width is the screen's shorter side and height is 4/7 of it; with a 1080 px short side
        // the frame is 1080 by 617 px after integer division.
        ViewUtils.setViewSize(videoFrame, MyApplication.screenMinSide,
                MyApplication.screenMinSide * 4 / 7);
        initTopButtons();
        initVideoViews();
        initGoodsViews();
        initWebView();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Exposes the bridge to page scripts under the name "ffskAndroid"; its actions come back
        // through onItemAction because this activity is set as its listener.
        webView.addJavascriptInterface(
                new WebJavaScriptBridge(this).setActionListener(this),
                "ffskAndroid");
        webView.setWebViewClient(webViewClient);
        // Pages are always fetched fresh instead of from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(webChromeClient);
        // 设置此属性，可任意比例缩放
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(true);
    }

    private void initGoodsViews() {
        attachGoodsButton = (ImageView) findViewById(R.id.videoAttachGoods);
        attachGoodsLayout = (LinearLayout) findViewById(R.id.attach_goods);
        // 底部结束文字
        finishText = (TextView) findViewById(R.id.video_finish_text);
        // Hidden at start; showGoodsPanel makes it visible only when playback has ended.
        finishText.setVisibility(View.INVISIBLE);
        goodsRecyclerView = (RecyclerView) findViewById(R.id.attachGoodsList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        goodsRecyclerView.setLayoutManager(manager);
        goodsRecyclerView.setHasFixedSize(true);
        // The spacing between horizontal product cards comes from the dp_30 dimension.
        goodsRecyclerView.addItemDecoration(new LinearDividerDecoration(this,
                0, getResources().getDimensionPixelOffset
                (R.dimen.dp_30), 0));
        goodsAdapter = new GoodsAdapter(this);
        goodsRecyclerView.setAdapter(goodsAdapter);
        // Tapping the open panel's background closes it, while the separate goods button toggles
        // it.
        attachGoodsLayout.setOnClickListener(this);
        attachGoodsButton.setOnClickListener(this);
    }

    private void initVideoViews() {
        videoLayout = (RelativeLayout) findViewById(R.id.layout_video);
        coverImage = (SimpleDraweeView) findViewById(R.id.cover);
        playButton = (ImageView) findViewById(R.id.btnPlayer);
        controlLayout = (LinearLayout) findViewById(R.id.layout_video_control);
        startPauseButton = (ImageButton) findViewById(R.id.start_pause);
        fullScreenButton = (ImageButton) findViewById(R.id.allScreen);
        durationText = (TextView) findViewById(R.id.video_duration);
        progressBar = (SeekBar) findViewById(R.id.progress);
        playButton.setOnClickListener(this);
        startPauseButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
    }

    private void initSurfaceView() {
        // Called from showVideo, so the surface is looked up only once an item has loaded; it
        // stays gone until startPlayback shows it.
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceView.setZOrderOnTop(false);
        surfaceView.setZOrderMediaOverlay(false);
        surfaceView.setVisibility(View.GONE);
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both orientations reveal the controls; landscape also opens the share dialog,
                // since the share button is hidden there.
                Configuration cf = getResources().getConfiguration();
                int ori = cf.orientation;
                if (ori == Configuration.ORIENTATION_PORTRAIT) {
                    showControls();
                } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                    showControls();
                    showShareDialog();
                }
            }
        });
    }

    private void initTopButtons() {
        findViewById(R.id.button_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In portrait the back button leaves the screen; in landscape it only rotates back
                // to portrait.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    finish();
                } else {
                    ScreenUtil.toggleOrientation(VideoDetailActivity.this);
                }
            }
        });
        findViewById(R.id.button_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo();
            }
        });
        titleText = (TextView) findViewById(R.id.videoTitle);
    }

    private void shareVideo() {
        // Nothing is shared until an item has loaded. The fields map crosswise: the cover goes
        // into summary, the summary text plus "-OFF" into targetUrl, and the page URL into
        // content, which the ACTION_SHARE branch then extends with the coupon id.
        if (videoInfo != null) {
            ShareData.ShareInfo shareInfo = new ShareData.ShareInfo();
            shareInfo.summary = videoInfo.getNews_cover();
            shareInfo.targetUrl = videoInfo.getSummary() + "-OFF";
            shareInfo.title = videoInfo.getNews_title();
            shareInfo.content = videoInfo.getNews_url();
            handler.obtainMessage(ACTION_SHARE, shareInfo).sendToTarget();
        }
    }

    @Override
    public void onItemAction(int action, Object data) {
        // Every action is re-posted to the handler rather than run here, because the bridge can
        // call in from a non-UI thread; unknown codes are dropped.
        switch (action) {
            case 0://去登陆
                handler.obtainMessage(0, data).sendToTarget();
                break;
            case ACTION_SHARE:
                handler.obtainMessage(ACTION_SHARE, data).sendToTarget();
                break;
            case 4:
                handler.obtainMessage(4, data).sendToTarget();
                break;
            case 13:
                handler.obtainMessage(13, data).sendToTarget();
                break;
            case 11:
                handler.obtainMessage(11, data).sendToTarget();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 3 reloads the page, so the page picks up the
        // state after login.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    if (!TextUtils.isEmpty(pageUrl)) {
                        webView.loadUrl(pageUrl);
                    }
                    break;
            }
        }
        // Runs for every result, whatever the code, so the share SDK always gets its callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(final WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A page title that contains "404", such as "404 Not Found", is treated as a failed
            // load: loading stops and a retry dialog offers to reload pageUrl.
            if (title.contains("404")) {
                view.stopLoading();
                showConfirmDialogDefault(R.drawable.ic_nowifi, getString(R.string.network_disconnect), getString(R.string.try_again), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(pageUrl)) {
                            webView.loadUrl(pageUrl);
                        }
                    }
                });
            }
        }
    };
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // Decoding is only for the log line; the raw url is what gets routed below.
            try {
                Logger.debug("lsj", "shouldOverrideUrlLoading == url>>>" + URLDecoder.decode(url, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Links on the same host as pageUrl, compared case-insensitively, load inside this
            // WebView, and every other link goes to an external viewer. With no pageUrl yet,
            // pageHost is null and all links go external.
            Uri target = Uri.parse(url);
            String pageHost = TextUtils.isEmpty(pageUrl) ? null : Uri.parse(pageUrl).getHost();
            if (pageHost != null && pageHost.equalsIgnoreCase(target.getHost())) {
                webView.loadUrl(url);
            } else {
                try {
                    // If no app can open the link, the exception is swallowed and the tap does
                    // nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Always true, so the WebView never follows a link on its own; every navigation goes
            // through the branches above.
            return true;
        }


        // Called only on API 21 and above, for the main page and its subresources alike; only a
        // 404 status opens the retry dialog.
        @TargetApi(21)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            Logger.debug("lsj", "onReceivedHttpError");
            if (errorResponse.getStatusCode() == 404) {
                showConfirmDialogDefault(R.drawable.ic_nowifi, getString(R.string.network_disconnect), getString(R.string.try_again), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(pageUrl)) {
                            webView.loadUrl(pageUrl);
                        }
                    }
                });
            }
        }
    };
    /**
     * Shared by the handler's share branch, showShareDialog, permission forwarding and
     * onPlaybackCompleted, which dismisses it.
     */
    private ShareHelper shareDialog;
    /**
     * True between onNewIntent and the next showVideo; onPlaybackCompleted reads it to choose
     * between hiding and showing the goods panel.
     */
    private boolean isNewIntent;

    @Override
    public void handleResponse(int requestCode, Response response) {
        super.handleResponse(requestCode, response);
        stopTracking();
        hideLoading();
        switch (requestCode) {
            case 1:
                // Three outcomes: success with a video shows it; success with no data or no video
                // leaves the loading area showing a not-found text; failure opens a retry dialog.
                if (response.isSuccess()) {
                    VideoDetailBean bean = (VideoDetailBean) response;
                    if (bean.getData() != null && bean.getData().getVideo() != null) {
                        showVideo(bean.getData().getVideo());
                    } else {
                        setLoadingText(getString(R.string.this_video_is_not_exist));
                    }
                } else {
                    showError(response);
                }
                break;
        }
    }

    private void showVideo(VideoBean.VideoData.VideoDataInfo info) {
        // pageUrl must be set before loadWebPage, which loads it, and before any link routing,
        // which compares hosts against it.
        videoInfo = info;
        pageUrl = info.getNews_url();
        initSurfaceView();
        loadWebPage();
        titleText.setText(videoInfo.getNews_title());
        // The goods list is filled here; its item count later decides whether the goods button and
        // panel appear.
        goodsAdapter.setItems(info.getProducts());
        ImageLoader.load(coverImage, info.getNews_cover(), 800, 600);
        // The new item has arrived, so later completions go back to opening the goods panel.
        isNewIntent = false;
    }

    private void loadWebPage() {
        // Cookies are wiped before each load, so the page never sees cookies left over from
        // earlier pages in this process.
        clearCookies();
        webView.loadUrl(pageUrl);
    }

    private void clearCookies() {
        // CookieSyncManager must be created before sync can be called; sync pushes the removals
        // out to storage.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        cookieSyncManager.sync();
    }

    private void showError(Response response) {
        // Network failures get the no-connection icon and other failures the empty icon; retry
        // runs loadVideoDetail again.
        showConfirmDialog(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVideoDetail();
            }
        }, response.isNetWorkError());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlayer:
                startPlayback();
                break;

            case R.id.videoAttachGoods:
                // Toggles by the flag, which flips as soon as an animation starts rather than when
                // it ends.
                if (isGoodsHidden) {
                    showGoodsPanel();
                } else {
                    hideGoodsPanel();
                }
                break;

            case R.id.allScreen:
                toggleFullScreen();
                break;

            case R.id.start_pause:
                togglePlayPause();
                break;

            case R.id.attach_goods:
                // The panel background can only close the panel; switchToPortrait relies on this
                // when it calls performClick to close it.
                if (!isGoodsHidden) {
                    hideGoodsPanel();
                }
                break;
        }
    }

    /**
     * Starts true because the panel begins off-screen; both panel methods set it immediately.
     */
    private boolean isGoodsHidden = true;

    private void showGoodsPanel() {
        // Disabled while sliding so that a tap mid-animation cannot trigger a close; it is
        // re-enabled when the animation ends.
        attachGoodsLayout.setEnabled(false);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                attachGoodsLayout.getLayoutParams();
        // Moves the panel back into place before the slide-in animation; hideGoodsPanel pushes it
        // aside by its own width after sliding out.
        params.leftMargin = 0;
        attachGoodsLayout.setLayoutParams(params);
        AnimationUtil.slideIn(attachGoodsLayout, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                attachGoodsLayout.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //如果点击过程中播放结束了，则显示底部文字结束标语
        if (isStopped) {
            // The end-of-video text is shown only if playback has finished when the panel opens.
            finishText.setVisibility(View.VISIBLE);
        } else {
            finishText.setVisibility(View.INVISIBLE);
        }
        if (goodsAdapter != null) {
            // Card width follows orientation: with a 1080 px short side it is 1080*2/7 = 308 px in
            // landscape and 1080/4 = 270 px in portrait.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                goodsAdapter.setItemWidth(MyApplication.screenMinSide * 2 / 7);
            } else {
                goodsAdapter.setItemWidth(MyApplication.screenMinSide / 4);
            }
        }
        isGoodsHidden = false;
    }

    private void hideGoodsPanel() {
        attachGoodsLayout.setEnabled(false);
        AnimationUtil.slideOut(attachGoodsLayout, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once hidden, a left margin equal to the panel's width keeps it outside the frame
                // until showGoodsPanel resets the margin to 0.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        attachGoodsLayout.getLayoutParams();
                params.leftMargin = attachGoodsLayout.getWidth();
                attachGoodsLayout.setLayoutParams(params);
                attachGoodsLayout.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        isGoodsHidden = true;
    }

    private void toggleFullScreen() {
        // Only requests the rotation; the layout changes happen in onConfigurationChanged.
        ScreenUtil.toggleOrientation(this);
    }

    /**
     * Runs only when the activity handles orientation changes itself instead of being recreated,
     * so the views and the player survive rotation and are only resized here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int ori = getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            switchToPortrait();
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            switchToLandscape();
        }
    }

    private void switchToLandscape() {
        // Frame, cover and goods panel grow to fill the screen; the share button hides because the
        // share dialog takes its place in landscape.
        videoFrame.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        findViewById(R.id.button_right).setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                videoFrame.getLayoutParams();
        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        ViewUtils.setViewSize(coverImage, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                .LayoutParams.MATCH_PARENT);
        ViewUtils.setViewSize(attachGoodsLayout, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Controls and the share dialog appear only while a video is playing or paused, not after
        // completion.
        if (!isStopped) {
            showControls();
            showShareDialog();
        }
        //横屏显示购买背包
        if (goodsAdapter.getItemCount() > 0) {
            // The goods button is shown only if the item has products; it is also the anchor for
            // the product pop animation.
            attachGoodsButton.setVisibility(View.VISIBLE);
        }
        // The web page is hidden so the video takes the whole screen.
        webView.setVisibility(View.GONE);
    }

    private void switchToPortrait() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoFrame.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        findViewById(R.id.button_right).setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                videoFrame.getLayoutParams();
        // Float arithmetic, then truncation: 1080 * 4f / 7 = 617.14, which gives 617 px and
        // matches the integer result from initViews.
        params.height = (int) (MyApplication.screenMinSide * 4f / 7);
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        ViewUtils.setViewSize(coverImage, FrameLayout.LayoutParams.MATCH_PARENT, (int)
                (MyApplication.screenMinSide * 4f / 7));
        ViewUtils.setViewSize(attachGoodsLayout, FrameLayout.LayoutParams.MATCH_PARENT,
                (int) (MyApplication.screenMinSide * 4f / 7));
        webView.setVisibility(View.VISIBLE);
        //竖屏不显示或者隐藏购买背包
        attachGoodsButton.setVisibility(View.GONE);
        // Closes the panel through its own click handler, which hides it only if it is open.
        attachGoodsLayout.performClick();//关闭购买背包
        if (!isStopped) {
            showControls();
        }

    }

    private void showShareDialog() {
        // Created once with Sina as the only platform; later calls reuse it.
        if (shareDialog == null) {
            shareDialog = new ShareHelper(this);
            SHARE_MEDIA[] platforms = {SHARE_MEDIA.SINA};
            shareDialog.setPlatforms(platforms);
        }
        // If the dialog is already up nothing is done, so repeated taps on the surface do not
        // stack dialogs.
        if (shareDialog.isShareDialogShowing()) {
            Logger.info("lsj", "isShowing");
        } else {
            CouponManager.getInstance().addCoupon(this, new CouponManager.CouponCallback() {
                @Override
                public void onCouponAdded(String couponId) {
                    // The coupon callback may run when no item has loaded, so videoInfo is checked
                    // here and a not-found toast is shown in that case.
                    if (videoInfo == null) {
                        showToast(getResources().getString(R.string.this_video_is_not_exist));
                    } else {
                        Logger.info("lsj", "notShowing");
                        ShareData.ShareInfo shareInfo = new ShareData.ShareInfo();
                        shareInfo.summary = videoInfo.getNews_cover();
                        shareInfo.content = videoInfo.getNews_url();
                        shareInfo.targetUrl = videoInfo.getSummary() + "-OFF";
                        shareInfo.title = videoInfo.getNews_title();
                        shareDialog.showShareDialog(shareInfo);
                    }
                }
            });
        }
    }

    private void showControls() {
        // Does nothing unless a player exists and is playing, and nothing if the controls are
        // already visible, so only one hide message is queued per reveal.
        if (player != null && player.isPlaying()) {
            if (controlLayout.getVisibility() != View.VISIBLE) {
                controlLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.button_left).setVisibility(View.VISIBLE);
                // The share button stays hidden in landscape, matching switchToLandscape.
                if (getResources().getConfiguration().orientation == Configuration
                        .ORIENTATION_LANDSCAPE) {
                    findViewById(R.id.button_right).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.button_right).setVisibility(View.VISIBLE);
                }
                titleText.setVisibility(View.VISIBLE);
                // The controls hide themselves after 5000 ms through MSG_HIDE_CONTROLS.
                handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 5000);
            }
        }
    }

    private void togglePlayPause() {
        if (player != null) {
            // Refreshes the cached state: Started pauses, Paused or Prepared resumes, and any
            // other state is ignored.
            playerState = player.getPlayerState();
            Logger.info("lsj", "mPlayerState" + playerState);
            if (playerState == IAliyunVodPlayer.PlayerState.Started) {
                pausePlayback();
            } else if (playerState == IAliyunVodPlayer.PlayerState.Paused ||
                    playerState == IAliyunVodPlayer.PlayerState.Prepared) {
                resumePlayback();
            }
        }
    }

    /**
     * Shows the large play button so the user can resume from it too; startPlayback then takes its
     * resume branch, since isStopped stays false.
     */
    private void pausePlayback() {
        startPauseButton.setImageResource(R.drawable.icon_video_start);
        playButton.setVisibility(View.VISIBLE);
        player.pause();
    }

    private void startPlayback() {
        // Needs a loaded item with a video id. isStopped chooses between building a new player and
        // resuming the current one.
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getVid())) {
            if (isStopped) {
                // 销毁原有的实例，重新创建
                if (player != null) {
                    // A stopped or finished player is discarded and a new one is built, rather
                    // than restarted.
                    player.stop();
                    player.release();
                }
                player = null;
                startPauseButton.setImageResource(R.drawable.icon_video_pause);
                if (surfaceView != null) {
                    surfaceView.setVisibility(View.VISIBLE);
                }
                // Order matters: the player must exist before the surface callback and the seek
                // listener use it, and its data source must be set before prepareAsync; playback
                // starts from onPlayerPrepared.
                initPlayer();
                setupSurfaceHolder();
                setupSeekBar();
                player.prepareAsync();
            } else if (player != null) {
                playerState = player.getPlayerState();
                Logger.info("lsj", "mPlayerState" + playerState);
                if (playerState == IAliyunVodPlayer.PlayerState.Paused ||
                        playerState == IAliyunVodPlayer.PlayerState.Prepared) {
                    resumePlayback();
                }
            }
        }
    }

    private void setupSeekBar() {
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; updateProgress moves the bar every second with fromUser
                // false, and that must not cause a seek. Progress is in milliseconds, because
                // updateProgress sets the max to the duration.
                if (fromUser) { // 判断是手动拖动

                    player.seekTo(progress);

                }

            }
        });
    }

    private void setupSurfaceHolder() {
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
    }

    // SurfaceHolder的回调,等待surfaceCreated后再设置surface
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        // The display is attached 300 ms after the surface exists, and only if a player is alive
        // at that point; initPlayer also sets the holder directly.
        @Override
        public void surfaceCreated(final SurfaceHolder holder) {
            Logger.debug("lsj", "surfaceCreated");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (player != null) {
                        player.setDisplay(holder);
                    }

                }
            }, 300);

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // 告知surface视频大小改变
            if (player != null) {
                // Lets the player adapt to the new surface size, for example after a rotation.
                player.surfaceChanged();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.debug("lsj", "surfaceDestroyed");
        }
    };

    private void initPlayer() {
        //初始化阿里云播放器
        player = new AliyunVodPlayer(VideoDetailActivity.this);
        // Builds the player with its listeners first and the data source last. Preparation leads
        // to onPlayerPrepared and completion to onPlaybackCompleted; errors only show a toast with
        // the player's message. The buffering and quality callbacks do nothing.
        player.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                onPlayerPrepared();
            }
        });
        player.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int code, int extra, String msg) {
                showToast("失败！！！！原因：" + msg);
            }
        });
        player.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                onPlaybackCompleted();
            }
        });
        player.setOnBufferingUpdateListener(new IAliyunVodPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int i) {
            }
        });
        player.setOnChangeQualityListener(new IAliyunVodPlayer.OnChangeQualityListener() {
            @Override
            public void onChangeQualitySuccess(String s) {
            }

            @Override
            public void onChangeQualityFail(int i, String s) {
            }
        });
        player.setDisplay(surfaceView.getHolder());
        // The data source is built from access credentials and a play key held in string
        // resources, plus the item's video id, and requests quality "OD".
        AliyunDataSource.AliyunDataSourceBuilder asb = new AliyunDataSource.AliyunDataSourceBuilder(this);
        asb.setAccessKeyId(VideoDetailActivity.this.getString(R.string.ALIYUN_ACCESS_KEY_ID));
        asb.setAccessKeySecret(VideoDetailActivity.this.getString(R.string.ALIPLAYER_SECRET));
        asb.setVideoId(videoInfo.getVid());
        asb.setPlayKey(VideoDetailActivity.this.getString(R.string.ALIPLAYER_PLAYKEY));
        asb.setQuality("OD");
        player.setDataSource(asb.build());
    }

    private void resumePlayback() {
        // Hides the large play button once playback resumes.
        startPauseButton.setImageResource(R.drawable.icon_video_pause);
        player.start();
        playButton.setVisibility(View.GONE);
    }

    private void updateProgress() {
        // Position and duration are in milliseconds; the seek bar uses the same unit, so its max
        // is the duration and its progress the position.
        int progress = (int) player.getCurrentPosition();
        int total = (int) player.getDuration();
        durationText.setText(TimeFormatter.formatColonTime(progress) + "/"
                + TimeFormatter.formatColonTime(total));
        progressBar.setMax(total);
        progressBar.setProgress(progress);
        // Re-arms the one-second timer, so the loop keeps running until cancelProgressUpdate
        // removes the pending message.
        scheduleProgressUpdate();
        // Product pops are checked on the same one-second tick.
        checkAttachGoods();
    }

    private void checkAttachGoods() {
        // Runs only in landscape, and only for an item with a non-empty product list.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        if (videoInfo == null) {
            return;
        }
        if (videoInfo.getProducts() == null || videoInfo.getProducts().isEmpty()) {
            return;
        }
        ArrayList<ProductInfoBean.ProductsInfoData.ProductsInfo> products = videoInfo.getProducts();
        for (int i = 0; i < products.size(); i++) {
            ProductInfoBean.ProductsInfoData.ProductsInfo product = products.get(i);
            // Matches a product whose show_time equals the current whole second: at 12,500 ms the
            // second is 12, so a product with show_time 12 animates. Only the first match per tick
            // is used, and because ticks are about a second apart a match normally fires once.
            if (product.show_time == (player.getCurrentPosition() / 1000)) {
                animateProduct(product);
                return;
            }
        }
    }

    private void animateProduct(ProductInfoBean.ProductsInfoData.ProductsInfo product) {
        // The image shows the background drawable until the cover bitmap loads asynchronously; the
        // view is sized to the drawable's intrinsic size.
        final ImageView productImage = new ImageView(this);
        productImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final Drawable drawable = getResources().getDrawable(R.drawable.img_video_image_bg);
        productImage.setBackgroundDrawable(drawable);
        ImageLoader.load(this, product.product_cover, new ValueCallback<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) {
                productImage.setImageBitmap(bitmap);
            }
        });

        // The button position is taken relative to the root, so the translations below place the
        // image in root coordinates.
        int[] locRoot = new int[2];
        // 获取遮罩层相对窗口的位置
        rootLayout.getLocationInWindow(locRoot);
        final int[] loc = new int[2];
        attachGoodsButton.getLocationOnScreen(loc);
        final float fromX = loc[0] - locRoot[0] + attachGoodsButton.getWidth() / 2;
        final float fromY = loc[1] - locRoot[1] - getResources().getDimensionPixelOffset
                (R.dimen.dp_30);

        // Horizontally the image is centred over the goods button: with the button at x 900 in the
        // root, a width of 80 and a drawable 200 wide, mStartX = 900 + 40 - 100 = 840.
        final float mStartX = loc[0] - locRoot[0] + attachGoodsButton.getWidth() / 2 -
                drawable.getIntrinsicWidth() / 2;
        // Vertically the image starts half a button height above the button top and ends with its
        // bottom dp_30 above the button top: with top 500, height 80, drawable height 200 and
        // dp_30 at 90 px, mStartY = 460 and mCurrentY = 460 + 40 - 200 - 90 = 210.
        final float mStartY = loc[1] - locRoot[1] - attachGoodsButton.getHeight() / 2;
        final float mCurrentY = mStartY + attachGoodsButton.getHeight() / 2 - drawable
                .getIntrinsicHeight() - getResources().getDimensionPixelOffset(R.dimen.dp_30);

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(drawable
                .getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Added at the root's top-left corner; all positioning is done through translation by the
        // animators.
        rootLayout.addView(productImage, params);

        //动画集合
        PropertyValuesHolder p3 = PropertyValuesHolder.ofFloat("scaleX", 1, 1);
        // Middle step: scale and position stay constant, so the image simply holds above the
        // button.
        PropertyValuesHolder p4 = PropertyValuesHolder.ofFloat("scaleY", 1, 1);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("tanLenY", mCurrentY, mCurrentY);
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("tanLenX", mStartX, mStartX);
        final ValueAnimator valueAnimator1 = ValueAnimator.ofPropertyValuesHolder(p1, p2, p3, p4);
        valueAnimator1.setDuration(1000);
        //监听
        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scaleX = (float) animation.getAnimatedValue("scaleX");
                float scaleY = (float) animation.getAnimatedValue("scaleY");

                float y = (float) animation.getAnimatedValue("tanLenY");
                float x = (float) animation.getAnimatedValue("tanLenX");
                productImage.setScaleX(scaleX);
                productImage.setScaleY(scaleY);
                productImage.setTranslationY(y);
                productImage.setTranslationX(x);
            }
        });

        //动画集合
        PropertyValuesHolder q3 = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
        PropertyValuesHolder q4 = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);
        // First step: the image grows from nothing to full size while rising from mStartY to
        // mCurrentY.
        PropertyValuesHolder q2 = PropertyValuesHolder.ofFloat("tanLenY", mStartY, mCurrentY);
        PropertyValuesHolder q1 = PropertyValuesHolder.ofFloat("tanLenX", mStartX, mStartX);
        final ValueAnimator valueAnimatorOut = ValueAnimator.ofPropertyValuesHolder(q1, q2, q3, q4);
        valueAnimatorOut.setDuration(600);
        //监听
        valueAnimatorOut.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scaleX = (float) animation.getAnimatedValue("scaleX");
                float scaleY = (float) animation.getAnimatedValue("scaleY");

                float y = (float) animation.getAnimatedValue("tanLenY");
                float x = (float) animation.getAnimatedValue("tanLenX");
                productImage.setScaleX(scaleX);
                productImage.setScaleY(scaleY);
                productImage.setTranslationY(y);
                productImage.setTranslationX(x);
            }
        });

        //动画集合
        PropertyValuesHolder w3 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f);
        PropertyValuesHolder w4 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f);
        // Last step: the reverse of the first, shrinking to nothing while moving back down to
        // mStartY.
        PropertyValuesHolder w2 = PropertyValuesHolder.ofFloat("tanLenY", mCurrentY, mStartY);
        PropertyValuesHolder w1 = PropertyValuesHolder.ofFloat("tanLenX", mStartX, mStartX);
        final ValueAnimator valueAnimatorOut2 = ValueAnimator.ofPropertyValuesHolder(w1, w2, w3, w4);
        valueAnimatorOut2.setDuration(600);
        //监听
        valueAnimatorOut2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scaleX = (float) animation.getAnimatedValue("scaleX");
                float scaleY = (float) animation.getAnimatedValue("scaleY");

                float y = (float) animation.getAnimatedValue("tanLenY");
                float x = (float) animation.getAnimatedValue("tanLenX");
                productImage.setScaleX(scaleX);
                productImage.setScaleY(scaleY);
                productImage.setTranslationY(y);
                productImage.setTranslationX(x);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new LinearInterpolator());
        // Runs grow, hold and shrink, in that order.
        set.playSequentially(valueAnimatorOut, valueAnimator1, valueAnimatorOut2);
        set.setDuration(2200);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The temporary image is removed when the sequence ends, and the goods button
                // slides out with it.
                rootLayout.removeView(productImage);
                AnimationUtil.slideOut(attachGoodsButton);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();

    }

    private void restorePlayerState() {
        // Runs 300 ms after onResume and resumes playback if the cached state was Paused or
        // Started. playerState is updated only by togglePlayPause and startPlayback, so it
        // reflects the last of those calls, not the pause made in onStop.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    Logger.debug("lsj", "resumePlayerState==" + String.valueOf(playerState));
                    if (playerState == IAliyunVodPlayer.PlayerState.Paused) {
                        resumePlayback();
                    } else if (playerState == IAliyunVodPlayer.PlayerState.Started) {
                        resumePlayback();
                    }
                }
            }
        }, 300);


    }

    private void pauseIfPlaying() {
        // Pauses only a live, playing player; an idle or finished screen is left as it is.
        if (player != null && player.isPlaying()) {
            pausePlayback();
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug("lsj", "onAttachedToWindow");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("lsj", "onResume");
        // Paired with pauseIfPlaying in onStop.
        restorePlayerState();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug("lsj", "onStop");
        pauseIfPlaying();
    }

    // Schedule the next progress update
    private void scheduleProgressUpdate() {
        // Removing first keeps at most one update queued, so repeated calls do not speed up the
        // loop.
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
    }

    private void cancelProgressUpdate() {
        handler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    @Override
    public void onDestroy() {
        Logger.debug("lsj", "onDestroy");
        // Release all resources
        if (player != null) {
            // The player is stopped and released before the references are dropped, and progress
            // updates are cancelled so no tick runs against a released player.
            player.stop();
            player.release();
        }
        cancelProgressUpdate();
        player = null;
        handler = null;
        surfaceView = null;
        super.onDestroy();
    }

    private void onPlayerPrepared() {
        // Clears the stopped flag so that later taps on the play button resume instead of
        // rebuilding the player.
        isStopped = false;
        player.start();
        showControls();
        playButton.setVisibility(View.GONE);
        // Starts the one-second progress loop.
        updateProgress();
    }

    /**
     * True until the first prepare completes, and again after each completion or new intent;
     * startPlayback uses it to decide whether to build a fresh player.
     */
    private boolean isStopped = true;

    private void onPlaybackCompleted() {
        // Marks playback as over; afterwards rotation no longer shows the controls, and the next
        // play tap rebuilds the player.
        isStopped = true;
        // surfaceView only exists once a video has been loaded
        if (surfaceView != null) {
            surfaceView.setVisibility(View.GONE);
        }
        // The pending auto-hide is removed because the controls are hidden directly below and the
        // top bar must stay visible.
        if (handler.hasMessages(MSG_HIDE_CONTROLS)) {
            handler.removeMessages(MSG_HIDE_CONTROLS);
        }
        playButton.setVisibility(View.VISIBLE);
        cancelProgressUpdate();
        if (shareDialog != null) {
            shareDialog.dismissShareDialog();
        }
        // After a new intent the goods panel is closed; after a normal finish it opens if the item
        // has products and the panel is not already open.
        if (isNewIntent) {
            if (!isGoodsHidden) {
                hideGoodsPanel();
            }
        } else {
            if (goodsAdapter.getItemCount() > 0 && isGoodsHidden) {
                showGoodsPanel();
            }
        }
        // Restores the top bar for the stopped state, with the share button shown only in
        // portrait.
        findViewById(R.id.button_left).setVisibility(View.VISIBLE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.button_right).setVisibility(View.GONE);
        } else {
            findViewById(R.id.button_right).setVisibility(View.VISIBLE);
        }
        titleText.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.INVISIBLE);
        // Clears leftover view animations on the root's children.
        clearChildAnimations();
    }

    private void clearChildAnimations() {
        // Only direct children of the root are touched, and only view Animations, not the property
        // Animators used by animateProduct.
        for (int i = 0; i < rootLayout.getChildCount(); i++) {
            rootLayout.getChildAt(i).clearAnimation();
        }
    }
}
