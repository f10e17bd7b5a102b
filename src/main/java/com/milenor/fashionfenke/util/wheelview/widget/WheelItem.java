package com.milenor.fashionfenke.util.wheelview.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.util.wheelview.utils.DensityUtil;

/**
 * One row of a WheelView: an optional image and a text, centred, of fixed height.
 */
public class WheelItem extends LinearLayout {

    /** Row height in dp; WheelView sizes itself from it. */
    public static final int ITEM_HEIGHT_DP = 45;

    private final ImageView imageView;
    private final TextView textView;

    public WheelItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The height uses ITEM_HEIGHT_DP through dpToPx, as WheelView.init does for itemHeight; if
        // the two ever differ, WheelView's snapping and middle-row maths no longer match the real
        // rows.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(context, ITEM_HEIGHT_DP)));
        imageView = new ImageView(context);
        imageView.setVisibility(GONE);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER);
        // Same 16 sp as WheelView's DEFAULT_TEXT_SIZE, so a row looks the same before and after
        // WheelView restyles it.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /** sp */
    public void setTextSize(float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    /** Gravity of the text inside the row. */
    public void setTextPosition(int gravity) {
        // CENTER_HORIZONTAL is ORed in, so a vertical-only gravity such as TOP still centres the
        // content horizontally.
        setGravity(gravity | Gravity.CENTER_HORIZONTAL);
    }

    /** 0 hides the image. */
    public void setImage(int resId) {
        if (resId == 0) {
            imageView.setVisibility(GONE);
        } else {
            imageView.setImageResource(resId);
            imageView.setVisibility(VISIBLE);
        }
    }

    /**
     * Package-private so WheelView, in the same package, can restyle the text while the wheel
     * scrolls.
     */
    TextView getTextView() {
        return textView;
    }
}
