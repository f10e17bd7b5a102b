/*
 * Adds the same swipe-to-finish wrapping as the plain swipe activity on top of
 * BaseFragmentActivity, and puts a fixed id on the wrapper so fragment transactions can target it.
 * getContentContainerId returns that id, first building an empty wrapper if no content has been
 * set; before API 14 it returns android.R.id.content instead. Subclasses can therefore add
 * fragments to the returned id without calling setContentView first.
 */
package com.brinetor.app.base;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.brinetor.app.view.SwipeDismissLayout;

public class BaseSwipeDismissFragmentActivity extends BaseFragmentActivity {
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
        View content = LayoutInflater.from(this).inflate(layoutResID, null);
        setupSwipeLayout(content);
    }

    private void setupSwipeLayout(View content) {
        swipeLayout = new SwipeDismissLayout(this);
        // Fixed id so the layout can serve as a fragment container
        swipeLayout.setId(0xFFFFFF);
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

    private void setupEmptySwipeLayout() {
        swipeLayout = new SwipeDismissLayout(this);
        // Uses the same id as setupSwipeLayout, so getContentContainerId returns one value
        // whichever method built the wrapper.
        swipeLayout.setId(0xFFFFFF);
        swipeLayout.setOnDismissedListener(new SwipeDismissLayout.OnDismissedListener() {
            @Override
            public void onDismissed(SwipeDismissLayout layout) {
                finish();
            }
        });
        super.setContentView(swipeLayout);
    }

    // Id of the view that holds the content, creating the swipe layout if needed
    public int getContentContainerId() {
        int contentId;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            // When no content has been set yet, an empty wrapper is installed so the id refers to
            // a view in the hierarchy. A later setContentView replaces it with a new wrapper that
            // carries the same id.
            if (swipeLayout == null) {
                setupEmptySwipeLayout();
            }
            contentId = swipeLayout.getId();
        } else {
            // Below API 14 no wrapper is used, and the platform content frame serves as the
            // container.
            contentId = android.R.id.content;
        }
        return contentId;
    }
}
