/*
 * Shows text with tappable ranges, which are kept in a map keyed by an integer id. Callers set the
 * text with setContent and then add or remove entries. Each change rebuilds the spannable from the
 * text, applies every stored span and installs LinkMovementMethod so that the spans receive touch
 * events.
 */
package com.milenor.fashionfenke.ui.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 可增加可点击范围的TextView
 *
 */
public class LinkedTextView extends AppCompatTextView {

	private OnClickTextListener listener;
	public void setOnClickTextListener(OnClickTextListener listener) {
		this.listener = listener;
	}
	public interface OnClickTextListener {
		void onTextClick(int linkedId);
	}
	public LinkedTextView(Context context) {
		this(context, null);
	}

	public LinkedTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LinkedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private String content;
	private SpannableString spannable;
	private int hidTextColor;
	private Map<Integer, ClickableTextHolder.ClickableSpanInfo> clickableTexts;

	/**
	 * The map is created lazily, so it exists before any add, remove or clear.
	 */
	public Map<Integer, ClickableTextHolder.ClickableSpanInfo> getClickableTexts() {
		if (clickableTexts == null)
			clickableTexts = new HashMap<Integer,
					ClickableTextHolder.ClickableSpanInfo>();
		return clickableTexts;
	}

	public void setHidTextColor(int color) {
		this.hidTextColor = color;
	}

	/**
	 * 添加可点击文字
	 *
	 * @param key  标识
	 * @param info 点击文字的属性
	 */
	public void addClickableText(int key,
								 ClickableTextHolder.ClickableSpanInfo info) {
		// Adding with a key that is already in the map replaces that entry's span.
		getClickableTexts().put(key, info);
		refreshSpans();// 刷新可点击的文字
	}

	/**
	 * 移除可点击文字
	 *
	 * @param key 标识
	 */
	public void removeClickableText(int key) {
		getClickableTexts().remove(key);
		refreshSpans();// 刷新可点击的文字
	}

	public void clearClickableTexts() {
		getClickableTexts().clear();
		refreshSpans();
	}

	public void setContent(String str) {
		this.content = str;
		spannable = new SpannableString(str);
	}

	public void refreshSpans() {
		// Starting again from a fresh SpannableString of content drops the spans of removed
		// entries; each span's range must fit within the content.
		if (content != null)
			spannable = new SpannableString(content);
		Iterator iterator = getClickableTexts().entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			ClickableTextHolder.ClickableSpanInfo valIkit = (ClickableTextHolder.ClickableSpanInfo) entry.getValue();
			// With exclusive-exclusive, text typed at either edge of a range does not become part
			// of the span.
			spannable.setSpan(valIkit.span, valIkit.start, valIkit.end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// hidTextColor is the highlight shown while a span is pressed; it stays 0 unless
		// setHidTextColor has been called.
		setHighlightColor(hidTextColor);
		setText(spannable);
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}
