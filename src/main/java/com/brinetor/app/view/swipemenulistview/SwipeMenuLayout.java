/*
 * Wraps a list row's content view and a horizontal strip of menu buttons. The strip is laid just
 * outside the row's right or left edge, and both are shifted by the same translationX, so the
 * content slides away as the menu slides in. The offset is clamped between 0 and the summed button
 * widths. setOffset moves the row instantly, while smoothOpen and smoothClose animate toward
 * either end, each cancelling any running animation first. The owning SwipeMenuListView supplies
 * the swipe direction and receives button clicks with their index, and it reuses a layout by
 * swapping in new content.
 */
package com.brinetor.app.view.swipemenulistview;

import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * SwipeMenuListView 的一行: 列表项内容和紧挨着它的菜单, 滑动距离 offset 把两者一起移开,
 * offset 为菜单宽度时菜单完全露出.
 */
class SwipeMenuLayout extends ViewGroup {

    /**
     * Animation length in milliseconds for smoothOpen and smoothClose.
     */
    private static final long ANIMATION_DURATION = 200;

    private final SwipeMenuListView listView;
    private final SwipeMenu menu;
    private final LinearLayout menuView;
    private View contentView;
    /**
     * Adapter position of the row now shown, set by MenuAdapter on every getView and passed back
     * in click callbacks.
     */
    private int position;
    /**
     * Slide distance in pixels, from 0 when closed up to getMenuWidth when fully open. It is
     * positive in both swipe directions; the sign is applied in applyOffset.
     */
    private int offset;
    private ValueAnimator animator;

    SwipeMenuLayout(SwipeMenuListView listView, View contentView, SwipeMenu menu) {
        super(listView.getContext());
        this.listView = listView;
        this.menu = menu;
        this.menuView = new LinearLayout(getContext());
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            // Each button captures its list index i, which onMenuItemClick later reports.
            menuView.addView(createItemView(items.get(i), i));
        }
        // The menu is added while no content exists; setContentView inserts content at index 0, so
        // the menu stays the last child.
        addView(menuView);
        setContentView(contentView);
    }

    private View createItemView(SwipeMenuItem item, final int index) {
        TextView itemView = new TextView(getContext());
        itemView.setGravity(Gravity.CENTER);
        itemView.setBackgroundDrawable(item.getBackground());
        itemView.setText(item.getTitle());
        if (item.getTitleSize() > 0) {
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
        }
        itemView.setTextColor(item.getTitleColor());
        // Width is the item's pixel width, and height follows the row height that onMeasure gives
        // the menu.
        itemView.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.onMenuItemClick(SwipeMenuLayout.this, index);
            }
        });
        return itemView;
    }

    View getContentView() {
        return contentView;
    }

    void setContentView(View view) {
        // When the adapter hands back the same view, it is not removed and re-added.
        if (contentView == view) {
            return;
        }
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        // Reapplying the offset gives new content the same translation as the menu; a swapped-in
        // view would otherwise sit unshifted.
        addView(view, 0);
        applyOffset();
    }

    SwipeMenu getMenu() {
        return menu;
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    /**
     * Recomputed on every call from the menu's items. For example, widths 180 and 240 give 420, so
     * a fully open row slides 420 pixels.
     */
    int getMenuWidth() {
        int width = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            width += item.getWidth();
        }
        return width;
    }

    int getOffset() {
        return offset;
    }

    boolean isOpen() {
        // True for any nonzero offset, including a row that is partly dragged or still animating.
        return offset > 0;
    }

    /**
     * 点 (x, y)(相对本控件) 是否落在露出的菜单上
     */
    boolean isInMenu(float x, float y) {
        // Uses the menu's laid-out left plus its translation, which is its on-screen position. For
        // DIRECTION_LEFT, a row width of 1000 and an offset of 420 give left = 1000 - 420 = 580,
        // so x in [580, 1000) hits.
        float left = menuView.getLeft() + menuView.getTranslationX();
        return isOpen() && x >= left && x < left + menuView.getWidth() && y >= 0 && y < getHeight();
    }

    void setOffset(int value) {
        cancelAnimation();
        // Clamps into [0, menu width]: with a 420-pixel menu, 500 becomes 420 and -30 becomes 0.
        offset = Math.max(0, Math.min(value, getMenuWidth()));
        applyOffset();
    }

    void smoothOpen() {
        animateTo(getMenuWidth());
    }

    void smoothClose() {
        animateTo(0);
    }

    private void animateTo(int target) {
        cancelAnimation();
        // Starts from the current offset, so an interrupted drag or animation continues without a
        // jump.
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Writes offset directly without clamping; the only targets are 0 and the menu
                // width.
                offset = (Integer) animation.getAnimatedValue();
                applyOffset();
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void applyOffset() {
        // 方向 1(DIRECTION_LEFT) 向左滑露出右边的菜单, -1 向右滑露出左边的菜单
        float translation = -offset * listView.getSwipeDirection();
        if (contentView != null) {
            contentView.setTranslationX(translation);
        }
        menuView.setTranslationX(translation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (contentView != null) {
            LayoutParams lp = contentView.getLayoutParams();
            // Content with a fixed pixel height gets exactly that height. Match-parent,
            // wrap-content or missing params are measured unconstrained, so the content chooses
            // its own height.
            int childHeightSpec = lp != null && lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
            height = contentView.getMeasuredHeight();
        }
        // The menu gets exactly the summed item width and the content's height, so buttons fill
        // the row height.
        menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // The row's own size ignores the menu, which lies outside the measured bounds and shows
        // only when translated in.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (contentView != null) {
            contentView.layout(0, 0, width, height);
        }
        // The menu sits just beyond the right edge for DIRECTION_LEFT and just beyond the left
        // edge otherwise, where the translation brings it into view.
        if (listView.getSwipeDirection() == SwipeMenuListView.DIRECTION_LEFT) {
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
        } else {
            menuView.layout(-menuView.getMeasuredWidth(), 0, 0, height);
        }
    }
}
