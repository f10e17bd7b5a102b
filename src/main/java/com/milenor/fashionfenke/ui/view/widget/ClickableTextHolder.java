/*
 * A fluent builder that collects a text range, colour, underline flag, click code and listener.
 * build turns them into a ClickableSpan together with its range. Each setter returns the holder,
 * so the calls chain from create through to build.
 */
package com.milenor.fashionfenke.ui.view.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Builds the clickable ranges of a LinkedTextView: a range of its text, its colour and underline,
 * and the code handed to the listener when it is tapped.
 */
public class ClickableTextHolder {
    private int start;
    private int end;
    private int textColor;
    /**
     * Underlined unless setUnderline(false) is called. The colour has no such default: if it is
     * never set it stays 0, which as ARGB is fully transparent.
     */
    private boolean underline = true;
    private int clickCode;
    private LinkedTextView.OnClickTextListener listener;

    public static ClickableTextHolder create() {
        return new ClickableTextHolder();
    }

    /**
     * start and end are not checked here; they must fit the text the span is applied to.
     */
    public ClickableTextHolder setRange(int start, int end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public ClickableTextHolder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public ClickableTextHolder setUnderline(boolean underline) {
        this.underline = underline;
        return this;
    }

    public ClickableTextHolder setClickCode(int clickCode) {
        this.clickCode = clickCode;
        return this;
    }

    public ClickableTextHolder setListener(LinkedTextView.OnClickTextListener listener) {
        this.listener = listener;
        return this;
    }

    public ClickableSpanInfo build() {
        // The fields are copied into finals first, so calling the holder's setters after build
        // does not change a span that was already built.
        final int code = clickCode;
        final int color = textColor;
        final boolean withUnderline = underline;
        final LinkedTextView.OnClickTextListener l = listener;
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // With no listener, a tap does nothing, though the span is still drawn in its
                // colour.
                if (l != null) l.onTextClick(code);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super is not called, so the span's look comes only from the colour and underline
                // captured here.
                ds.setColor(color);
                ds.setUnderlineText(withUnderline);
            }
        };
        return new ClickableSpanInfo(span, start, end);
    }

    /** A span and the range of the text it covers. */
    public static class ClickableSpanInfo {
        public final ClickableSpan span;
        public final int start;
        public final int end;

        ClickableSpanInfo(ClickableSpan span, int start, int end) {
            this.span = span;
            this.start = start;
            this.end = end;
        }
    }
}
