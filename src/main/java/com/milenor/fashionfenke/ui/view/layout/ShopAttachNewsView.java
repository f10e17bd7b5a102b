/*
 * Shows up to three product news items in a panel that animates in and out. addNewsItems inflates
 * three empty rows, setData fills them and wires each row to open a web page, and show and hide
 * run the animations. show scales the whole view up from its bottom-right corner, then slides the
 * title down, then the divider in from the right, then bounces the rows in, each step started from
 * the previous step's end callback. hide shrinks the view while title, divider and rows slide out
 * together, and its end callback calls resetView, which strips the rows and sets the view GONE.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ProductInfoBean;
import com.milenor.fashionfenke.entity.ProductInfoBean.ProductsInfoData.ProductsInfo.ProductNewsBean;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.util.ImageUtils;
import com.brinetor.app.util.DimenUtils;

import java.util.List;

/**
 * 商品相关资讯
 */
public class ShopAttachNewsView extends RelativeLayout {

    private View titleView;
    private LinearLayout newsLayout;
    private View divideLine;
    /**
     * Set true when the show scale starts and false only when the hide scale ends, so it still
     * reads true while hiding.
     */
    private boolean isShowing;
    private boolean isLoaded;
    private LayoutInflater inflater;
    /**
     * Caps both the rows inflated and the items bound; the visibility switch in setData addresses
     * child indexes 0 to 2 only.
     */
    private final int maxNewsCount = 3;

    public ShopAttachNewsView(Context context) {
        this(context, null);
    }

    public ShopAttachNewsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopAttachNewsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void initViews() {
        inflater = LayoutInflater.from(getContext());
        // Inflated with this view as the attached root, so the findViewById calls below search the
        // inflated children.
        inflater.inflate(R.layout.layout_shopattachnews, this);
        newsLayout = (LinearLayout) findViewById(R.id.layout_news);
        titleView = findViewById(R.id.title);
        divideLine = findViewById(R.id.line_devide);
    }

    /**
     * Rebuilds exactly maxNewsCount empty rows. It must run before setData, which reads rows by
     * index, and again after resetView, which removes them.
     */
    public void addNewsItems() {
        newsLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DimenUtils.dp2px(getContext(), 3.0f);
        // Every row shares one params object and the same weight, so the rows split the layout's
        // free space equally.
        params.weight = 1;
        params.bottomMargin = DimenUtils.dp2px(getContext(), 5.0f);
        for (int i=0; i<maxNewsCount; i++) {
            View view = inflater.inflate(R.layout.item_shopattachnews, newsLayout, false);
            newsLayout.addView(view, params);
        }
    }

    public void setData(List<ProductNewsBean> newses) {
        // Null or empty input returns at once and leaves the rows as they were.
        if (newses == null || newses.isEmpty())
            return;
        // The untrimmed size is kept for the visibility switch below; with five items, rows 0 to 2
        // are bound and newsSize stays 5.
        int newsSize = newses.size();
        if (newsSize > maxNewsCount) {
            newses = newses.subList(0, maxNewsCount);
        }
        for (int i = 0; i < newses.size(); i++) {
            final ProductNewsBean newsBean = newses.get(i);
            View view = newsLayout.getChildAt(i);
            SimpleDraweeView imgNews = (SimpleDraweeView) view.findViewById(R.id.img_news);
            // Rounding is reapplied on every bind.
            ImageUtils.setRoundedCornerRadius(imgNews, 55);
            imgNews.setImageURI(newsBean.news_cover);
            TextView newTitle = (TextView) view.findViewById(R.id.newTitle);
            newTitle.setText(newsBean.news_title);
            // Each row's listener captures its own final bean, so a tap opens the item bound to
            // that row.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Putting the literal first means a null is_blockbuster goes to the else
                    // branch. "0" opens with mode 2, and any other value opens with mode 4.
                    if ("0".equals(newsBean.is_blockbuster)) {
                        WebviewActivity.startWithTitleAndId(getContext(), 2, newsBean.news_title, String.valueOf(newsBean.news_id), newsBean.news_url);
                    } else {
                        WebviewActivity.startWithTitleAndId(getContext(), 4, newsBean.news_title, String.valueOf(newsBean.news_id), newsBean.news_url);
                    }
                }
            });
        }
        // INVISIBLE rather than GONE keeps empty rows holding their space. One item shows row 0
        // only. A size above three matches no case, so row visibilities stay as they were.
        switch (newsSize) {
            case 1:
                newsLayout.getChildAt(0).setVisibility(VISIBLE);
                newsLayout.getChildAt(1).setVisibility(INVISIBLE);
                newsLayout.getChildAt(2).setVisibility(INVISIBLE);
                break;
            case 2:
                newsLayout.getChildAt(0).setVisibility(VISIBLE);
                newsLayout.getChildAt(1).setVisibility(VISIBLE);
                newsLayout.getChildAt(2).setVisibility(INVISIBLE);
                break;
            case 3:
                newsLayout.getChildAt(0).setVisibility(VISIBLE);
                newsLayout.getChildAt(1).setVisibility(VISIBLE);
                newsLayout.getChildAt(2).setVisibility(VISIBLE);
                break;
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void hide() {
        // Only runs while showing, so a second hide after the panel has gone does nothing.
        if (isShowing) {
            ScaleAnimation scaleHide = getHideScaleAnimation();
            scaleHide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    hideTitle();
                    hideDivideLine();
                    // 同步动画，不需要等标题、下划线动画结束
                    slideNewsOut();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isShowing = false;
                    resetView();
                }
            });
            scaleHide.setDuration(500);
            // With no fill the view returns to full scale when the shrink ends. The end callback
            // then runs resetView, which sets it GONE.
            scaleHide.setFillAfter(false);
            this.startAnimation(scaleHide);
        }
    }

    /**
     * Moves the rows right by one parent width over 500 ms, the same length as the shrink.
     */
    private void slideNewsOut() {
        // 从0%到100% 水平滑出
        TranslateAnimation newsOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        newsOutAnim.setDuration(500);
        newsOutAnim.setFillAfter(false);
        newsLayout.startAnimation(newsOutAnim);
    }

    private ScaleAnimation getHideScaleAnimation() {
        float fromX = 1.0f;
        float toX = 0.0f;
        float fromY = 1.0f;
        float toY = 0.0f;
        // Pivot 1.0 relative to self is the bottom-right corner, so the view shrinks toward that
        // corner.
        int pivotXType = Animation.RELATIVE_TO_SELF;
        float pivotXValue = 1.0f;
        int pivotYType = Animation.RELATIVE_TO_SELF;
        float pivotYValue = 1.0f;
        return new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
    }

    public void show() {
        if (!isShowing) {
            // The view itself becomes visible, but its parts start INVISIBLE so that only the
            // growing empty frame shows. Each part appears later as its own animation runs.
            this.setVisibility(VISIBLE);
            newsLayout.setVisibility(INVISIBLE);

            divideLine.setVisibility(INVISIBLE);
            titleView.setVisibility(INVISIBLE);

            ScaleAnimation scaleShow = getShowScaleAnimation();
            scaleShow.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The flag is set when the grow begins, not when the whole chain finishes.
                    isShowing = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Starts the title slide only after the grow has finished.
                    showTitle();
                }
            });
            scaleShow.setDuration(500);
            scaleShow.setFillAfter(false);
            this.startAnimation(scaleShow);
        }
    }

    private void showTitle() {
        // 从-100% 到0%
        TranslateAnimation titleAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0);
        titleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 标题完成后再显示横线
                showDivideLine();
            }
        });
        titleAnim.setDuration(300);
        // A ViewGroup still draws a child that has an animation attached, even when the child is
        // INVISIBLE. Keeping the fill leaves the title drawn after the slide; resetView clears it.
        titleAnim.setFillAfter(true);
        titleView.startAnimation(titleAnim);
    }

    private void hideTitle() {
        // 从0%到-100% 向上滑出
        TranslateAnimation titleAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1);
        titleAnim.setDuration(300);
        titleAnim.setFillAfter(false);
        titleView.startAnimation(titleAnim);
    }

    private void showDivideLine() {
        // 从100% 到0%
        TranslateAnimation dividerAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        dividerAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 横线完成后再显示资讯
                bounceNewsIn();
            }
        });
        dividerAnim.setDuration(300);
        // Kept filled for the same reason as the title, since the divider also stays INVISIBLE.
        dividerAnim.setFillAfter(true);
        divideLine.startAnimation(dividerAnim);
    }

    private void hideDivideLine() {
        // 从0%到100% 水平滑出
        TranslateAnimation dividerAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        dividerAnim.setDuration(300);
        dividerAnim.setFillAfter(false);
        divideLine.startAnimation(dividerAnim);
    }

    private void bounceNewsIn() {
        // 从100%到0%
        TranslateAnimation newsAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        newsAnim.setInterpolator(new BounceInterpolator());
        newsAnim.setDuration(700);
        newsAnim.setFillAfter(true);
        newsLayout.startAnimation(newsAnim);
    }

    private ScaleAnimation getShowScaleAnimation() {
        float fromX = 0.0f;
        float toX = 1.0f;
        float fromY = 0.0f;
        float toY = 1.0f;
        int pivotXType = Animation.RELATIVE_TO_SELF;
        float pivotXValue = 1.0f;
        int pivotYType = Animation.RELATIVE_TO_SELF;
        float pivotYValue = 1.0f;
        // Mirror of the hide scale: it grows from zero out of the bottom-right corner.
        return new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * 重置动画全部为不可见
     * 缺点：重置时没有渐变动画效果
     */
    public void resetView() {
        // Clearing the attached animations stops the filled-in title, divider and rows from being
        // drawn while they are INVISIBLE.
        titleView.clearAnimation();
        divideLine.clearAnimation();
        newsLayout.clearAnimation();
        this.clearAnimation();
        // Removes the rows that addNewsItems created.
        newsLayout.removeAllViews();
        this.invalidate();
        this.setVisibility(GONE);
    }
}
