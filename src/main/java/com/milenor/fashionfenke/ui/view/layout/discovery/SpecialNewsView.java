/*
 * Inflates the special-news layout into itself and adds no other behavior; both shorter
 * constructors pass on to the three-argument one, which does the inflation.
 */
package com.milenor.fashionfenke.ui.view.layout.discovery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.milenor.fashionfenke.R;
import com.brinetor.app.base.BaseView;

public class SpecialNewsView extends BaseView {

    private LayoutInflater inflater;

    public SpecialNewsView(Context context) {
        this(context, null);
    }

    public SpecialNewsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialNewsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_special_news, this);
    }
}
