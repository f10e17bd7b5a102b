/*
 * Shows a list of items as swipeable pages with a row of indicator dots, optional looping and
 * optional timed paging. setPages installs a BannerAdapter that asks the HolderCreator for one
 * BannerHolder per page. When looping, the adapter reports LOOP_MULTIPLE times as many pages as
 * items and paging starts in a middle copy, so the user can swipe either way for a long time.
 * Every pager position is reduced modulo the data size before it reaches the dots, the listeners
 * or click handlers. turningTask reposts itself while turning is true, and dispatchTouchEvent
 * pauses and resumes it around touches.
 */
package com.brinetor.app.view.autoviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager + 底部的翻页指示点，可循环、可定时自动翻页，手指按下时暂停翻页。
 * 对外的位置都是数据中的下标（循环时页面数是数据的若干倍）。
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    /** 循环时页面数为数据条数的这个倍数，从中间开始 */
    private static final int LOOP_MULTIPLE = 300;
    /**
     * Default interval in milliseconds between automatic page turns.
     */
    private static final long DEFAULT_TURNING_TIME = 5000;

    private final BannerViewPager viewPager;
    private final LinearLayout pointContainer;
    /**
     * Null or shorter than two means no dots are built and updatePoints does nothing.
     */
    private int[] pageIndicatorId;
    /**
     * Never null: setPages replaces a null list with an empty one.
     */
    private List<T> datas = new ArrayList<>();
    private HolderCreator<? extends BannerHolder<T>> holderCreator;
    private boolean canLoop = true;
    /**
     * True while turningTask is meant to run; turningTask checks it, so a run that is already
     * posted does nothing after stopTurning.
     */
    private boolean turning;
    /**
     * Whether timed paging is wanted at all. startTurning sets it and only setAutoTurning(false)
     * clears it, and dispatchTouchEvent uses it to resume paging after a touch.
     */
    private boolean canTurn;
    private long autoTurningTime = DEFAULT_TURNING_TIME;
    private OnItemClickListener onItemClickListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private BannerPageListener bannerPageListener;

    private final Runnable turningTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            PagerAdapter adapter = viewPager.getAdapter();
            // With one page or none there is nothing to turn to, but the task still reposts, so
            // paging resumes once more pages exist.
            if (adapter != null && adapter.getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Past the last page the pager jumps back to page 0 without animation; with
                // looping, this happens only after all LOOP_MULTIPLE copies have been passed.
                if (next >= adapter.getCount()) {
                    viewPager.setCurrentItem(0, false);
                } else {
                    viewPager.setCurrentItem(next, true);
                }
            }
            // Reschedules itself; the removeCallbacks in stopTurning and the turning check end the
            // chain.
            postDelayed(this, autoTurningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new BannerViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The dot row is added after the pager, so it is drawn on top of the pages near the bottom
        // edge.
        pointContainer = new LinearLayout(context);
        pointContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = dp(10);
        addView(pointContainer, lp);

        // Every position leaving the pager is converted to a data index first, so outside
        // listeners never see looped page numbers.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int real = toRealPosition(position);
                updatePoints(real);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(real);
                }
                if (bannerPageListener != null) {
                    bannerPageListener.onBannerPageChanged(real);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /**
     * A single item never loops, so its pager has exactly one page.
     */
    private boolean isLooping() {
        return canLoop && datas.size() > 1;
    }

    private int toRealPosition(int position) {
        // Example: with 3 items and looping, pager page 451 maps to 451 % 3 = 1. An empty list
        // maps every position to 0.
        return datas.isEmpty() ? 0 : position % datas.size();
    }

    /**
     * 设置数据和建页的方法，回到第一页。
     */
    public ConvenientBanner<T> setPages(HolderCreator<? extends BannerHolder<T>> holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas == null ? new ArrayList<T>() : datas;
        viewPager.setAdapter(new BannerAdapter());
        buildPoints();
        // Looping starts at the data size times half of LOOP_MULTIPLE, the first page of a middle
        // copy. With 3 items that is page 450 of 900, which shows item 0.
        viewPager.setCurrentItem(isLooping() ? this.datas.size() * (LOOP_MULTIPLE / 2) : 0, false);
        return this;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        // The adapter must be rebuilt because getCount and the start page both depend on canLoop;
        // before the first setPages there is nothing to rebuild.
        if (holderCreator != null) {
            setPages(holderCreator, datas);
        }
    }

    /** 两张图：[0] 未选中，[1] 选中 */
    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorId) {
        this.pageIndicatorId = pageIndicatorId;
        // Rebuilt so that dots appear for data that is already set.
        buildPoints();
        return this;
    }

    public ConvenientBanner<T> setPointViewVisible(boolean visible) {
        pointContainer.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) pointContainer.getLayoutParams();
        // Each rule is either set or cleared, so only the chosen horizontal alignment remains; the
        // ALIGN_PARENT_BOTTOM rule from the constructor stays in place.
        lp.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        lp.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        lp.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        pointContainer.setLayoutParams(lp);
        return this;
    }

    /** 指示点与左右边缘的距离（dp） */
    public void setIndicatorPadding(int padding) {
        // Converted to pixels here; the vertical padding is reset to zero.
        pointContainer.setPadding(dp(padding), 0, dp(padding), 0);
    }

    private void buildPoints() {
        pointContainer.removeAllViews();
        if (pageIndicatorId == null || pageIndicatorId.length < 2) {
            return;
        }
        // One dot per data item, not per pager page, so looping does not multiply the dots.
        for (int i = 0; i < datas.size(); i++) {
            ImageView point = new ImageView(getContext());
            point.setPadding(dp(5), 0, dp(5), 0);
            pointContainer.addView(point);
        }
        // Marks the dot for the pager's current data index.
        updatePoints(getCurrentItem());
    }

    private void updatePoints(int real) {
        if (pageIndicatorId == null || pageIndicatorId.length < 2) {
            return;
        }
        // The dot whose index equals real gets the selected image [1]; all the others get [0].
        for (int i = 0; i < pointContainer.getChildCount(); i++) {
            ((ImageView) pointContainer.getChildAt(i)).setImageResource(pageIndicatorId[i == real ? 1 : 0]);
        }
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /** 回调中的位置为数据中的下标 */
    public ConvenientBanner<T> setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        return this;
    }

    public ConvenientBanner<T> setBannerPageListener(BannerPageListener bannerPageListener) {
        this.bannerPageListener = bannerPageListener;
        return this;
    }

    public ConvenientBanner<T> setPageTransformer(ViewPager.PageTransformer transformer) {
        // Always passes true for reverse drawing order to ViewPager.
        viewPager.setPageTransformer(true, transformer);
        return this;
    }

    /** 每隔 autoTurningTime 毫秒翻到下一页，最后一页之后回到第一页 */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        // Stopping first removes any pending turningTask, so two chains never run at once.
        if (turning) {
            stopTurning();
        }
        canTurn = true;
        this.autoTurningTime = autoTurningTime;
        turning = true;
        // The first turn comes one full interval after the call.
        postDelayed(turningTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turningTask);
    }

    public boolean isTurning() {
        return turning;
    }

    public void setAutoTurning(boolean autoTurning) {
        if (autoTurning) {
            startTurning(autoTurningTime);
        } else {
            stopTurning();
            // Cleared after stopTurning so that a later touch release does not restart paging.
            canTurn = false;
        }
    }

    /** false 时不能用手指翻页 */
    public void setManualPageable(boolean manualPageable) {
        // BannerViewPager's touch overrides read this on every event, so the change applies from
        // the next event.
        viewPager.manualPageable = manualPageable;
    }

    public int getCurrentItem() {
        return toRealPosition(viewPager.getCurrentItem());
    }

    public void setcurrentitem(int index) {
        // Keeps the pager within the current copy of the data, where base is the first page of
        // that copy. Example: with 3 items on page 452 (item 2), index 0 moves to page 450. The
        // move uses ViewPager's default smooth scroll.
        int base = viewPager.getCurrentItem() - toRealPosition(viewPager.getCurrentItem());
        viewPager.setCurrentItem(base + index);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 按下时暂停自动翻页，抬起后重新计时
        int action = ev.getActionMasked();
        // Dispatch sees every event before the pager or a page can consume it, so the pause works
        // for touches anywhere in the banner.
        if (action == MotionEvent.ACTION_DOWN) {
            if (canTurn) {
                stopTurning();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (canTurn) {
                startTurning(autoTurningTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return isLooping() ? datas.size() * LOOP_MULTIPLE : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int real = toRealPosition(position);
            // 调用方可能每页返回同一个 holder，所以建好视图后立即填数据
            BannerHolder<T> holder = holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.updateView(getContext(), real, datas.get(real));
            // A click handler is added only when the holder's view has none of its own, so holders
            // can handle clicks themselves; the handler reports the captured data index.
            if (!view.hasOnClickListeners()) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(real);
                        }
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each position gets a freshly built view, which is removed when the pager drops it;
            // nothing is reused.
            container.removeView((View) object);
        }
    }

    /** 可关闭手指翻页的 ViewPager */
    private static class BannerViewPager extends ViewPager {

        boolean manualPageable = true;

        BannerViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // When manual paging is off, both overrides return false, so the pager neither claims
            // nor follows drags; turningTask and setcurrentitem can still change pages.
            return manualPageable && super.onTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return manualPageable && super.onInterceptTouchEvent(ev);
        }
    }
}
