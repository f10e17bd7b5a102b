/*
 * Builds and controls a tutorial overlay laid over an activity's whole window. Callers register
 * the views to highlight as holes and add images, text or buttons straight into a GuideView they
 * supply. setGuideView must therefore come before any add call and before show. show hands the
 * collected holes to the GuideView, pads it below the status bar and attaches it to the window's
 * decor view. dismiss frees the overlay's bitmap, detaches it and tells the listener.
 */
package com.milenor.fashionfenke.ui.view.widget.guide;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.util.ScreenUtil;
import com.brinetor.app.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {
    /**
     * A margin of 0, as this value is, makes createLayoutParams center the child on that axis.
     */
    public static final int DEFAULT_ALIGN = 0;

    /**
     * The window's root view, cast to FrameLayout so that show can attach the overlay with
     * FrameLayout parameters covering the whole window.
     */
    private FrameLayout decorView;

    private Activity activity;

    /**
     * Holes in the order they were added; they are only handed to the GuideView when show runs.
     */
    private List<GuideHole> holes;

    /**
     * When true, show installs a listener that dismisses the overlay on any touch.
     */
    private boolean cancelOnTouch = true;

    private GuideView guideView;

    private GuideListener listener;

    public GuideBuilder(Activity activity) {
        init(activity);
    }

    private GuideBuilder init(Activity activity) {
        this.activity = activity;
        decorView = (FrameLayout) this.activity.getWindow().getDecorView();
        this.holes = new ArrayList<>();
        return this;
    }

    public GuideBuilder setGuideView(GuideView guideView) {
        this.guideView = guideView;
        return this;
    }

    public GuideBuilder addHole(View view, int shape) {
        GuideHole hole = new GuideHole(view, shape);
        holes.add(hole);
        return this;
    }

    public GuideBuilder addHoleWithOffset(View view, int shape,int offsetX,int offsetY) {
        GuideHole hole = new GuideHole(view, shape,offsetX,offsetY);
        holes.add(hole);
        return this;
    }

    /**
     * Adds to guideView at once, so setGuideView must already have been called; the margins follow
     * the sign rules of createLayoutParams.
     */
    public GuideBuilder addImage(int resId, int xMargin, int yMargin) {
        ImageView i = new ImageView(activity);
        i.setImageResource(resId);
        guideView.addView(i, createLayoutParams(xMargin,yMargin));
        return this;
    }

    public GuideBuilder addText(String text, int xMargin, int yMargin) {
        guideView.addView(createTextView(text), createLayoutParams(xMargin, yMargin));
        return this;
    }
    public GuideBuilder addButton(String text, int xMargin, int yMargin) {
        guideView.addView(createButton(text), createLayoutParams(xMargin, yMargin));
        return this;
    }

    /**
     * The horizontal margin is fixed at 0, so the text-and-button block is always centered
     * horizontally.
     */
    public GuideBuilder addTextAndButton(String text,int yMargin) {
        guideView.addView(createTextBlock(text), createLayoutParams(0, yMargin));
        return this;
    }

    private TextView createTextView(String  text) {
        TextView t = new TextView(activity);
        t.setText(text);
        t.setTextColor(Color.WHITE);
        t.setTextSize(15);
        // Adds 5dp, converted to pixels, between lines and keeps the normal line-height multiplier
        // of 1.0.
        t.setLineSpacing(DimenUtils.dp2px(activity,5), 1.0f);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    private TextView createButton(String text) {
        TextView t = new TextView(activity);
        t.setTextColor(Color.WHITE);
        t.setTextSize(15);
        t.setPadding(DimenUtils.dp2px(activity,15),DimenUtils.dp2px(activity,5),DimenUtils.dp2px(activity,15),DimenUtils.dp2px(activity,5));
        t.setBackgroundResource(R.drawable.img_i_know);
        t.setText(text);
        // Clicking the button closes the whole guide, not just the button.
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return t;
    }

    /**
     * Stacks a centered text view above a button with a fixed label, for use by addTextAndButton.
     */
    private LinearLayout createTextBlock(String text) {
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(createTextView(text),layoutParams);
        layoutParams.topMargin = DimenUtils.dp2px(activity,10);
        linearLayout.addView(createButton("我知道啦"),layoutParams);
        return linearLayout;
    }



    /**
     * 用来创建展示引导时候的视图，及相应的位置
     */
    private RelativeLayout.LayoutParams createLayoutParams(int xMargin, int yMargin) {
        // The sign picks the anchor on each axis: 0 centers, a negative value anchors to the right
        // or bottom edge at that distance, and a positive value is an offset from the left or top.
        // For example (-40, 120) places the child 40px from the right edge and 120px from the top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (xMargin == 0) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        } else if (xMargin < 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.rightMargin = -xMargin;
        } else {
            params.leftMargin = xMargin;
        }
        if (yMargin == 0) {
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        } else if (yMargin < 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.bottomMargin = -yMargin;
        } else {
            params.topMargin = yMargin;
        }
        return params;
    }

    public void show() {
        // The overlay fills the decor view, so top padding keeps added children below the status
        // bar. Hole drawing in onDraw ignores padding and stays in window coordinates.
        int statusHeitht = ScreenUtil.getStatusBarHeight(activity);
        guideView.setPadding(0, statusHeitht, 0, 0);
        // setDate throws when the holes have no size yet, so show must run after the highlighted
        // views are laid out. If it throws, the overlay is never attached.
        guideView.setDate(holes);
        decorView.addView(guideView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onShow();
        }
        if (cancelOnTouch) {
            // The listener returns false, so the touch still reaches the clickable overlay after
            // dismiss has been called.
            guideView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    dismiss();
                    return false;
                }
            });
        }
    }

    public void dismiss() {
        // This does nothing when the overlay is not attached, so repeated calls are harmless. The
        // listener hears onDismiss only when a removal actually happens.
        if (guideView != null && guideView.getParent() != null) {
            guideView.recycle();
            ((ViewGroup) guideView.getParent()).removeView(guideView);
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    public GuideBuilder setCancelOnTouch(boolean cancelOnTouch) {
        this.cancelOnTouch = cancelOnTouch;
        return this;
    }

    /**
     * The listener must be set before show, or it misses onShow.
     */
    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    public interface GuideListener {
        void onShow();

        void onDismiss();
    }
}
