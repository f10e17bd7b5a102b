/*
 * Indicator shown as the header or footer of PullToRefreshBase. The constructor chooses the texts,
 * the arrow angle and the edge the content hugs from start and horizontal. The owner then drives
 * it with onPull while dragging, pullToRefresh and releaseToRefresh as the drag crosses the
 * release point, refreshing once released, and reset afterwards. The arrow follows the finger in
 * ROTATE style and jumps between two angles in FLIP style; in any other style only reset sets it.
 */
package com.brinetor.app.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * PullToRefreshBase 的头部或尾部：箭头 + 进度圈 + 提示文字，内容贴着靠近内部视图的一边。
 */
class LoadingLayout extends FrameLayout {

    /**
     * Thickness of the visible content strip across the pull direction, in dp; getContentSize
     * exposes it in pixels.
     */
    private static final int CONTENT_SIZE_DP = 60;

    private final PullToRefreshBase.AnimationStyle style;
    private final TextView arrow;
    private final ProgressBar progress;
    private final TextView label;
    private final int contentSize;
    /** 箭头朝向拉动方向时的角度 */
    private final float baseRotation;
    private final String pullText, releaseText, refreshingText;

    LoadingLayout(Context context, boolean start, boolean horizontal, PullToRefreshBase.AnimationStyle style) {
        super(context);
        this.style = style;
        contentSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CONTENT_SIZE_DP,
                getResources().getDisplayMetrics()));
        if (horizontal) {
            // The glyph points down at 0 degrees and positive rotation is clockwise, so -90 points
            // it right and 90 points it left; vertically the header's arrow points down and the
            // footer's points up.
            baseRotation = start ? -90f : 90f;
            pullText = start ? "右拉刷新" : "左拉加载更多";
        } else {
            baseRotation = start ? 0f : 180f;
            pullText = start ? "下拉刷新" : "上拉加载更多";
        }
        releaseText = start ? "松开刷新" : "松开加载";
        refreshingText = start ? "正在刷新..." : "正在加载...";

        LinearLayout content = new LinearLayout(context);
        // Items stack across the pull direction: a column for a horizontal layout, a row for a
        // vertical one.
        content.setOrientation(horizontal ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);

        arrow = new TextView(context);
        arrow.setText("\u2193");
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        arrow.setTextColor(Color.GRAY);
        arrow.setGravity(Gravity.CENTER);
        content.addView(arrow, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(View.GONE);
        content.addView(progress, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        label.setTextColor(Color.DKGRAY);
        label.setGravity(Gravity.CENTER);
        // Example: with 60 dp content at density 2 (120 px), gap is 15 px.
        int gap = contentSize / 8;
        label.setPadding(gap, gap, gap, gap);
        content.addView(label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LayoutParams lp;
        // The strip is contentSize thick and hugs the edge nearest the inner view: bottom for a
        // header above it, top for a footer below it, right or left in the horizontal case.
        if (horizontal) {
            lp = new LayoutParams(contentSize, ViewGroup.LayoutParams.MATCH_PARENT, start ? Gravity.RIGHT : Gravity.LEFT);
        } else {
            lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentSize, start ? Gravity.BOTTOM : Gravity.TOP);
        }
        addView(content, lp);
        // Starts idle, with the pull text, a visible arrow and a hidden spinner.
        reset();
    }

    int getContentSize() {
        return contentSize;
    }

    /** scale：拉出距离 / 内容尺寸，1 即到达松手刷新的位置 */
    void onPull(float scale) {
        if (style == PullToRefreshBase.AnimationStyle.ROTATE) {
            // Turns the arrow by up to 180 degrees as the pull nears the threshold: a scale of 0.5
            // adds 90, and any scale above 1 stays at 180.
            arrow.setRotation(baseRotation + 180f * Math.min(scale, 1f));
        }
    }

    void pullToRefresh() {
        label.setText(pullText);
        if (style == PullToRefreshBase.AnimationStyle.FLIP) {
            // FLIP animates between the two fixed angles instead of following the finger.
            arrow.animate().rotation(baseRotation).setDuration(150).start();
        }
    }

    void releaseToRefresh() {
        label.setText(releaseText);
        if (style == PullToRefreshBase.AnimationStyle.FLIP) {
            arrow.animate().rotation(baseRotation + 180f).setDuration(150).start();
        }
    }

    void refreshing() {
        label.setText(refreshingText);
        arrow.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    void reset() {
        label.setText(pullText);
        // Cancelling first stops a running FLIP animation from overriding the rotation set next.
        arrow.animate().cancel();
        arrow.setRotation(baseRotation);
        arrow.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }
}
