/*
 * Shows a full-screen, non-looping image carousel of guide pages and, once the user is done with
 * it, swaps it for a gender-choice panel. setData configures the banner and registers this view as
 * its page-change listener, so the pager's callbacks drive two flags. onPageScrolled records
 * whether the last page is showing, and onPageScrollStateChanged tracks whether a drag settled. A
 * drag on the last page that ends without settling, or a tap on the last page's image, calls
 * showGenderPanel. That panel forwards the chosen gender through the OnItemActionListener given to
 * setCallBack.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.holder.GuideHolder;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.brinetor.app.util.Logger;
import com.brinetor.app.util.ViewUtils;
import com.brinetor.app.view.autoviewpager.BannerPageListener;
import com.brinetor.app.view.autoviewpager.ConvenientBanner;
import com.brinetor.app.view.autoviewpager.HolderCreator;

import java.util.List;

public class NewerGuideView extends RelativeLayout implements ViewPager.OnPageChangeListener, BannerPageListener {

    /**
     * Kept so the scroll and selection callbacks can compute the last page index as size minus
     * one.
     */
    private List<Integer> guideImages;
    /**
     * Cleared when a drag starts and set once the pager settles or goes idle, so idle with this
     * still false means the drag ended without a settling phase.
     */
    private boolean settled;
    private boolean onLastPage;
    /**
     * One holder instance shared by every page, created lazily by the HolderCreator in setData.
     */
    private GuideHolder guidePageHolder;
    private ConvenientBanner banner;
    private OnItemActionListener callBack;

    public NewerGuideView(Context context) {
        this(context, null);
    }

    public NewerGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewerGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_newer_guide, this);
        banner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        // Sizes the banner from the screen's short side and long side held on MyApplication.
        ViewUtils.setViewSize(banner, MyApplication.screenMinSide, MyApplication.screenMaxSide);
    }

    public void setData(List<Integer> guideImages) {
        this.guideImages = guideImages;
        // The list is stored even when null or empty, but the banner is then left unconfigured and
        // no listeners are attached.
        if (guideImages == null || guideImages.isEmpty()) {
            return;
        }
        // Setting the offscreen limit to the page count keeps every guide page attached, which
        // onPageSelected relies on when it looks up the last page's child view.
        banner.getViewPager().setOffscreenPageLimit(guideImages.size());
        //设置是否循环
        banner.setCanLoop(false);
        // Indicator dots only appear when there is more than one page.
        banner.setPointViewVisible(guideImages.size() > 1);

        banner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused}).setBannerPageListener((BannerPageListener) this)
                .setOnPageChangeListener((ViewPager.OnPageChangeListener) this)
                .setPageTransformer(new com.ToxicBakery.viewpager.transforms.DefaultTransformer())
                .setPages(new HolderCreator() {
                    @Override
                    public Object createHolder() {
                        if (guidePageHolder == null) {
                            guidePageHolder = new GuideHolder();
                        }
                        return guidePageHolder;
                    }
                }, guideImages);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Trace on the last page: DRAGGING sets settled false; pulling past the end produces no
        // page turn, so the state goes straight to IDLE with settled still false and the panel
        // opens. A normal swipe passes through SETTLING first, which sets settled true, so the
        // following IDLE does nothing.
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                settled = false;
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                //在最后一页拖动后没有翻页时显示性别选择
                if (onLastPage && !settled) {
                    showGenderPanel();
                }
                // Marks the scroll as finished so a later idle callback without a new drag cannot
                // reopen the panel.
                settled = true;

                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                settled = true;
                break;
        }
    }


    @Override
    public void onBannerPageChanged(int position) {

    }

    /**
     * Reveals the gender layout with a fade from 0.1 to full alpha over 1000 ms and binds the two
     * choice buttons; it may run more than once, each time rebinding the listeners.
     */
    private void showGenderPanel() {
        final View genderLayout = findViewById(R.id.layout_gender);
        genderLayout.setVisibility(VISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0.1f, 1f);
        animation.setDuration(1000);
        // Keeps the layout at the animation's final alpha after the fade ends.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                genderLayout.setAlpha(1);
                // The banner is removed from layout as soon as the fade starts, so the panel
                // replaces the carousel rather than overlaying it.
                banner.setVisibility(GONE);
                banner.setAlpha(0);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        genderLayout.startAnimation(animation);

        // The female button reports action 1 with "1" and the male button reports action 1 with
        // "2"; with no callback set, taps do nothing.
        findViewById(R.id.female).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onItemAction(1, "1");
                }
            }
        });
        findViewById(R.id.male).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onItemAction(1, "2");
                }
            }
        });
    }

    /**
     * This method will be invoked when the current page is scrolled, either as part
     * <p>
     * of a programmatically initiated smooth scroll or a user initiated touch scroll.
     *
     * @param position             Position index of the first page currently being displayed.
     *                             Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Logger.debug("guide", "positionOffset==" + positionOffset + ">>>positionOffsetPixels==" + positionOffsetPixels);
        // Position is the leftmost visible page, so this becomes true only once the last page is
        // fully in view, not while scrolling toward it from the previous page.
        onLastPage = position == guideImages.size() - 1;

    }

    /**
     * This method will be invoked when a new page becomes selected. Animation is not
     * necessarily complete.
     *
     * @param position Position index of the new selected page.
     */
    @Override
    public void onPageSelected(int position) {
        //最后一页时，点击图片显示性别选择
        if (position == guideImages.size() - 1) {
            // Only the last page's image gets a click handler, giving a second way to open the
            // gender panel besides pulling past the end.
            banner.getViewPager().getChildAt(position).findViewById(R.id.guideImage).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showGenderPanel();
                }
            });
        }
    }

    /**
     * Must be set before the panel's buttons are tapped for the gender choice to be reported.
     */
    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }
}
