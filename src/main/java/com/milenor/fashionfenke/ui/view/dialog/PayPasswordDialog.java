/*
 * Drives one payment-password dialog through five modes, each showing either a six-digit password
 * pane or a pane with phone-code and password fields. Callers set the texts, phone, errorCount and
 * the pay and forget click listeners, then call setMode, which reapplies the stored texts, applies
 * the mode and shows the dialog. Results go out through OnItemActionListener: CODE_PASSWORD_DONE
 * with the entered password, or CODE_SET_PAY_CONFIRM or CODE_VERIFY_CONFIRM with a Data pair. The
 * Dialog and Context are static and shared by all instances; dismiss() drops the dialog, and the
 * next setMode rebuilds it with fresh views.
 */
package com.milenor.fashionfenke.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.Data;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.widget.sixpasswordview.SixPwdView;

public class PayPasswordDialog {

	/**
	 * These mode values are switched on in setMode; any other value shows the dialog with only the
	 * stored texts refreshed.
	 */
	public final static int MODE_SET_PAY = 0;
	public final static int MODE_VERIFY = 1;
	public final static int MODE_WRONG_INPUT = 2;
	public final static int MODE_INPUT_SUPER = 3;
	public final static int MODE_FORGET_PWD = 4;

	/**
	 * These are the action codes sent to OnItemActionListener: PASSWORD_DONE carries a String, and
	 * the two CONFIRM codes carry a Data with the password in data1 and the phone code in data2.
	 */
	public final static int CODE_PASSWORD_DONE = 9999;
	public final static int CODE_SET_PAY_CONFIRM = 9998;
	public final static int CODE_VERIFY_CONFIRM = 987;

	private TextView titleView;
	private TextView contentTopView;
	private ImageView dismissView;

	private TextView codeView;
	private LinearLayout payLayout;
	private SixPwdView passwordView;
	private TextView forgetPwdView;
	private TextView redContentView;

	/**
	 * titleText, contentTopText, redText and codeText are kept here so setMode can reapply them
	 * after dismiss() forces the views to be rebuilt.
	 */
	private String contentTopText;
	private String redText;
	private String titleText;
	private String buttonText;
	private String codeText;

	private Activity activity;
	/**
	 * Static, so each constructor call overwrites context and dialog for every instance.
	 */
	private static Context context;

	private OnItemActionListener resultListener;
	private int mode;
	private int errorCount;

	private LinearLayout verifyLayout;
	private TextView phoneCodeInput;
	private TextView passwordInput;
	private Button okButton;
	private TextView getPassCardView;
	private String phone;

	private View.OnClickListener forgetListener;
	private View.OnClickListener payListener;

	/**
	 * Null after dismiss(); the text setters then only store their values, and setMode creates a
	 * new dialog.
	 */
	private static Dialog dialog;

	/**
	 * Each is true only when its field holds exactly six characters after trimming, and okButton
	 * is enabled only when both are.
	 */
	private boolean phoneCodeValid;
	private boolean passwordValid;

	public static PayPasswordDialog create(Context context) {
		return new PayPasswordDialog(context);
	}

	public PayPasswordDialog(Context context) {
		PayPasswordDialog.context = context;
		PayPasswordDialog.dialog = new Dialog(context);
		// requestWindowFeature must come before setContentView, which findViews calls through
		// setListeners, so this order is required.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setListeners();
	}

	public void setTitleAndContent(String title, String content) {
		// title and content must be non-null because trim() is called on them; a blank value keeps
		// the previous text and the view unchanged.
		if (!TextUtils.isEmpty(title.trim())) {
			this.titleText = title;
			if (dialog != null) {
				titleView.setText(title);
			}
		}
		if (!TextUtils.isEmpty(content.trim())) {
			this.contentTopText = content;
			if (dialog != null) {
				contentTopView.setText(content);
			}
		}
	}

	public void setTitleContentAndCode(String title, String content, String code) {
		if (!TextUtils.isEmpty(title.trim())) {
			this.titleText = title;
			if (dialog != null) {
				titleView.setText(title);
			}
		}
		if (!TextUtils.isEmpty(content.trim())) {
			this.contentTopText = content;
			if (dialog != null) {
				contentTopView.setText(content);
			}
		}
		if (!TextUtils.isEmpty(code.trim())) {
			this.codeText = code;
			if (dialog != null) {
				codeView.setText(code);
			}
		}
	}

	public void setTitleRedAndCode(String title, String red, String code) {
		if (!TextUtils.isEmpty(title.trim())) {
			this.titleText = title;
			if (dialog != null) {
				titleView.setText(title);
			}
		}
		if (!TextUtils.isEmpty(red.trim())) {
			this.redText = red;
			if (dialog != null) {
				redContentView.setText(red);
			}
		}
		if (!TextUtils.isEmpty(code.trim())) {
			this.codeText = code;
			if (dialog != null) {
				codeView.setText(code);
			}
		}
	}

	public void setTitleAndRed(String title, String red) {
		if (!TextUtils.isEmpty(title.trim())) {
			this.titleText = title;
			if (dialog != null) {
				titleView.setText(title);
			}
		}
		if (!TextUtils.isEmpty(red.trim())) {
			this.redText = red;
			if (dialog != null) {
				redContentView.setText(red);
			}
		}
	}

	public void setPayListener(View.OnClickListener payListener) {
		this.payListener = payListener;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Call the text, phone, errorCount and listener setters first, because the mode methods read
	 * those fields at this point.
	 */
	public void setMode(int mode) {

		this.mode = mode;

		// After dismiss(), setListeners re-runs findViews, so every view field then points at the
		// new dialog's views.
		if (dialog == null) {
			dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setListeners();
		}

		// Stored texts are pushed to the views first, and the mode method may then overwrite the
		// title and the content, red or code text.
		titleView.setText(titleText);
		contentTopView.setText(contentTopText);
		redContentView.setText(redText);
		codeView.setText(codeText);

		switch (mode) {
			case MODE_SET_PAY:
				showSetPayMode();
				break;
			case MODE_VERIFY:
				showVerifyMode();
				break;
			case MODE_WRONG_INPUT:
				showWrongInputMode();
				break;
			case MODE_INPUT_SUPER:
				showInputSuperMode();
				break;
			case MODE_FORGET_PWD:
				showForgetPwdMode();
				break;
		}
		// Non-cancelable: only the dismiss icon or a call to dismiss() closes it.
		dialog.setCancelable(false);
		dialog.show();
	}

	private void showVerifyMode() {
		setPayLayoutVisibility(View.VISIBLE);
		setVerifyLayoutVisibility(View.GONE);
		setTitleAndContent(context.getResources().getString(R.string.salfverify), context.getResources().getString(R.string.input));
		// forgetListener is read now, so setForgetListener must be called before setMode for the
		// link to respond.
		forgetPwdView.setOnClickListener(forgetListener);
	}

	private void showWrongInputMode() {
		// The six-digit entry is cleared and refocused so the next attempt starts empty.
		passwordView.clearPassword();
		passwordView.focusInput();
		setPayLayoutVisibility(View.VISIBLE);
		setVerifyLayoutVisibility(View.GONE);
		contentTopView.setVisibility(View.GONE);
		// errorCount is appended to the errorinput string, followed by a fixed suffix: with
		// errorCount 2, the text gets "2" and then the suffix.
		setTitleAndRed(context.getResources().getString(R.string.salfverify), context.getResources().getString(R.string.errorinput) + errorCount + "次");
		forgetPwdView.setOnClickListener(forgetListener);
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	private void showInputSuperMode() {

		// Setting "" runs the text watchers, which mark both fields invalid and so disable
		// okButton.
		phoneCodeInput.setText("");
		passwordInput.setText("");
		setPayLayoutVisibility(View.GONE);
		setVerifyLayoutVisibility(View.VISIBLE);
		contentTopView.setVisibility(View.GONE);
		// phone is appended to the usephone string as is; if setPhone was never called, Java
		// string concatenation appends "null".
		setTitleRedAndCode(context.getResources().getString(R.string.salfverify), context.getResources().getString(R.string.inputsuper), context.getResources().getString(R.string.usephone) + phone);
		// payListener is read now, so setting it later has no effect until the next setMode.
		getPassCardView.setOnClickListener(payListener);
	}

	private void showForgetPwdMode() {
		phoneCodeInput.setText("");
		passwordInput.setText("");
		contentTopView.setVisibility(View.GONE);
		setPayLayoutVisibility(View.GONE);
		setVerifyLayoutVisibility(View.VISIBLE);
		// This differs from the super mode only in the red text, which uses the forgetpwd string.
		setTitleRedAndCode(context.getResources().getString(R.string.salfverify),context.getResources().getString(R.string.forgetpwd), context.getResources().getString(R.string.usephone) + phone);
		getPassCardView.setOnClickListener(payListener);
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Unlike the super and forget modes, contentTopView keeps its visibility here and receives the
	 * setpayfor text.
	 */
	private void showSetPayMode() {
		phoneCodeInput.setText("");
		passwordInput.setText("");
		setPayLayoutVisibility(View.GONE);
		setVerifyLayoutVisibility(View.VISIBLE);
		setTitleContentAndCode(context.getResources().getString(R.string.salfverify), context.getResources().getString(R.string.setpayfor), context.getResources().getString(R.string.usephone) + phone);
		getPassCardView.setOnClickListener(payListener);
	}


	public void setForgetListener(View.OnClickListener forgetListener) {
		this.forgetListener = forgetListener;
	}

	public void setPayLayoutVisibility(int visibility) {
		this.payLayout.setVisibility(visibility);
	}

	/**
	 * text must be non-null. The enabled state changes only together with non-blank text.
	 */
	public void setButtonText(String text, boolean enabled) {
		if (getPassCardView != null) {
			if (!TextUtils.isEmpty(text.trim())) {
				this.buttonText = text;
				if (dialog != null) {
					getPassCardView.setText(text);
					getPassCardView.setEnabled(enabled);
				}
			}
		}
	}

	public void setVerifyLayoutVisibility(int visibility) {
		this.verifyLayout.setVisibility(visibility);
	}

	/**
	 * Sets the content view and binds every view field; it must run after requestWindowFeature and
	 * before any method touches the views.
	 */
	protected void findViews() {

		dialog.setContentView(R.layout.dialog_fenpayfor);

		titleView = (TextView) dialog.findViewById(R.id.title);
		contentTopView = (TextView) dialog.findViewById(R.id.tv_content_top);
		codeView = (TextView) dialog.findViewById(R.id.tv_code);

		payLayout = (LinearLayout) dialog.findViewById(R.id.llyt_payforpwd);
		passwordView = (SixPwdView) dialog.findViewById(R.id.password);
		// A finished six-digit entry goes straight to resultListener, and the dialog stays open so
		// the caller can switch modes, for example to MODE_WRONG_INPUT.
		passwordView.setListener(new SixPwdView.PasswordListener() {
			@Override
			public void onInputFinished(String password) {
				if (resultListener != null) {
					resultListener.onItemAction(CODE_PASSWORD_DONE, password);
				}
			}
		});
		forgetPwdView = (TextView) dialog.findViewById(R.id.tv_forgetPwd);
		redContentView = (TextView) dialog.findViewById(R.id.tv_content_red);
		dismissView = (ImageView) dialog.findViewById(R.id.iv_dismiss);

		verifyLayout = (LinearLayout) dialog.findViewById(R.id.fenpayforVerify);
		phoneCodeInput = (TextView) dialog.findViewById(R.id.et_phone_vcode);
		passwordInput = (TextView) dialog.findViewById(R.id.et_created_password);
		phoneCodeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Validity needs exactly six characters after trimming: "12345" fails and " 123456
				// " passes.
				phoneCodeValid = !TextUtils.isEmpty(phoneCodeInput.getText().toString().trim());
				phoneCodeValid = phoneCodeValid && phoneCodeInput.getText().toString().trim().length() == 6;
				updateOkButton();
			}
		});

		passwordInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				passwordValid = !TextUtils.isEmpty(passwordInput.getText().toString().trim());
				passwordValid = passwordValid && passwordInput.getText().toString().trim().length() == 6;
				updateOkButton();
			}
		});
		okButton = (Button) dialog.findViewById(R.id.btn_ok);
		getPassCardView = (TextView) dialog.findViewById(R.id.bt_get_pass_card);
	}

	/**
	 * The enabled state and the background colour change together: black when both fields are
	 * valid, gray_pressed otherwise.
	 */
	private void updateOkButton() {
		if (phoneCodeValid && passwordValid) {
			okButton.setEnabled(true);
			okButton.setBackgroundColor(context.getResources().getColor(R.color.black));
		} else {
			okButton.setEnabled(false);
			okButton.setBackgroundColor(context.getResources().getColor(R.color.gray_pressed));
		}
	}


	/**
	 * Clears the shared dialog reference so the next setMode builds a fresh dialog.
	 */
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Called from the constructor and from the rebuild in setMode, it binds the views before
	 * attaching the click handlers.
	 */
	public void setListeners() {
		findViews();
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Data data = new Data();
				// The raw, untrimmed field text is sent, and the dialog is not dismissed here.
				data.data1 = passwordInput.getText().toString();
				data.data2 = phoneCodeInput.getText().toString();
				if (resultListener != null) {
					// Only MODE_SET_PAY reports CODE_SET_PAY_CONFIRM; every other mode, including
					// the super and forget modes, reports CODE_VERIFY_CONFIRM.
					if (mode == MODE_SET_PAY) {
						resultListener.onItemAction(CODE_SET_PAY_CONFIRM, data);
					} else {
						resultListener.onItemAction(CODE_VERIFY_CONFIRM, data);
					}

				}
			}
		});

		dismissView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	/**
	 * Without a listener, both the password completion and the okButton result are dropped.
	 */
	public void setResultListener(OnItemActionListener listener) {
		this.resultListener = listener;
	}
}
