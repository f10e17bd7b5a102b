/*
 * Shows a clear icon in the right compound-drawable slot, and clears the text on a tap over that
 * icon. The icon appears only while the field is enabled, focused and non-empty and clearing is
 * allowed. Every state change that affects those conditions calls updateClearIcon, which swaps the
 * right drawable in or out and leaves the other three slots alone.
 */
package com.brinetor.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框: 获得焦点且有内容时在右侧显示清除图标(布局里的 drawableRight, 没有时用系统图标),
 * 点击图标清空内容. setClear(false) 关闭清除功能.
 */
public class ClearEditText extends EditText {

    private Drawable clearDrawable;
    private boolean clearEnabled = true;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right drawable in the order left, top, right, bottom, taken from the
        // layout's drawableRight.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
            // setCompoundDrawables uses the drawable's own bounds, so the fallback is sized to 1.2
            // times the text size: a 40 px text gives a 48 px square.
            int size = (int) (getTextSize() * 1.2f);
            clearDrawable.setBounds(0, 0, size, size);
        } else if (clearDrawable.getBounds().isEmpty()) {
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        updateClearIcon();
    }

    /**
     * 是否启用清除按钮
     */
    public void setClear(boolean clear) {
        this.clearEnabled = clear;
        updateClearIcon();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit test runs only while the icon is shown, so a tap at the right edge of an empty
        // or unfocused field behaves normally.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int iconLeft = getWidth() - getPaddingRight() - clearDrawable.getBounds().width();
            // The hit band is the icon's width to the left of the right padding. With a width of
            // 600, padding of 20 and an icon of 48, x runs from 532 to 580.
            if (event.getX() >= iconLeft && event.getX() <= getWidth() - getPaddingRight()) {
                // Clearing fires onTextChanged, which hides the icon again. Returning true
                // consumes the tap.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void updateClearIcon() {
        // 构造父类时 onTextChanged 可能先于 init 调用
        if (clearDrawable == null) {
            return;
        }
        boolean show = clearEnabled && isEnabled() && isFocused() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = show ? clearDrawable : null;
        // The drawables are replaced only when the right slot changes, which avoids resetting them
        // on every keystroke.
        if (drawables[2] != right) {
            setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
        }
    }
}
