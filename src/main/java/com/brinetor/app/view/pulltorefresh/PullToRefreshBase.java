/*
 * Stacks a header LoadingLayout, a FrameLayout that holds the wrapped view, and a footer
 * LoadingLayout, then hides the header and footer behind negative padding so that scrolling the
 * container itself reveals them. Touch flows through onInterceptTouchEvent and checkStartDrag,
 * which start a drag only when the wrapped view reports it is at the matching edge. onTouchEvent
 * then feeds pullEvent, which turns finger distance into a scroll and drives the state machine
 * through setState. Releasing past the layout's content size enters REFRESHING and calls the
 * listener, and the scroll stays held open until onRefreshComplete resets it.
 */
package com.brinetor.app.view.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 下拉刷新 / 上拉加载的容器：头部、可刷新的视图、尾部依次排列，头尾用负的内边距藏在视图外。
 * 拉动超过头部内容的高度后松手即进入刷新状态并回调监听，直到 onRefreshComplete() 才收回。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 手指移动距离与头部位移之比 */
    private static final float FRICTION = 2.0f;
    /**
     * Length of every animated scroll, whether back to rest or to the refreshing position.
     */
    private static final int SMOOTH_SCROLL_DURATION_MS = 200;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** ROTATE：箭头随拉动距离转动；FLIP：到达松手位置时箭头翻转 */
    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    private T refreshableView;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    /**
     * Which ends may be pulled at all; it is read on every touch event.
     */
    private Mode mode = Mode.PULL_FROM_START;
    /** 正在拉动（或刷新）的一端 */
    private Mode currentMode = Mode.PULL_FROM_START;
    private AnimationStyle animationStyle = AnimationStyle.ROTATE;
    private State state = State.RESET;
    @SuppressWarnings("rawtypes")
    private OnRefreshListener2 refreshListener;
    /**
     * Default false: while refreshing, every move is intercepted and consumed, so the wrapped view
     * cannot scroll.
     */
    private boolean scrollingWhileRefreshingEnabled = false;

    /**
     * True from the move that passes checkStartDrag until the finger lifts or the gesture is
     * cancelled.
     */
    private boolean beingDragged;
    /**
     * initialMotionX/Y hold the down point, which pullEvent measures from; lastMotionX/Y stay at
     * the down point until a drag starts and then track the finger.
     */
    private float initialMotionX, initialMotionY, lastMotionX, lastMotionY;
    private int touchSlop;
    /**
     * Largest scroll in either direction; it stays zero until the first onSizeChanged, so until
     * then every scroll is clamped to zero.
     */
    private int maxPullScroll;
    /**
     * Kept so that a new smooth scroll can cancel the one still running.
     */
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        this.mode = mode;
        this.animationStyle = animStyle;
        init(context, null);
    }

    /**
     * 创建被包裹的视图；attrs 为布局里写在本控件上的属性（如 divider、numColumns），交给内部视图。
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内部视图已到顶（或最左），可以从头部拉出 */
    protected abstract boolean isReadyForPullStart();

    /** 内部视图已到底（或最右），可以从尾部拉出 */
    protected abstract boolean isReadyForPullEnd();

    /** 横向拉动的子类返回 true；在构造时调用，不能依赖子类字段 */
    protected boolean isHorizontal() {
        return false;
    }

    private void init(Context context, AttributeSet attrs) {
        // Read once here, during the superclass constructor, to pick the orientation and the
        // direction of both loading layouts.
        boolean horizontal = isHorizontal();
        setOrientation(horizontal ? HORIZONTAL : VERTICAL);
        setGravity(Gravity.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        refreshableView = createRefreshableView(context, attrs);
        // 布局里的 id 和显隐只作用于外层：避免两个视图同 id，外层 setVisibility 时内部视图跟着显示
        if (refreshableView.getId() == getId()) {
            refreshableView.setId(View.NO_ID);
        }
        refreshableView.setVisibility(View.VISIBLE);
        // The wrapper takes the weight-1 slot between header and footer, so the wrapped view fills
        // the container's visible length.
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        headerLayout = new LoadingLayout(context, true, horizontal, animationStyle);
        footerLayout = new LoadingLayout(context, false, horizontal, animationStyle);
        // super.addView bypasses the override below, which would forward the header into the
        // wrapped view; header and footer start at size 0 until onSizeChanged knows the container
        // size.
        super.addView(headerLayout, -1, loadingLayoutParams(0));
        super.addView(wrapper, -1, horizontal
                ? new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerLayout, -1, loadingLayoutParams(0));
    }

    private LayoutParams loadingLayoutParams(int size) {
        return isHorizontal()
                ? new LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
    }

    /**
     * 布局里写在本控件内的子视图加到可刷新的视图里（如 ScrollView 的内容）。
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup's shorter addView overloads end in this one, so every child added to the
        // container goes into the wrapped view; init uses super.addView for its own three
        // children.
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    @SuppressWarnings("rawtypes")
    public void setOnRefreshListener(OnRefreshListener2<? super T> listener) {
        // Stored as a raw type because the listener's type argument is only known to be a
        // supertype of T; callRefreshListener passes this container to it.
        this.refreshListener = (OnRefreshListener2) listener;
    }

    /** true 时刷新中内部视图照常滚动；false 时刷新中吃掉全部触摸 */
    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        this.scrollingWhileRefreshingEnabled = enabled;
    }

    /** 结束刷新，收回头部（尾部）；不在刷新中时不做任何事 */
    public void onRefreshComplete() {
        if (isRefreshing()) {
            // RESET resets both layouts and animates the scroll back to 0.
            setState(State.RESET);
        }
    }

    final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 头尾最大可拉出视图的一半，用同样大小的负内边距藏起来
        maxPullScroll = Math.round((isHorizontal() ? w : h) / FRICTION);
        // Posted because onSizeChanged runs during layout; the new params, padding and
        // requestLayout take effect in a later layout pass.
        post(new Runnable() {
            @Override
            public void run() {
                headerLayout.setLayoutParams(loadingLayoutParams(maxPullScroll));
                footerLayout.setLayoutParams(loadingLayoutParams(maxPullScroll));
                if (isHorizontal()) {
                    setPadding(-maxPullScroll, getPaddingTop(), -maxPullScroll, getPaddingBottom());
                } else {
                    setPadding(getPaddingLeft(), -maxPullScroll, getPaddingRight(), -maxPullScroll);
                }
                requestLayout();
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // DISABLED passes every event through, so the wrapped view behaves as if it were
        // unwrapped.
        if (mode == Mode.DISABLED) {
            return false;
        }
        final int action = event.getActionMasked();
        // An up or cancel ends any drag; returning false lets the event reach the children
        // normally.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            beingDragged = false;
            return false;
        }
        // Once dragging, every further event is taken, which sends the wrapped view a cancel and
        // routes the rest of the gesture to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && beingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            initialMotionX = lastMotionX = event.getX();
            initialMotionY = lastMotionY = event.getY();
            beingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
                return true;
            }
            // May set beingDragged, which the return below reports.
            checkStartDrag(event);
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED) {
            return false;
        }
        // Same rule as in interception: a refreshing container swallows every event instead of
        // pulling further.
        if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotionX = lastMotionX = event.getX();
                initialMotionY = lastMotionY = event.getY();
                // Reached when no child consumed the down; claiming the gesture only at an edge
                // makes its later moves arrive here.
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                // Lets a drag start here too when the down landed on the container itself and was
                // never intercepted.
                if (!beingDragged) {
                    checkStartDrag(event);
                }
                if (beingDragged) {
                    lastMotionX = event.getX();
                    lastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // Past the release point with a listener set, the release starts a refresh;
                    // without a listener it falls to RESET below and springs back.
                    if (state == State.RELEASE_TO_REFRESH && refreshListener != null) {
                        setState(State.REFRESHING);
                    } else if (isRefreshing()) {
                        smoothScrollTo(refreshingScrollValue());
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /** 沿拉动方向移动超过 touchSlop 且对应一端已到边时开始拖动 */
    private void checkStartDrag(MotionEvent event) {
        // Nothing starts unless the active mode has an end at its edge; lastMotion is not moved
        // here, so the distance below keeps growing from the down point across moves.
        if (!isReadyForPull()) {
            return;
        }
        float x = event.getX();
        float y = event.getY();
        float diff = isHorizontal() ? x - lastMotionX : y - lastMotionY;
        float oppositeDiff = isHorizontal() ? y - lastMotionY : x - lastMotionX;
        // Needs more movement than touchSlop along the pull axis, and more along it than across
        // it, so sideways swipes stay with the wrapped view.
        if (Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(oppositeDiff)) {
            // A positive diff means the finger moved down or right, toward the header; a negative
            // one means toward the footer. In BOTH mode with both ends ready, as with an empty
            // list, the direction decides.
            if (mode.permitsPullFromStart() && diff >= 1f && isReadyForPullStart()) {
                currentMode = Mode.PULL_FROM_START;
            } else if (mode.permitsPullFromEnd() && diff <= -1f && isReadyForPullEnd()) {
                currentMode = Mode.PULL_FROM_END;
            } else {
                return;
            }
            // initialMotion is left at the down point, so pullEvent also counts the slop distance.
            lastMotionX = x;
            lastMotionY = y;
            beingDragged = true;
        }
    }

    private boolean isReadyForPull() {
        switch (mode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullStart() || isReadyForPullEnd();
            default:
                return false;
        }
    }

    /**
     * Example: PULL_FROM_START, initial y 100, last y 400. initial - last = -300, min with 0 keeps
     * -300, and dividing by FRICTION gives -150, so the container scrolls up 150 px and the header
     * shows.
     */
    private void pullEvent() {
        float initial = isHorizontal() ? initialMotionX : initialMotionY;
        float last = isHorizontal() ? lastMotionX : lastMotionY;
        int newScroll;
        if (currentMode == Mode.PULL_FROM_END) {
            // Clamping to one sign pins the scroll at 0 when the finger moves back past the down
            // point, so a drag never crosses to the other end.
            newScroll = Math.round(Math.max(initial - last, 0) / FRICTION);
        } else {
            newScroll = Math.round(Math.min(initial - last, 0) / FRICTION);
        }
        setHeaderScroll(newScroll);
        // During a refresh, which is reachable only with scrolling enabled, the scroll follows the
        // finger but the state and layout feedback stay unchanged.
        if (newScroll != 0 && !isRefreshing()) {
            LoadingLayout layout = currentLayout();
            int itemDimension = layout.getContentSize();
            // The pull fraction, e.g. 60 / 120 = 0.5; it goes above 1 once the pull passes the
            // layout's content size.
            layout.onPull(Math.abs(newScroll) / (float) itemDimension);
            // The content size is the release point: with content 120 and scroll -150 the state
            // becomes RELEASE_TO_REFRESH, and pulling back to 120 or less returns it to
            // PULL_TO_REFRESH. A state is set only when it changes, so the layout calls are not
            // repeated on every move.
            if (state != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScroll)) {
                setState(State.PULL_TO_REFRESH);
            } else if (state != State.RELEASE_TO_REFRESH && itemDimension < Math.abs(newScroll)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    private LoadingLayout currentLayout() {
        return currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
    }

    /**
     * Scroll that keeps exactly the active layout's content in view: negative for the header,
     * positive for the footer.
     */
    private int refreshingScrollValue() {
        int size = currentLayout().getContentSize();
        return currentMode == Mode.PULL_FROM_END ? size : -size;
    }

    private void setState(State newState) {
        // Assigned before the switch, so isRefreshing already returns true inside the listener
        // callback.
        state = newState;
        switch (newState) {
            case RESET:
                // Both layouts are reset, because the scroll back to 0 hides whichever one was
                // shown.
                headerLayout.reset();
                footerLayout.reset();
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                currentLayout().pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                currentLayout().releaseToRefresh();
                break;
            case REFRESHING:
                currentLayout().refreshing();
                smoothScrollTo(refreshingScrollValue());
                // Called after the scroll animation starts; the listener must later call
                // onRefreshComplete, or the layout stays held open.
                callRefreshListener();
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void callRefreshListener() {
        if (refreshListener == null) {
            return;
        }
        if (currentMode == Mode.PULL_FROM_END) {
            refreshListener.onPullUpToRefresh(this);
        } else {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    private void setHeaderScroll(int value) {
        // Every scroll, direct or animated, passes through this clamp, so the container never
        // scrolls past the header or footer size.
        value = Math.max(-maxPullScroll, Math.min(maxPullScroll, value));
        if (isHorizontal()) {
            scrollTo(value, 0);
        } else {
            scrollTo(0, value);
        }
    }

    private void smoothScrollTo(int target) {
        // The running animation is cancelled first, so two animators never write the scroll at
        // once.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        int current = isHorizontal() ? getScrollX() : getScrollY();
        // No animator is made when the scroll is already at the target, e.g. RESET with nothing
        // pulled.
        if (current == target) {
            return;
        }
        scrollAnimator = ValueAnimator.ofInt(current, target);
        scrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderScroll((Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }
}
