/*
 * A search bar whose text field and button report to one OnItemActionListener. Each text change
 * sends ACTION_INPUT with the trimmed text once it is at least two characters long, or "" when
 * shorter. The button sends ACTION_SEARCH. The keyboard's search key hides the keyboard and sends
 * ACTION_INPUT only for keywords shorter than three characters.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.util.KeyboardUtil;

public class BrandSearshEditView extends LinearLayout implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Action codes passed as the first argument of onItemAction.
     */
    public static final int ACTION_SEARCH = 0;
    public static final int ACTION_INPUT = 1;

    //搜索
    private OnItemActionListener callBack;

    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }

    public BrandSearshEditView(Context context) {
        this(context, null);
    }

    public BrandSearshEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrandSearshEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_brandsearsheditview, this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        editText = (EditText) findViewById(R.id.et_search);
        editText.setOnEditorActionListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The check uses the untrimmed length, so " a" (length 2) reports "a", while a
                // single character reports "".
                if (editable.length() >= 2) {
                    if (callBack != null) {
                        callBack.onItemAction(ACTION_INPUT, editable.toString().trim());
                    }
                } else {
                    if (callBack != null) {
                        callBack.onItemAction(ACTION_INPUT, "");
                    }
                }
            }
        });
    }

    /**
     * Only stored and returned here; nothing in this view reads it.
     */
    private boolean show;

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;

    }

    private EditText editText;

    public String getKey() {
        return editText.getText().toString().trim();
    }

    /**
     * setText also runs the TextWatcher above, so the listener first gets the watcher's result and
     * then the keyword exactly as given.
     */
    public void setKey(String keyword) {
        editText.setText(keyword);
        if (callBack != null) {
            callBack.onItemAction(ACTION_INPUT, keyword);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                //回调搜索按钮点击事件
                if (callBack != null) {
                    // No text is passed with ACTION_SEARCH; the listener can read it with getKey.
                    callBack.onItemAction(ACTION_SEARCH, null);
                }
                break;
        }
    }

    /**
     * 软键盘点击事件
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        boolean isHandle = false;
        // Only the search action is consumed; other editor actions return false and keep their
        // default handling.
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            //点击当前搜索按钮
            String key = getKey();
            KeyboardUtil.hideKeyboard(getContext());
            isHandle = true;
            if (!TextUtils.isEmpty(key)) {
                //短于3个字时直接回调
                if (key.length() < 3) {
                    if (callBack != null) {
                        callBack.onItemAction(ACTION_INPUT, key);
                    }
                }
            }
        }
        return isHandle;
    }

}
