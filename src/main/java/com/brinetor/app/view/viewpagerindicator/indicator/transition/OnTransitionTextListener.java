/*
 * Tints and resizes a tab's text as the indicator reports how selected the tab is, from 0 to 1.
 * Both effects are optional: colour acts only after setColor, and size acts only after setSize
 * with two positive values. The setters return this for chaining.
 */
package com.brinetor.app.view.viewpagerindicator.indicator.transition;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinetor.app.view.viewpagerindicator.indicator.Indicator;
import com.brinetor.app.view.viewpagerindicator.utils.ColorGradient;

/**
 * tab 文字随选中程度在未选中与选中的颜色、字号（sp）之间渐变。tab 视图本身或其中第一个 TextView 生效。
 */
public class OnTransitionTextListener implements Indicator.OnTransitionListener {

    /**
     * Runs from the unselected colour at step 0 to the selected colour at step 100. When null, the
     * colour is left alone.
     */
    private ColorGradient gradient;
    /**
     * -1 means no size has been set, and the text size is then left untouched.
     */
    private float selectSize = -1;
    private float unSelectSize = -1;

    public OnTransitionTextListener() {
    }

    public OnTransitionTextListener(float selectSize, float unSelectSize, int selectColor, int unSelectColor) {
        setColor(selectColor, unSelectColor);
        setSize(selectSize, unSelectSize);
    }

    public final OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        gradient = new ColorGradient(unSelectColor, selectColor, 100);
        return this;
    }

    public final OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    @Override
    public void transformPage(View view, int position, float selectPercent) {
        TextView textView = findTextView(view);
        if (textView == null) {
            return;
        }
        if (gradient != null) {
            // selectPercent 0.5 gives step 50, halfway between the colours. The cast truncates, so
            // 0.999 gives step 99.
            textView.setTextColor(gradient.getColor((int) (selectPercent * 100)));
        }
        if (selectSize > 0 && unSelectSize > 0) {
            // setTextSize(float) takes sp: with sizes 18 and 14 and selectPercent 0.5, the text
            // becomes 16sp.
            textView.setTextSize(unSelectSize + (selectSize - unSelectSize) * selectPercent);
        }
    }

    /**
     * Searches depth-first and returns the first TextView in child order. It returns null when
     * there is none, and transformPage then changes nothing.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
