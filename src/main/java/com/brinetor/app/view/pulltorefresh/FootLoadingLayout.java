/*
 * Footer bar for paged lists whose look follows a four-value status. setLoadState turns a load
 * result into a status and its default text. setStatus shows the spinner only while LOADING and
 * always makes the bar visible. canLoadMore lets the list ask whether another page may be
 * requested, and clicks reach failedOnClickListener only in the FAILED state.
 */
package com.brinetor.app.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的加载更多栏：进度圈 + 提示文字。
 * MORE 时列表滚到底可以加载下一页；LOADING 时等待结果；FAILED 时点击重试；NO_MORE 时没有下一页。
 */
public class FootLoadingLayout extends LinearLayout {

    public enum Status {
        MORE, LOADING, FAILED, NO_MORE
    }

    /**
     * Starts as MORE, so a new list may request an extra page before any load result has been set.
     */
    private Status status = Status.MORE;
    private final ProgressBar progress;
    private final TextView text;
    private OnClickListener failedOnClickListener;

    public FootLoadingLayout(Context context) {
        this(context, null);
    }

    public FootLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics()));
        // The default 12 dp vertical padding applies only when neither vertical padding was set,
        // for example through XML attributes.
        if (getPaddingTop() == 0 && getPaddingBottom() == 0) {
            setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
        }
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(View.GONE);
        addView(progress, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setTextColor(Color.GRAY);
        // Half the padding, 6 dp, separates the text from the spinner.
        text.setPadding(pad / 2, 0, 0, 0);
        addView(text, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The bar's own handler filters clicks by status; outside code registers retries through
        // setFailedOnClickListener.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 只有加载失败时点击才重试
                if (status == Status.FAILED && failedOnClickListener != null) {
                    failedOnClickListener.onClick(v);
                }
            }
        });
    }

    public void setFailedOnClickListener(OnClickListener listener) {
        this.failedOnClickListener = listener;
    }

    public void setStatus(Status status, int textRes) {
        // Resolves the string resource, then uses the private overload.
        setStatus(status, getContext().getString(textRes));
    }

    private void setStatus(Status status, CharSequence message) {
        this.status = status;
        progress.setVisibility(status == Status.LOADING ? View.VISIBLE : View.GONE);
        text.setText(message);
        // Every status change makes the bar visible, including NO_MORE.
        setVisibility(View.VISIBLE);
    }

    /**
     * 一次加载的结果。finished：这次加载已结束；hasMore：还有下一页；failed：加载失败；
     * message 为 null 时显示对应状态的默认文字。
     */
    public void setLoadState(boolean finished, boolean hasMore, boolean failed, String message) {
        // Checks run in priority order: failure first, then an unfinished load, then whether more
        // pages remain. Example: finished true, hasMore false and failed false give NO_MORE with
        // its default text.
        if (failed) {
            setStatus(Status.FAILED, message != null ? message : "加载失败，点击重试");
        } else if (!finished) {
            setStatus(Status.LOADING, message != null ? message : "正在加载...");
        } else if (hasMore) {
            setStatus(Status.MORE, message != null ? message : "上拉加载更多");
        } else {
            setStatus(Status.NO_MORE, message != null ? message : "没有更多了");
        }
    }

    /** 只有 MORE（有下一页且不在加载、未失败）时可以加载下一页 */
    public boolean canLoadMore() {
        return status == Status.MORE;
    }
}
