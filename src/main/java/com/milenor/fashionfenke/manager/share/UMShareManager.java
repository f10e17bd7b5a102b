/*
 * Drives social sharing through the UMeng SDK. showSharePlatForm stores the message and shows a
 * reused popup. The popup's tap callback maps the tapped icon to a SHARE_MEDIA target, and
 * sharePlatform sends the stored message there. Results come back to one UMShareListener, which
 * shows a toast naming the platform and forwards success, error or cancel to an optional
 * ShareCallback. The Context must be an Activity.
 */
package com.milenor.fashionfenke.manager.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.brinetor.app.utils.UIUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class UMShareManager implements SharePopupWindowView.ItemClickCallBack{
	private SharePopupWindowView mSharePopupWindowView;

	/**
	 * Holds the message from the last showSharePlatForm call; a later call replaces it, so a tap
	 * shares the most recent message.
	 */
	private ShareMessageInfo.ShareMessageData mShareMessageData;
	
	private Activity mActivity;
	
	private ShareCallback mCallback;
	public UMShareManager(Context context){
		mActivity = (Activity) context;
	}
	/**
	 * All three callbacks map the platform to the same display label. A platform outside the four
	 * cases, such as QZONE, gets an empty label, so its toast shows only the status text.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			String platformText = "";
			switch (platform) {
			case SINA:
				platformText = "新浪微博";
				break;

			case QQ:
				platformText = "QQ";
				break;

			case WEIXIN:
				platformText = "微信";
				break;

			case WEIXIN_CIRCLE:
				platformText = "微信朋友圈";
				break;

			default:
				break;
			}
			Toast.makeText(mActivity,platformText+" 分享成功啦", Toast.LENGTH_SHORT).show();
			if (mCallback!=null){
				mCallback.onSuccess();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			String platformText = "";
			switch (platform) {
			case SINA:
				platformText = "新浪微博";
				break;

			case QQ:
				platformText = "QQ";
				break;

			case WEIXIN:
				platformText = "微信";
				break;

			case WEIXIN_CIRCLE:
				platformText = "微信朋友圈";
				break;

			default:
				break;
			}
			Toast.makeText(mActivity,platformText+" 分享失败啦", Toast.LENGTH_SHORT).show();
			if (mCallback!=null){
				mCallback.onError();
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			String platformText = "";
			switch (platform) {
			case SINA:
				platformText = "新浪微博";
				break;

			case QQ:
				platformText = "QQ";
				break;

			case WEIXIN:
				platformText = "微信";
				break;

			case WEIXIN_CIRCLE:
				platformText = "微信朋友圈";
				break;

			default:
				break;
			}
			Toast.makeText(mActivity,platformText+" 分享取消了", Toast.LENGTH_SHORT).show();
			if (mCallback!=null){
				mCallback.onCancel();
			}
		}
	};

	/**
	 *  分享到平台
	 * @param platform 平台
	 * @param shareMessageData 分享的消息
	 */
	public void sharePlatform(SHARE_MEDIA platform, ShareMessageInfo.ShareMessageData shareMessageData){
		ShareAction shareAction = new ShareAction(mActivity);
		// The title falls back to the message when the title is empty. For SINA the link is
		// appended to the text, so message "Hi" with link "u" sends "Hiu"; other platforms carry
		// the link only as the target URL. A resId of 0 means no drawable, so the image string is
		// used instead.
		shareAction.setPlatform(platform).setCallback(umShareListener)
				.withTargetUrl(shareMessageData.link)
				.withTitle(TextUtils.isEmpty(shareMessageData.title) ? shareMessageData.message : shareMessageData.title)
				.withText(platform == SHARE_MEDIA.SINA ? shareMessageData.message + shareMessageData.link : shareMessageData.message)
				.withMedia(0 == shareMessageData.resId ? new UMImage(mActivity, shareMessageData.image) : new UMImage(mActivity, shareMessageData.resId))
				.share();
	}

	public void showSharePlatForm(ShareMessageInfo.ShareMessageData shareMessageData){
		// Null data is ignored and nothing is shown.
		if (null != shareMessageData) {
			mShareMessageData = shareMessageData;
			if (null == mSharePopupWindowView) {
				// The popup is built once and then reused, so its installed-app checks reflect the
				// state at the first show.
				mSharePopupWindowView = new SharePopupWindowView(mActivity, MyApplication.screenMinSide, ViewGroup.LayoutParams.WRAP_CONTENT);
				mSharePopupWindowView.setCallBack(this);
			}
			// Anchoring to the decor view with BOTTOM gravity and zero offsets places the popup at
			// the bottom edge of the Activity window.
			mSharePopupWindowView.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public void onItemClick(View v) {
		SHARE_MEDIA platform = null;
		switch (v.getId()) {
		case R.id.share_wechat_freind:
			platform = SHARE_MEDIA.WEIXIN;
			break;
			
		case R.id.share_wechat_circle:
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
			break;

		case R.id.share_sina:
			platform = SHARE_MEDIA.SINA;
			break;
			
		case R.id.share_qq:
			platform = SHARE_MEDIA.QQ;
			break;
			
		case R.id.share_qzone:
			platform = SHARE_MEDIA.QZONE;
			break;

		default:
			break;
		}
		UIUtil.addViewTouchScaleEffect(v);
		// 取消按钮等非平台项不分享
		if (platform != null) {
			sharePlatform(platform, mShareMessageData);
		}
	}

	public void setCallback(ShareCallback callback){
		mCallback = callback;
	}
	public interface ShareCallback{
		void onSuccess();
		void onError();
		void onCancel();
	}
}
