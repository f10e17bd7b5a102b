/*
 * Provides a search bar with a text field and a button, and reports user input to a single
 * OnItemActionListener as action codes. A button tap sends ACTION_BUTTON with null, the keyboard
 * search key hides the keyboard and sends ACTION_SUBMIT with the trimmed text, and every edit
 * sends ACTION_TEXT_CHANGED with the untrimmed text. Events are dropped until setCallBack supplies
 * a listener.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.util.KeyboardUtil;
import com.brinetor.app.view.ClearEditText;

public class FiltterSearshEditView extends LinearLayout implements
		View.OnClickListener,TextView.OnEditorActionListener {

	/**
	 * 点击了搜索按钮
	 */
	public static final int ACTION_BUTTON = 0;

	/**
	 * 提交表单
	 */
	public static final int ACTION_SUBMIT = 1;

	/**
	 * 输入值改变
	 */
	public static final int ACTION_TEXT_CHANGED = 2;

	private OnItemActionListener callBack;

	private ClearEditText keyEdit;

	private TextView searchButton;

	/**
	 * Only stored and returned through isShow and setShow; it does not change the view's
	 * visibility.
	 */
	private boolean show;

	public void setCallBack(OnItemActionListener callBack) {
		this.callBack = callBack;
	}

	public FiltterSearshEditView(Context context) {
		this(context, null);
	}

	public FiltterSearshEditView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FiltterSearshEditView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_filttersearsheditview, this);
		searchButton = (TextView) findViewById(R.id.tv_search);
		searchButton.setOnClickListener(this);
		keyEdit = (ClearEditText) findViewById(R.id.et_search);
		keyEdit.setClear(true);
		keyEdit.setOnEditorActionListener(this);
		
		// afterTextChanged also fires for text set through setKey, so text changed by code is
		// reported as well.
		keyEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (callBack != null) {
					callBack.onItemAction(ACTION_TEXT_CHANGED, s.toString());
				}
			}
		});
	}
	
	
	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public String getKey() {
		// Trims surrounding spaces, so "  coat " gives "coat".
		return keyEdit.getText().toString().trim();
	}

	public void setHintText(String hint) {
		keyEdit.setHint(hint);
	}

	public String getHintText() {
		// Expects a hint set in the layout or through setHintText.
		return keyEdit.getHint().toString();
	}

	public void setBtnText(String text) {
		this.searchButton.setText(text);
	}

	/**
	 * Replacing the listener means the button no longer reports ACTION_BUTTON.
	 */
	public void setBtnText(String text, View.OnClickListener listener) {
		this.searchButton.setText(text);
		this.searchButton.setOnClickListener(listener);
	}

	public void setKey(String key) {
		keyEdit.setText(key);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search:
			if (callBack != null) {
				callBack.onItemAction(ACTION_BUTTON, null);
			}
			break;

		default:
			break;
		}
	}
	

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only the search action is consumed; returning false for other actions leaves them to
		// default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String key = getKey();

			KeyboardUtil.hideKeyboard(getContext());
			if (callBack != null){
				callBack.onItemAction(ACTION_SUBMIT, key);
			}
			handled = true;
		}
		return handled;
	}
}
