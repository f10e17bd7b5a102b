/*
 * A BaseView with no layout, state or behaviour of its own. The two shorter constructors chain to
 * the three-argument one, which only calls the BaseView constructor.
 */
package com.milenor.fashionfenke.ui.view.layout.discovery;

import android.content.Context;
import android.util.AttributeSet;

import com.brinetor.app.base.BaseView;

public class NewBlogerView extends BaseView {

    public NewBlogerView(Context context) {
        this(context, null);
    }

    public NewBlogerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewBlogerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
