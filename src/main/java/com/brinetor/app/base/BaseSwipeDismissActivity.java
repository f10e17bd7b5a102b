/*
 * On Android 4.0 (API 14) and later, wraps whatever content is set in a SwipeDismissLayout whose
 * dismissal finishes the activity; older versions set the content directly. Both setContentView
 * overloads share setupSwipeLayout.
 */
package com.brinetor.app.base;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.brinetor.app.view.SwipeDismissLayout;

public class BaseSwipeDismissActivity extends BaseActivity {
    private SwipeDismissLayout swipeLayout = null;

    @Override
    public void setContentView(int layoutResID) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            inflateContent(layoutResID);
        } else {
            super.setContentView(layoutResID);
        }
    }

    @Override
    public void setContentView(View content) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            setupSwipeLayout(content);
        } else {
            super.setContentView(content);
        }
    }

    private void inflateContent(int layoutResID) {
        // Inflating with a null parent drops the root's own layout params; addView below gives it
        // MATCH_PARENT in both directions instead.
        View content = LayoutInflater.from(this).inflate(layoutResID, null);
        setupSwipeLayout(content);
    }

    private void setupSwipeLayout(View content) {
        // Each call builds a fresh wrapper, which replaces any earlier one as the activity's
        // content view.
        swipeLayout = new SwipeDismissLayout(this);
        swipeLayout.addView(content, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        swipeLayout.setOnDismissedListener(new SwipeDismissLayout.OnDismissedListener() {
            @Override
            public void onDismissed(SwipeDismissLayout layout) {
                finish();
            }
        });
        super.setContentView(swipeLayout);
    }
}
