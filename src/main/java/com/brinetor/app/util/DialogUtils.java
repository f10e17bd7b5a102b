/*
 * Builds, shows and returns a modal confirm dialog from a layout holding one message and two
 * buttons; each button runs its optional listener and then dismisses the dialog.
 */
package com.brinetor.app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.app.R;

public class DialogUtils {
	
	/**
	 * 基于Dialog的提示框
	 */
	public static Dialog createAlertDialog(Context context, String msg, String yes, String no,
			final DialogInterface.OnClickListener yesListener, final DialogInterface.OnClickListener noListener)
			throws Exception {

		RelativeLayout layout = (RelativeLayout) View.inflate(context, R.layout.base_layout_alert_dialog, null);
		TextView text = (TextView) layout.findViewById(R.id.show_txt);// 提示语句
		Button yesBtn = (Button) layout.findViewById(R.id.app_yes);// 确定
		Button noBtn = (Button) layout.findViewById(R.id.app_no);// 取消

		text.setText(msg);
		yesBtn.setText(yes);
		// When StringUtils.isEmpty reports the cancel label empty, that button is hidden, leaving
		// a single-button alert.
		if(StringUtils.isEmpty((CharSequence) no)){
			noBtn.setVisibility(View.GONE);
		}else{
			noBtn.setText(no);
		}

		final Dialog dialog = new Dialog(context, R.style.alertDialog);
		dialog.setContentView(layout);
		// Not cancelable, so back presses and outside taps never close it; only the buttons do.
		dialog.setCancelable(false);
		dialog.show();

		yesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yesListener != null) {
					// Both buttons pass 0 as the which argument, so one shared listener cannot
					// tell them apart by it.
					yesListener.onClick(dialog, 0);
				}
				dialog.dismiss();
			}
		});

		noBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (noListener != null) {
					noListener.onClick(dialog, 0);
				}
				dialog.dismiss();
			}
		});

		return dialog;

	}

}
