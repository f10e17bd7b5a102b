/*
 * Shows a share popup for a ShareData.ShareInfo, either a bottom sheet or a centred dialog, and
 * sends the chosen platform's share through Umeng's ShareAction. Each show method stores the
 * content, fetches a short link through ShortLinkLoader, then builds its popup once and shows it.
 * This helper is the popup's click listener: a tap maps the view id to a platform and calls share.
 * On Android 6.0 and later, a QQ tap first needs storage permission, so the tapped view is kept
 * and replayed from onPermissionResult, which the host calls with its permission results. Every
 * share reports back through shareListener, which records a share event, shows a toast on success
 * and notifies the optional ShareCallback.
 */
package com.milenor.fashionfenke.manager.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.manager.analytics.EventKeys;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialogs;
import com.milenor.fashionfenke.util.LoginNavigator;
import com.brinetor.app.util.Logger;
import com.brinetor.app.util.ViewPressEffect;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     功能: 一个可以实现回调的分享帮助类
 * </pre>
 */
public class ShareHelper implements CenterSharePopup.CenterShareClickListener, BottomSharePopup.BottomShareClickListener {
    /**
     * Shared by every share started from this helper. Each outcome goes to the optional callback
     * from setCallback, and is skipped when no callback is set.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Logger.log("lsj", "onResult==platform==" + platform.name());
            // name stays empty for QZONE or any other platform, so the toast then shows only the
            // success suffix.
            String name = "";
            switch (platform) {
                case SINA:
                    name = "新浪微博";
                    break;
                case QQ:
                    name = "QQ";
                    break;
                case WEIXIN:
                    name = "微信";
                    break;
                case WEIXIN_CIRCLE:
                    name = "微信朋友圈";
                    break;
            }
            // The same placeholder map that recordSimpleEvent builds. It is recorded once per
            // successful share under EventKeys.share.
            Map<String, String> value = new HashMap<>();
            value.put("empty", "empty");
            EventTracker.getInstance().recordEventWithParams(activity, EventKeys.share, value);
            Toast.makeText(activity, name + " 分享成功啦", Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onShareSuccess();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Logger.log("lsj", "onError==platform==" + platform.name() + ">>Throwable==" + t);
            // Only the default branch exists, so every platform calls onShareFailure. The
            // Throwable goes only to the log.
            switch (platform) {
                default:
                    if (callback != null) {
                        callback.onShareFailure();
                    }
                    break;
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Logger.log("lsj", "onCancel==platform==" + platform.name());
            switch (platform) {
                default:
                    if (callback != null) {
                        callback.onCancel();
                    }
                    break;
            }
        }
    };
    /**
     * Content from the last show call that had non-null content. onItemClick shares it, so it is
     * null until a show method has run.
     */
    private ShareData.ShareInfo shareContent;
    private CenterSharePopup shareDialog;
    private BottomSharePopup sharePopup;
    private Activity activity;
    private Fragment fragment;
    /**
     * Platforms to hide, read only when a popup or dialog is first built.
     */
    private SHARE_MEDIA[] platforms;
    private static final int SETTINGS_REQUEST_CODE = 1002;
    private static final int STORAGE_PERMISSION_REQUEST = 123;
    private final String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ShareCallback callback;
    public ShareHelper(Context context) {
        // The context must be an Activity. It is used for ShareAction, toasts, popups and
        // permission checks.
        this.activity = (Activity) context;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    //分享
    public void share(SHARE_MEDIA media, ShareData.ShareInfo shareInfo) {
        ShareAction shareAction = new ShareAction(activity);
        // For SINA this may shorten targetUrl in place, which also changes shareInfo for any later
        // share.
        trimShareText(media, shareInfo);
        // SINA links to imageUrl, which showBottomShareSheet fills with the short link; other
        // platforms link to content.
        UMWeb web = new UMWeb(media == SHARE_MEDIA.SINA ? shareInfo.imageUrl : shareInfo.content);
        // An empty title falls back to targetUrl, which also serves as the description.
        web.setTitle(TextUtils.isEmpty(shareInfo.title) ? shareInfo.targetUrl : shareInfo.title);
        web.setDescription(shareInfo.targetUrl);
        // A shareType of 0 builds the thumbnail from summary. Any other value is passed to
        // UMImage's int overload.
        UMImage image = shareInfo.shareType == 0 ? new UMImage(activity, shareInfo.summary)
                : new UMImage(activity, shareInfo.shareType);
        web.setThumb(image);
        shareAction.setPlatform(media).setCallback(shareListener).withMedia(web).share();
    }

    //短连接裁剪
    private void trimShareText(SHARE_MEDIA media, ShareData.ShareInfo shareInfo) {
        //如果是新浪的裁剪targetUrl，其他不变
        if (media == SHARE_MEDIA.SINA) {
            if (!TextUtils.isEmpty(shareInfo.content)) {
                // Content length counts half, with integer division. Example: content of 40 chars
                // and targetUrl of 130 give 20 + 130 - 140 = 10 chars to trim.
                int toBeTrim = (shareInfo.content.length() / 2 + shareInfo.targetUrl.length()) - 140;
                if (toBeTrim > 0) {
                    int froms = 0;
                    // With the numbers above, tos = 130 - 10 - 2 = 118, so targetUrl becomes 118
                    // chars plus "...", 121 in all. targetUrl must be non-null whenever content is
                    // non-empty.
                    int tos = shareInfo.targetUrl.length() - toBeTrim - 2;//2为...占的长度，末尾后移两个字符
                    shareInfo.targetUrl = shareInfo.targetUrl.substring(froms, tos) + "...";
                }
            }
        }
    }

    //展示底部弹出框
    public void showBottomShareSheet(ShareData.ShareInfo shareContent) {
        if (shareContent != null) {
            this.shareContent = shareContent;
            // shareContent is stored before the asynchronous load. The short link is written into
            // imageUrl, which share uses as the SINA text.
            ShortLinkLoader.create().loadShortLink(activity, shareContent.content, new ShortLinkLoader.ShortLinkListener() {
                @Override
                public void onResult(String shareUrl) {
                    ShareHelper.this.shareContent.imageUrl = shareUrl;
                    // Built once, from the first call's content and platforms. Later calls only
                    // show it again, keeping that first text.
                    if (sharePopup == null) {
                        sharePopup = new BottomSharePopup(activity, MyApplication.screenMinSide, ViewGroup.LayoutParams.WRAP_CONTENT, ShareHelper.this.shareContent.content);
                        sharePopup.setListener(ShareHelper.this);
                        sharePopup.hideShareMedia(platforms);
                    }
                    //如果弹窗还没有显示
                    if (!sharePopup.isShowing()) {
                        sharePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    }
                }
            });
        }
    }

    //展示对话框
    public void showShareDialog(ShareData.ShareInfo shareContent) {
        if (shareContent != null) {
            this.shareContent = shareContent;
            ShortLinkLoader.create().loadShortLink(activity, shareContent.content, new ShortLinkLoader.ShortLinkListener() {
                @Override
                public void onResult(String shareUrl) {
                    // The dialog is built once. content is replaced by the short link only on that
                    // first build, and the dialog keeps showing that first link.
                    if (shareDialog == null) {
                        ShareHelper.this.shareContent.content = shareUrl;
                        shareDialog = new CenterSharePopup(activity, MyApplication.screenMinSide, ViewGroup.LayoutParams.WRAP_CONTENT, shareUrl);
                        shareDialog.setListener(ShareHelper.this);
                        shareDialog.hideShareMedia(platforms);
                    }
                    //如果弹窗还没有显示
                    if (!shareDialog.isShowing()) {
                        shareDialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        shareDialog.scheduleDismiss();
                    }
                }
            });
        }
    }

    //是否展示分享对话框
    public boolean isShareDialogShowing() {
        // false when the dialog has never been built.
        return shareDialog != null ? shareDialog.isShowing() : false;
    }

    //隐藏某些平台
    public void setPlatforms(SHARE_MEDIA[] hides) {
        // Takes effect only if called before the popup or dialog is first built.
        this.platforms = hides;
    }

    //关闭分享对话框
    public void dismissShareDialog() {
        if (shareDialog != null) {
            // Closes only the centred dialog; the bottom popup is left as it is.
            shareDialog.dismissNow();
        }
    }

    @Override
    public void onItemClick(View view) {
        // An id not listed below leaves shareMedia null, and the click still reaches share.
        SHARE_MEDIA shareMedia = null;
        switch (view.getId()) {
            case R.id.share_wechat_freind:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.share_wechat_circle:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.share_qq:
                shareMedia = SHARE_MEDIA.QQ;
                // On Android 6.0 and later, QQ sharing first needs WRITE_EXTERNAL_STORAGE. Other
                // platforms skip this check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //如果一开始就没有获取到权限
                    if (android.support.v4.app.ActivityCompat.checkSelfPermission(activity, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                        //检查是否被禁止了
                        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                            // The rationale flag is true after an earlier denial, so the user is
                            // sent to the settings alert instead of being asked again.
                            showPermissionDenied("客官，QQ分享需要存储权限哟！请设置权限!");
                        } else {
                            if (fragment != null) {
                                // Asking through the fragment delivers the result to the fragment,
                                // so the result must be passed on to onPermissionResult from
                                // there.
                                fragment.requestPermissions(permissions, STORAGE_PERMISSION_REQUEST);
                            } else {
                                android.support.v4.app.ActivityCompat.requestPermissions(activity, permissions, STORAGE_PERMISSION_REQUEST);
                            }
                        }
                        // The view is kept so onPermissionResult can replay this click; no share
                        // starts now.
                        clickedView = view;
                        return;
                    }
                }
                break;
            case R.id.share_qzone:
                shareMedia = SHARE_MEDIA.QZONE;
                break;
            case R.id.share_sina:
                shareMedia = SHARE_MEDIA.SINA;
                break;
        }
        ViewPressEffect.attachPressEffect(view);
        share(shareMedia, shareContent);
    }

    /**
     * The QQ view waiting for permission; null until the first deferred click.
     */
    private View clickedView;

    private void showPermissionDenied(String title) {
        // Any exception raised while showing the alert is printed and swallowed, so the click
        // simply does nothing.
        try {
            // The positive button opens settings with SETTINGS_REQUEST_CODE, through the fragment
            // when one is set. The negative button has no listener and just closes the alert.
            CommonDialogs.showAlert(activity, title, activity.getString(R.string.setting), "暂不设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (fragment != null) {
                        LoginNavigator.openSettingsForResult(fragment, SETTINGS_REQUEST_CODE);
                    } else {
                        LoginNavigator.openSettingsForResult(activity, SETTINGS_REQUEST_CODE);
                    }
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //负责分发结果
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only STORAGE_PERMISSION_REQUEST is handled; any other request code is ignored.
        switch (requestCode) {
            case STORAGE_PERMISSION_REQUEST:
                // An empty grantResults, as when the request is interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Replays the stored QQ click. The permission check now passes, so the share
                    // goes ahead with the current shareContent.
                    onItemClick(clickedView);
                } else {
                    showPermissionDenied("客官，QQ分享需要存储权限哟！请设置权限!");
                }
                break;
        }
    }

    //分享后的回调
    public interface ShareCallback {
        void onShareSuccess();

        void onShareFailure();

        void onCancel();
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }
}
