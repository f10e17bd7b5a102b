/*
 * Builds and shows modal alert dialogs from inflated layouts. Every static method follows one
 * pattern. It inflates a layout, fills the texts, and hides the cancel button when its label is
 * empty. It then creates a Dialog with a style, shows it, and resizes the window to 70% of
 * MyApplication.screenMinSide with a content-wrapping height. A button click calls the optional
 * DialogInterface listener with the dialog and 0, then dismisses the dialog. Every dialog is
 * non-cancelable, so only its own buttons or the caller, through the returned Dialog, can close
 * it; showSystemAlert also sets an overlay window type before showing.
 */
package com.milenor.fashionfenke.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.util.PreferenceHelper;
import com.brinetor.app.util.DimenUtils;
import com.brinetor.app.util.StringUtils;

public class CommonDialogs {

	/**
	 * Shows a confirm dialog whose checkbox reports straight to listener, plus an image button
	 * that only closes the dialog; title fills show_txt and okText always labels okBtn.
	 */
	public static Dialog showCheckboxDialog(Context c, String title, String okText, String cancelText, DialogInterface.OnClickListener okOnClickListener, DialogInterface.OnClickListener cancelOnClickListener, CompoundButton.OnCheckedChangeListener listener) throws Exception {
		RelativeLayout layout = (RelativeLayout) View.inflate(c, R.layout.base_layout_alert_ssfk_title_dialog, null);
		TextView textView = (TextView) layout.findViewById(R.id.show_txt);
		Button okBtn = (Button) layout.findViewById(R.id.app_yes);
		Button cancelBtn = (Button) layout.findViewById(R.id.app_no);
		TextView explain = (TextView) layout.findViewById(R.id.tv__explain);
		CheckBox noMoreCheckbox = (CheckBox) layout.findViewById(R.id.ch_nomore_explain);
		final ImageView imgBtn = (ImageView) layout.findViewById(R.id.img_btn);
		textView.setText(title);
		okBtn.setText(okText);
		noMoreCheckbox.setOnCheckedChangeListener(listener);
		// An empty cancelText hides the cancel button, which leaves okBtn as the only button that
		// calls a listener.
		if(StringUtils.isEmpty((CharSequence) cancelText)) {
			cancelBtn.setVisibility(View.GONE);
		} else {
			cancelBtn.setText(cancelText);
		}
		// The layout is set as content before show(), so the views found above are the ones
		// displayed, themed by the alertDialog style.
		final Dialog dialog = new Dialog(c, R.style.alertDialog);
		dialog.setContentView(layout);
		// Non-cancelable means the back key and outside touches do nothing, so imgBtn, okBtn and
		// cancelBtn are the user's only ways out.
		dialog.setCancelable(false);
		// The window is adjusted after show(); setAttributes below pushes the new size to the
		// already-visible window.
		dialog.show();
		// set custom view size
		Window window = dialog.getWindow();
		// Clearing the decor view padding lets the content use the full width set below.
		window.getDecorView().setPadding(0, 0, 0, 0);
		// Only this variant replaces the window background, here with bg_dialog_tran_shape.
		window.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.bg_dialog_tran_shape));
		WindowManager.LayoutParams lp = window.getAttributes();
		// The int cast truncates the result: a value of 1080 gives 756, and 1001 gives 700 (from
		// 700.7).
		lp.width = (int) (MyApplication.screenMinSide * 0.7);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		imgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes without notifying okOnClickListener or cancelOnClickListener.
				dialog.dismiss();
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, so it receives a still-showing dialog, and 0
				// is passed as the which argument for either button.
				if(okOnClickListener != null) {
					okOnClickListener.onClick(dialog, 0);
				}
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(cancelOnClickListener != null) {
					cancelOnClickListener.onClick(dialog, 0);
				}
				dialog.dismiss();
			}
		});
		// The returned Dialog is already showing, and callers can keep it to close it themselves.
		return dialog;
	}
	/**
	 * Update prompt with the same button rules as showAlert, plus an optional switch that appears
	 * only when listener is non-null.
	 */
	public static Dialog showUpdateDialog(Context c, String title, String okText, String cancelText, DialogInterface.OnClickListener okOnClickListener, DialogInterface.OnClickListener cancelOnClickListener, CompoundButton.OnCheckedChangeListener listener) throws Exception {
		RelativeLayout layout = (RelativeLayout) View.inflate(c,R.layout.layout_update_ssfk_dialog, null);
		TextView textView = (TextView) layout.findViewById(R.id.show_txt);
		Button okBtn = (Button) layout.findViewById(R.id.app_yes);
		Button cancelBtn = (Button) layout.findViewById(R.id.app_no);
		textView.setText(title);
		okBtn.setText(okText);
		if(StringUtils.isEmpty((CharSequence) cancelText)) {
			cancelBtn.setVisibility(View.GONE);
		} else {
			cancelBtn.setText(cancelText);
		}

		// A null listener leaves update_swich untouched, so those callers get no switch wiring at
		// all.
		if(listener != null){
			CheckBox update_swich = (CheckBox)layout.findViewById(R.id.update_swich);
			// The stored preference is loaded before the listener is attached, so this initial
			// setChecked does not reach listener; only later toggles do.
			update_swich.setChecked(PreferenceHelper.isRemindVersionUpdate(c));
			update_swich.setVisibility(View.VISIBLE);
			update_swich.setOnCheckedChangeListener(listener);
		}

		final Dialog dialog = new Dialog(c, R.style.alertDialog);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.show();
		// set custom view size
		Window window = dialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) (MyApplication.screenMinSide * 0.7);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(okOnClickListener != null) {
					okOnClickListener.onClick(dialog, 0);
				}
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cancelOnClickListener != null) {
					cancelOnClickListener.onClick(dialog, 0);
				}
				dialog.dismiss();
			}
		});
		return dialog;
	}
	/**
	 * Icon alert: resId fills the icon, content fills show_txt, and title gets its own view only
	 * when it is not empty.
	 */
	public static Dialog showFingerAlert(Context c,int resId,  String title,String content, String okText, String cancelText, DialogInterface.OnClickListener okOnClickListener, DialogInterface.OnClickListener cancelOnClickListener) throws Exception {
		RelativeLayout layout = (RelativeLayout) View.inflate(c, R.layout.layout_finger_alert_ssfk_dialog, null);
		TextView textView = (TextView) layout.findViewById(R.id.show_txt);
		if (!TextUtils.isEmpty(title)) {
			TextView show_title = (TextView) layout.findViewById(R.id.show_title);
			show_title.setText(title);
			show_title.setVisibility(View.VISIBLE);
		}
		Button okBtn = (Button) layout.findViewById(R.id.app_yes);
		Button cancelBtn = (Button) layout.findViewById(R.id.app_no);
		textView.setText(content);
		ImageView icon = (ImageView)layout.findViewById(R.id.icon);
		icon.setImageResource(resId);
		// Unlike the other methods, an empty okText hides okBtn too; with both labels empty the
		// dialog has no buttons and closes only through the returned Dialog.
		if(StringUtils.isEmpty((CharSequence) okText)) {
			okBtn.setVisibility(View.GONE);
		} else {
			okBtn.setText(okText);
		}
		if(StringUtils.isEmpty((CharSequence) cancelText)) {
			cancelBtn.setVisibility(View.GONE);
		} else {
			cancelBtn.setText(cancelText);
		}

		final Dialog dialog = new Dialog(c, R.style.alertDialog);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.show();
		// set custom view size
		Window window = dialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) (MyApplication.screenMinSide * 0.7);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(okOnClickListener != null) {
					okOnClickListener.onClick(dialog, 0);
				}
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cancelOnClickListener != null) {
					cancelOnClickListener.onClick(dialog, 0);
				}
				dialog.dismiss();
			}
		});
		return dialog;
	}
	/**
	 * Same flow as showAlert, but it uses the corner layout and the alertDialogCorner style in
	 * place of alertDialog.
	 */
	public static Dialog showCornerAlert(Context c, String title, String okText, String cancelText, DialogInterface.OnClickListener okOnClickListener, DialogInterface.OnClickListener cancelOnClickListener) throws Exception {
		RelativeLayout layout = (RelativeLayout) View.inflate(c, R.layout.base_layout_alert_ssfk_dialog_corner, null);
		TextView textView = (TextView) layout.findViewById(R.id.show_txt);
		Button okBtn = (Button) layout.findViewById(R.id.app_yes);
		View middleLine = layout.findViewById(R.id.middle_line);
		Button cancelBtn = (Button) layout.findViewById(R.id.app_no);
		textView.setText(title);
		okBtn.setText(okText);
		if(StringUtils.isEmpty((CharSequence) cancelText)) {
			cancelBtn.setVisibility(View.GONE);
			// The middle_line view is hidden together with the cancel button, so it shows only
			// when both buttons do.
			middleLine.setVisibility(View.GONE);
		} else {
			cancelBtn.setText(cancelText);
		}

		final Dialog dialog = new Dialog(c, R.style.alertDialogCorner);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.show();
		// set custom view size
		Window window = dialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) (MyApplication.screenMinSide * 0.7);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(okOnClickListener != null) {
					okOnClickListener.onClick(dialog, 0);
				}
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cancelOnClickListener != null) {
					cancelOnClickListener.onClick(dialog, 0);
				}
				dialog.dismiss();
			}
		});
		return dialog;
	}
	/**
	 * Basic alert: title becomes the message in show_txt, okText always labels okBtn, and
	 * cancelText decides whether a second button appears.
	 */
	public static Dialog showAlert(Context c, String title, String okText, String cancelText, DialogInterface.OnClickListener okOnClickListener, DialogInterface.OnClickListener cancelOnClickListener) throws Exception {
		RelativeLayout layout = (RelativeLayout) View.inflate(c, R.layout.base_layout_alert_ssfk_dialog, null);
		TextView textView = (TextView) layout.findViewById(R.id.show_txt);
		Button okBtn = (Button) layout.findViewById(R.id.app_yes);
		Button cancelBtn = (Button) layout.findViewById(R.id.app_no);
		textView.setText(title);
		okBtn.setText(okText);
		if(StringUtils.isEmpty((CharSequence) cancelText)) {
			cancelBtn.setVisibility(View.GONE);
		} else {
			cancelBtn.setText(cancelText);
		}

		final Dialog dialog = new Dialog(c, R.style.alertDialog);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.show();
		// set custom view size
		Window window = dialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) (MyApplication.screenMinSide * 0.7);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(okOnClickListener != null) {
					okOnClickListener.onClick(dialog, 0);
				}
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cancelOnClickListener != null) {
					cancelOnClickListener.onClick(dialog, 0);
				}
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Same as showAlert except that the window type is set before show(); without the overlay
	 * permission the window cannot be added and show() throws to the caller.
	 */
	public static Dialog showSystemAlert(Context c, String title, String okText, String cancelText, DialogInterface.OnClickListener okOnClickListener, DialogInterface.OnClickListener cancelOnClickListener) throws Exception {
		RelativeLayout layout = (RelativeLayout) View.inflate(c, R.layout.base_layout_alert_ssfk_dialog, null);
		TextView textView = (TextView) layout.findViewById(R.id.show_txt);
		Button okBtn = (Button) layout.findViewById(R.id.app_yes);
		Button cancelBtn = (Button) layout.findViewById(R.id.app_no);
		textView.setText(title);
		okBtn.setText(okText);
		if(StringUtils.isEmpty((CharSequence) cancelText)) {
			cancelBtn.setVisibility(View.GONE);
		} else {
			cancelBtn.setText(cancelText);
		}

		final Dialog dialog = new Dialog(c, R.style.alertDialog);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		// set custom view size
		Window window = dialog.getWindow();
		// An overlay window type lets the window draw outside the calling activity; Android allows
		// it only with the SYSTEM_ALERT_WINDOW permission, and it must be set before show().
		window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
		// Sizing still happens after show(), as in the other methods; only the type had to be set
		// before it.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) (MyApplication.screenMinSide * 0.7);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(okOnClickListener != null) {
					okOnClickListener.onClick(dialog, 0);
				}
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cancelOnClickListener != null) {
					cancelOnClickListener.onClick(dialog, 0);
				}
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Message alert with an optional heading: content goes to show_txt, and title goes to
	 * show_title only when it is not empty.
	 */
	public static Dialog showTitledAlert(Context c, String title, String content, String okText, String cancelText, DialogInterface.OnClickListener okOnClickListener, DialogInterface.OnClickListener cancelOnClickListener) throws Exception {
		RelativeLayout layout = (RelativeLayout) View.inflate(c, R.layout.base_layout_alert_ssfk_dialog, null);
		TextView textView = (TextView) layout.findViewById(R.id.show_txt);
		if (!TextUtils.isEmpty(title)) {
			TextView show_title = (TextView) layout.findViewById(R.id.show_title);
			show_title.setText(title);
			show_title.setVisibility(View.VISIBLE);
			// With a heading shown, the message gets 20dp padding on the sides and bottom and 10dp
			// on top, converted by DimenUtils.dp2px; without a heading it keeps its layout
			// padding.
			textView.setPadding(DimenUtils.dp2px(c, 20.0F), DimenUtils.dp2px(c, 10.0F), DimenUtils.dp2px(c, 20.0F), DimenUtils.dp2px(c, 20.0F));
		}
		Button okBtn = (Button) layout.findViewById(R.id.app_yes);
		Button cancelBtn = (Button) layout.findViewById(R.id.app_no);
		textView.setText(content);
		// okText is set unconditionally, so okBtn always shows; only the cancel button depends on
		// its text.
		okBtn.setText(okText);
		if(StringUtils.isEmpty((CharSequence) cancelText)) {
			cancelBtn.setVisibility(View.GONE);
		} else {
			cancelBtn.setText(cancelText);
		}

		final Dialog dialog = new Dialog(c, R.style.alertDialog);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.show();
		// set custom view size
		Window window = dialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) (MyApplication.screenMinSide * 0.7);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(okOnClickListener != null) {
					okOnClickListener.onClick(dialog, 0);
				}
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cancelOnClickListener != null) {
					cancelOnClickListener.onClick(dialog, 0);
				}
				dialog.dismiss();
			}
		});
		return dialog;
	}


}
