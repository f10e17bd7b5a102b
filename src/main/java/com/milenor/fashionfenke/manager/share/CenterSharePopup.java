/*
 * A center-screen share panel with the same install-based target rules and copy-link rule as the
 * bottom panel. It uses a fade animation and wires no close button. Handler message 0 means
 * dismiss: scheduleDismiss queues it once with a 5-second delay, dismissNow swaps any pending one
 * for an immediate one, and the dismiss listener also posts it after restoring window alpha. A
 * target click dismisses first and then goes to the listener, unless the view is btn_cancle. The
 * context must be an Activity.
 */
package com.milenor.fashionfenke.manager.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.view.popup.CustomPopupWindow;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class CenterSharePopup implements View.OnClickListener{
	private CustomPopupWindow popupWindow;
	private CenterShareClickListener listener;
	private Context context;
	private int popupWidth,popupHeight;
	private View triggerView;
	private UMShareAPI shareApi;
	private ImageView copyLinkView;
	private View contentView;
	private String shareLink;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * construction must happen on a thread with a Looper, normally the main thread.
	 */
	private Handler dismissHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				popupWindow.dismiss();
				// Clears any delayed message 0 still queued, so one dismissal also cancels a
				// pending scheduled one.
				removeMessages(0);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * The context must be an Activity, because bindShareViews and setWindowAlpha cast it.
	 */
	public CenterSharePopup(Context c, int popupWidth,int popupHeight, String shareLink){
		this.context=c;
		this.popupWidth=popupWidth;
		this.popupHeight=popupHeight;
		this.shareLink=shareLink;
		shareApi = UMShareAPI.get(c);
		// popupWindow is still null here, so this always creates the popup.
		togglePopup();
	}
	
	public void setListener(CenterShareClickListener listener){
		this.listener=listener;
	}
	
	
	private void togglePopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			createPopup();
		}
	}

	private void createPopup() {
		contentView = View.inflate(context, R.layout.layout_center_pop_share, null);
		bindShareViews();
		popupWindow = new CustomPopupWindow(contentView, popupWidth,
				popupHeight, true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_alpha_anim_style);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Nothing in this class dims the window, but alpha is reset to 1.0 in case a
				// caller used setWindowAlpha.
				setWindowAlpha(1.0f);
				if (triggerView != null) {
					triggerView.setEnabled(true);

				}
				// Posting message 0 after any dismissal runs the handler branch that removes
				// leftover delayed messages, so a timer from scheduleDismiss cannot fire later.
				dismissHandler.sendEmptyMessage(0);
			}
		});
	}
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();
		lp.alpha = alpha;
		((Activity) context).getWindow().setAttributes(lp);
	}
	private void bindShareViews() {
		if (contentView != null) {
			ImageView wechatFreind = (ImageView) contentView
					.findViewById(R.id.share_wechat_freind);
			ImageView qq = (ImageView) contentView.findViewById(R.id.share_qq);
			ImageView qzone = (ImageView) contentView
					.findViewById(R.id.share_qzone);
			ImageView wechat_circle = (ImageView) contentView.findViewById(R.id.share_wechat_circle);
			ImageView share_sina = (ImageView)contentView.findViewById(R.id.share_sina);
			copyLinkView = (ImageView) contentView
					.findViewById(R.id.share_h5);
			
			// WeChat friend and circle share one install check; both are hidden and unwired when
			// it fails.
			if (shareApi.isInstall((Activity) context,
					SHARE_MEDIA.WEIXIN) == true) {
				wechatFreind.setOnClickListener(this);
				wechatFreind.setVisibility(View.VISIBLE);
				wechat_circle.setOnClickListener(this);
				wechat_circle.setVisibility(View.VISIBLE);
			} else {
				wechatFreind.setOnClickListener(null);
				wechatFreind.setVisibility(View.GONE);
				wechat_circle.setOnClickListener(null);
				wechat_circle.setVisibility(View.GONE);
			}
			
			// Sina is wired with no install check.
			share_sina.setOnClickListener(this);
			share_sina.setVisibility(View.VISIBLE);
			if (shareApi.isInstall((Activity) context, SHARE_MEDIA.QQ) == true) {
				qq.setOnClickListener(this);
				qq.setVisibility(View.VISIBLE);
			} else {
				qq.setOnClickListener(null);
				qq.setVisibility(View.GONE);
			}
			bindCopyLink();
		}
	}
	
	/**
	 * Needs contentView, which the constructor sets. It only hides views and leaves click
	 * listeners attached, and other media values are ignored.
	 */
	public void hideShareMedia(SHARE_MEDIA media[]){
		if(media != null)
			for(int i=0;i<media.length;i++){
				SHARE_MEDIA medium = media[i];
				
				if(medium == SHARE_MEDIA.SINA){
					contentView.findViewById(R.id.share_sina).setVisibility(View.GONE);
				}else if(medium == SHARE_MEDIA.QQ){
					contentView.findViewById(R.id.share_qq).setVisibility(View.GONE);
				}else if(medium == SHARE_MEDIA.WEIXIN){
					contentView.findViewById(R.id.share_wechat_freind).setVisibility(View.GONE);
				}else if(medium == SHARE_MEDIA.WEIXIN_CIRCLE){
					contentView.findViewById(R.id.share_wechat_circle).setVisibility(View.GONE);
				}
			}
	}
	
	private void bindCopyLink() {
		if (!TextUtils.isEmpty(shareLink)) {
			copyLinkView.setVisibility(View.VISIBLE);
			copyLinkView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClipboardManager clip = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(shareLink);
					Toast.makeText(context, "已复制商品H5链接到粘贴板", Toast.LENGTH_SHORT)
							.show();
				}
			});
		} else {
			copyLinkView.setVisibility(View.GONE);
		}
	}
	
	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void scheduleDismiss() {
		// The hasMessages check keeps repeated calls from resetting or stacking the timer: calls
		// at 0 s and at 3 s still dismiss once, at 5 s.
		if(!dismissHandler.hasMessages(0))
			dismissHandler.sendEmptyMessageDelayed(0, 5000L);
	}
	
	public void showAtLocation(View parent, int gravity, int x, int y){
		// Unlike the drop-down variants, this does not set focusable or outside-touchable before
		// showing.
		popupWindow.update();
    	popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void showBelow(TextView parent) {
		popupWindow.update();
    	popupWindow.showAsDropDown(parent);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}
	
	public void showAsDropDown(View parent,View anchor){
    	popupWindow.update();
    	popupWindow.showAsDropDown(parent);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}

	public void dismissNow() {
		// Dropping the delayed message and posting an immediate one makes the dismissal happen on
		// the handler's next turn instead of after up to 5 seconds.
		if(dismissHandler.hasMessages(0)){
			dismissHandler.removeMessages(0);
		}
		dismissHandler.sendEmptyMessage(0);
	}
	
	@Override
	public void onClick(View v) {
		// The popup is dismissed before the listener runs, so the listener sees it already closed.
		popupWindow.dismiss();
		if(v.getId() != R.id.btn_cancle)
			if(listener != null)
				listener.onItemClick(v);
	}
	
	public interface CenterShareClickListener{
		public void onItemClick(View v);
	}
}
