/*
 * Builds a bottom share panel in a popup. WeChat friend and circle and QQ targets appear only when
 * UMShareAPI reports the client installed, Sina always appears, and copy-link appears only for a
 * non-empty link. The constructor inflates and wires the panel at once, so the show methods can be
 * called right after construction. Any wired target or close click dismisses the popup, and
 * non-close clicks reach the listener first. showAtLocation dims the host window to 0.3 alpha and
 * the dismiss listener restores 1.0, so the context must be an Activity.
 */
package com.milenor.fashionfenke.manager.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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

public class BottomSharePopup implements View.OnClickListener {
	private CustomPopupWindow popupWindow;
	private BottomShareClickListener listener;
	private Context context;
	private int popupWidth, popupHeight;
	private View triggerView;
	private UMShareAPI shareApi;
	private ImageView copyLinkView;
	private View contentView;
	private String shareLink;

	/**
	 * The context must be an Activity, because bindShareViews and setWindowAlpha cast it.
	 */
	public BottomSharePopup(Context c, int popupWidth, int popupHeight, String shareLink) {
		this.context = c;
		this.popupWidth = popupWidth;
		this.popupHeight = popupHeight;
		this.shareLink = shareLink;
		shareApi = UMShareAPI.get(c);
		// popupWindow is still null here, so this always takes the create branch.
		togglePopup();
	}

	public void setListener(BottomShareClickListener listener) {
		this.listener = listener;
	}

	private void togglePopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			createPopup();
		}
	}

	private void createPopup() {
		contentView = View.inflate(context, R.layout.layout_pop_share, null);
		bindShareViews();
		popupWindow = new CustomPopupWindow(contentView, popupWidth, popupHeight, true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full opacity however the popup was closed, undoing the 0.3 dimming from
				// showAtLocation.
				setWindowAlpha(1.0f);
				if (triggerView != null) {
					triggerView.setEnabled(true);
				}
			}
		});
	}

	public void setWindowAlpha(float alpha) {
		// Casts the context to Activity, so a non-Activity context throws ClassCastException here.
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = alpha;
		((Activity) context).getWindow().setAttributes(lp);
	}

	private void bindShareViews() {
		if (contentView != null) {
			ImageView wechatFreind = (ImageView) contentView.findViewById(R.id.share_wechat_freind);
			ImageView qq = (ImageView) contentView.findViewById(R.id.share_qq);
			ImageView qzone = (ImageView) contentView.findViewById(R.id.share_qzone);
			ImageView wechat_circle = (ImageView) contentView.findViewById(R.id.share_wechat_circle);
			ImageView share_sina = (ImageView) contentView.findViewById(R.id.share_sina);
			copyLinkView = (ImageView) contentView.findViewById(R.id.share_h5);
			ImageView closeView = (ImageView) contentView.findViewById(R.id.btn_close);

			// Friend and circle share one WeChat install check; when it fails both are hidden and
			// their click listeners are cleared.
			if (shareApi.isInstall((Activity) context, SHARE_MEDIA.WEIXIN) == true) {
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

			closeView.setOnClickListener(this);

			// Runs after copyLinkView is assigned above, which bindCopyLink depends on.
			bindCopyLink();
		}
	}

	private void bindCopyLink() {
		if (!TextUtils.isEmpty(shareLink)) {
			copyLinkView.setVisibility(View.VISIBLE);
			copyLinkView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the text-only android.text.ClipboardManager, placing the raw link on
					// the clipboard.
					ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(shareLink);
					Toast.makeText(context, "已复制商品H5链接到粘贴板", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			copyLinkView.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs contentView, which the constructor sets. It only hides views and leaves their click
	 * listeners attached. Values other than the four listed media are ignored, and a null array
	 * does nothing.
	 */
	public void hideShareMedia(SHARE_MEDIA media[]) {
		if (media != null)
			for (int i = 0; i < media.length; i++) {
				SHARE_MEDIA medium = media[i];

				if (medium == SHARE_MEDIA.SINA) {
					contentView.findViewById(R.id.share_sina).setVisibility(View.GONE);
				} else if (medium == SHARE_MEDIA.QQ) {
					contentView.findViewById(R.id.share_qq).setVisibility(View.GONE);
				} else if (medium == SHARE_MEDIA.WEIXIN) {
					contentView.findViewById(R.id.share_wechat_freind).setVisibility(View.GONE);
				} else if (medium == SHARE_MEDIA.WEIXIN_CIRCLE) {
					contentView.findViewById(R.id.share_wechat_circle).setVisibility(View.GONE);
				}
			}
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Only this show method dims the window, but every dismissal resets alpha to 1.0.
		setWindowAlpha(0.3f);
		popupWindow.update();
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void showBelow(TextView parent) {
		popupWindow.update();
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(parent);
	}

	public void showAsDropDown(View parent, View anchor) {
		popupWindow.update();
		popupWindow.showAsDropDown(parent);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	public boolean isShowing() {
		// Returns false rather than throwing when no popup exists.
		return popupWindow != null ? popupWindow.isShowing() : false;
	}

	@Override
	public void onClick(View v) {
		// The close button does nothing here and skips the listener, so it only reaches the
		// dismiss below.
		if (v.getId() == R.id.btn_close) {

		} else {
			if (listener != null)
				listener.onItemClick(v);
		}
		// Every click routed to this handler closes the popup, after the listener for non-close
		// views.
		popupWindow.dismiss();
	}

	public interface BottomShareClickListener {
		public void onItemClick(View v);
	}
}
