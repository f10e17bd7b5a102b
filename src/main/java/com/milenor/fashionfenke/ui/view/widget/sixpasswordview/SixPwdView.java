/*
 * An EditText limited to six digits that paints its own face: six bordered boxes side by side,
 * with a dot in each box up to the number of typed characters. The typed text itself is never
 * drawn. A watcher checks every edit, and whenever the text reaches exactly six characters the
 * listener gets the whole string.
 */
package com.milenor.fashionfenke.ui.view.widget.sixpasswordview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

/**
 * 六位密码输入框: six boxes that show a dot per typed digit. When the sixth digit is typed, the
 * listener receives all six.
 */
public class SixPwdView extends AppCompatEditText {
    private static final int LENGTH = 6;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PasswordListener listener;

    public interface PasswordListener {
        void onInputFinished(String password);
    }

    public SixPwdView(Context context) {
        this(context, null);
    }

    public SixPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter caps the text at six, so the watcher only ever sees lengths 0 to 6.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        // No cursor and no long-press, so neither a caret nor a selection menu appears over the
        // boxes.
        setLongClickable(false);
        setBackgroundColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#cccccc"));
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        dotPaint.setColor(Color.BLACK);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires each time the length reaches six, including after a six-character setText.
                // clearPassword sets the length to 0 and reports nothing.
                if (s.length() == LENGTH && listener != null) {
                    listener.onInputFinished(s.toString());
                }
            }
        });
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    public void clearPassword() {
        setText("");
    }

    /** Takes the focus and opens the soft keyboard. */
    public void focusInput() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 不绘制原文字, 只画六个格子和圆点
        float cell = (getWidth() - borderPaint.getStrokeWidth()) / LENGTH;
        float half = borderPaint.getStrokeWidth() / 2;
        float height = getHeight() - borderPaint.getStrokeWidth();
        // The dot radius is an eighth of the box's smaller side, so a 100 by 80 box gets a 10px
        // dot.
        float radius = Math.min(cell, height) / 8;
        int typed = getText() == null ? 0 : getText().length();
        for (int i = 0; i < LENGTH; i++) {
            float left = half + i * cell;
            canvas.drawRect(left, half, left + cell, half + height, borderPaint);
            if (i < typed) {
                canvas.drawCircle(left + cell / 2, half + height / 2, radius, dotPaint);
            }
        }
    }
}
