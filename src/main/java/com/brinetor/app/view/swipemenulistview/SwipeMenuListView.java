/*
 * ListView that wraps the caller's adapter so each row is a SwipeMenuLayout whose menu is built by
 * the SwipeMenuCreator, and that turns horizontal drags into row offsets. Touches pass through
 * onInterceptTouchEvent (the down and the first moves) and onTouchEvent (the drag and the
 * release). A small state machine decides whether a gesture is a swipe, a vertical scroll, or
 * blocked because it only closed an open menu. These handlers, the adapter and the click callback
 * share the touched row (touchLayout) and the single open row (openLayout), and each clears
 * openLayout when that row closes or is recycled. A creator set later affects only rows created
 * afterwards.
 */
package com.brinetor.app.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * 可侧滑出菜单的 ListView: 每一行的菜单由 SwipeMenuCreator 创建, 横向滑动一行露出菜单,
 * 松手时滑过菜单一半宽度就停在打开状态, 否则收回; 点菜单按钮回调 OnMenuItemClickListener,
 * 返回 false 时菜单收回. 有打开的菜单时, 点菜单以外的地方先把它收回.
 */
public class SwipeMenuListView extends ListView {

    /** 向左滑, 菜单在右边 */
    public static final int DIRECTION_LEFT = 1;
    /** 向右滑, 菜单在左边 */
    public static final int DIRECTION_RIGHT = -1;

    /**
     * NONE until the gesture is classified; SWIPE once horizontal movement passes the slop; SCROLL
     * when vertical movement wins and the row stops reacting; BLOCKED when the down only closed an
     * open menu and the rest of the gesture is consumed.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_SCROLL = 2;
    private static final int TOUCH_BLOCKED = 3;

    public interface OnMenuItemClickListener {
        /**
         * Returning true keeps the menu open, and false closes it. position is the row's adapter
         * position and index is the button's order in the menu.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Platform touch slop in pixels; movement must exceed it before a gesture counts as a swipe or
     * a scroll.
     */
    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * Used as a sign: it multiplies drag distances in onTouchEvent and the translation in
     * SwipeMenuLayout.
     */
    private int direction = DIRECTION_LEFT;

    /**
     * Row under the current gesture's down point; null when the down missed a row or was blocked.
     */
    private SwipeMenuLayout touchLayout;
    /**
     * The one row left open after the last release; the next touch outside its menu closes it.
     */
    private SwipeMenuLayout openLayout;
    private int touchState = TOUCH_NONE;
    private float downX;
    private float downY;
    /**
     * Offset of touchLayout at the down, so a drag on an already open row continues from its open
     * position.
     */
    private int downOffset;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    /**
     * DIRECTION_LEFT(1) 或 DIRECTION_RIGHT(-1)
     */
    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    int getSwipeDirection() {
        return direction;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every row is wrapped, and null is passed through so the adapter can still be cleared.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    void onMenuItemClick(SwipeMenuLayout layout, int index) {
        // Defaults to false, so without a listener every click closes the row.
        boolean keepOpen = false;
        if (menuItemClickListener != null) {
            keepOpen = menuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
        }
        if (!keepOpen) {
            layout.smoothClose();
            // openLayout is cleared only if it is this row; another open row stays tracked.
            if (openLayout == layout) {
                openLayout = null;
            }
        }
    }

    private SwipeMenuLayout findLayout(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // Maps the adapter position to a child index. For example, with first visible position 10,
        // position 12 is child 2.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every down is handled here. Returning true when blocked routes the whole gesture
                // to onTouchEvent, so rows get no press or click.
                onDown(ev);
                if (touchState == TOUCH_BLOCKED) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a move is classified as a swipe, intercepting takes the gesture from the
                // row's children so later moves reach onTouchEvent.
                if (updateTouchState(ev) == TOUCH_SWIPE) {
                    return true;
                }
                break;
        }
        // All other cases defer to ListView, which may still intercept for vertical scrolling.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ACTION_DOWN 已在 onInterceptTouchEvent 里处理
        int action = ev.getActionMasked();
        // Blocked gestures are swallowed until up or cancel resets the state for the next touch.
        if (touchState == TOUCH_BLOCKED) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchState = TOUCH_NONE;
            }
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (updateTouchState(ev) == TOUCH_SWIPE) {
                    // Down offset plus drag distance in the menu's direction, clamped by
                    // setOffset. For DIRECTION_LEFT, a down at x=600 with offset 0 and the finger
                    // now at 450 gives 0 + 150 * 1 = 150.
                    touchLayout.setOffset(downOffset + (int) ((downX - ev.getX()) * direction));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_SWIPE) {
                    // Opens only on ACTION_UP past half the menu: with a 420-pixel menu, 211 opens
                    // and 210 closes. ACTION_CANCEL always closes.
                    if (action == MotionEvent.ACTION_UP && touchLayout.getOffset() > touchLayout.getMenuWidth() / 2) {
                        touchLayout.smoothOpen();
                        // onDown already closed any other open row, so this becomes the only open
                        // row.
                        openLayout = touchLayout;
                    } else {
                        touchLayout.smoothClose();
                        if (openLayout == touchLayout) {
                            openLayout = null;
                        }
                    }
                    touchState = TOUCH_NONE;
                    touchLayout = null;
                    // The swipe's release is consumed so ListView doesn't turn it into an item
                    // click.
                    return true;
                }
                // Non-swipe gestures reset the state and let ListView handle the event normally,
                // for scrolling and item clicks.
                touchState = TOUCH_NONE;
                touchLayout = null;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchState = TOUCH_NONE;
        touchLayout = findLayout(downX, downY);
        // With a menu open, only a down on that same row's visible menu proceeds normally; every
        // other down closes it.
        if (openLayout != null) {
            boolean onMenu = openLayout == touchLayout
                    && openLayout.isInMenu(downX - openLayout.getLeft(), downY - openLayout.getTop());
            if (!onMenu) {
                // 点在菜单以外: 收回已打开的菜单, 这次触摸不再做别的事
                openLayout.smoothClose();
                openLayout = null;
                touchLayout = null;
                touchState = TOUCH_BLOCKED;
                return;
            }
        }
        downOffset = touchLayout != null ? touchLayout.getOffset() : 0;
    }

    private int updateTouchState(MotionEvent ev) {
        // Classifies only once per gesture, and only when there is a row with a non-empty menu;
        // rows without buttons never swipe.
        if (touchState == TOUCH_NONE && touchLayout != null && touchLayout.getMenuWidth() > 0) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            // Vertical wins only when dy is past the slop and larger than dx. With a slop of 16,
            // dx 20 and dy 18 give a swipe, while dx 10 and dy 25 give a scroll.
            if (dy > touchSlop && dy > dx) {
                touchState = TOUCH_SCROLL;
            } else if (dx > touchSlop) {
                touchState = TOUCH_SWIPE;
                // 取消列表自己的按下/点击状态
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                // Stops ancestors, such as scrolling parents, from intercepting the rest of the
                // swipe.
                requestDisallowInterceptTouchEvent(true);
            }
        }
        return touchState;
    }

    /**
     * 把调用者的 adapter 包一层, 每一行放进 SwipeMenuLayout
     */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            // A reused row keeps its old menu, is snapped closed so no other position's menu
            // shows, and is dropped as the open row.
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                layout.setOffset(0);
                if (openLayout == layout) {
                    openLayout = null;
                }
                // The old content goes to the wrapped adapter as its convertView.
                layout.setContentView(adapter.getView(position, layout.getContentView(), parent));
            } else {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                // New rows get a fresh menu from the creator. Without a creator the menu is empty
                // and the row cannot swipe.
                layout = new SwipeMenuLayout(SwipeMenuListView.this, adapter.getView(position, null, parent), menu);
            }
            // Set on every call, so clicks report the position currently shown.
            layout.setPosition(position);
            return layout;
        }

        /**
         * The remaining methods delegate to the wrapped adapter, so enabled state, ids, view types
         * and observers are the caller's.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
