/*
 * Shows a list of short notices one at a time in a ViewFlipper, sliding each in and out on a
 * timer. Styling, timing and animation come from XML attributes read in the constructor. Text
 * arrives either as one string, split after layout into chunks that fit the width, or as a ready
 * list. Both paths store the notices and post initFlipper, which rebuilds the children and starts
 * flipping when there is more than one notice. The end of each in-animation advances
 * currentPosition and fills the next TextView, which also fires the flip listener.
 */
package com.milenor.fashionfenke.ui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.AnimRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.milenor.fashionfenke.R;
import com.brinetor.app.util.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {

    private static final int MODE_START = 0;

    private static final int MODE_MIDDLE = 1;

    private static final int MODE_END = 2;

    /**标题的省略方式-省略处在开始处*/
    private static final int ELLIPSIZE_START = 0;

    /**标题的省略方式-省略处在中间*/
    private static final int ELLIPSIZE_MIDDLE = 1;

    /**标题的省略方式-省略处在结尾处*/
    private static final int ELLIPSIZE_END = 2;

    /**文字跑马灯*/
    private static final int ELLIPSIZE_MARQUEE = 3;

    /**
     * Called when any notice view is tapped; the position passed is getPosition(), the tag of the
     * view displayed at that moment.
     */
    public static interface OnItemClickListener {
        public void onItemClick(int position, TextView textView);
    }

    /**
     * Called each time a notice view is filled, with the position it was filled for; after the
     * first notice this happens at the end of the previous in-animation, before that view flips
     * in.
     */
    public static interface OnFlipperListener {
        public void onFlip(int position, TextView textView);
    }

    private OnItemClickListener itemClickListener;
    private OnFlipperListener flipperListener;

    /** 切换时间间隔 */
    private int flipInterval = 3000;

    /** 是否设置切换动画时间 */
    private boolean hasCustomDuration = false;
    /** 切换动画时间 */
    private int animDuration = 1000;

    /** 标题的字体大小 */
    private int textSize = 14;

    /** 文字颜色 */
    private int textColor = 0xFFFFFFFF;

    /** 是否显示为单行 */
    private boolean singleLine = false;

    /** TextView的方式 */
    private int gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

    /**
     * True only when the animation-style attribute is present; otherwise the bottom-in, top-out
     * pair is used.
     */
    private boolean hasAnimationStyle = false;

    private int animationStyle = 0;

    /**
     * Default in/out pair passed on by setNoticeText and setNoticeList; initAttributes may replace
     * it.
     */
    @AnimRes
    private int inAnimRes = R.anim.anim_bottom_in;

    @AnimRes
    private int outAnimRes = R.anim.anim_top_out;

    /** 标题数据源 */
    private List<? extends CharSequence> notices = new ArrayList<>();

    /** 当前位置 */
    private int currentPosition;

    /** 文本的样式是否为加粗样式 */
    private boolean fakeBoldText;

    /** 文本的省略方式，默认为结尾处省略 */
    private int ellipsizeMode;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    /**
     * 设置跑马灯item被选中的监听器
     * 
     * @param flipperListener
     */
    public void setOnFlipperListener(OnFlipperListener flipperListener) {
        this.flipperListener = flipperListener;
    }

    /**
     * 设置跑马灯的项的文本字体大小
     * 
     * @param textSize
     */
    public void setTextSize(int textSize) {
        // Only TextViews created later get this size, and it is also the dp-per-character figure
        // splitNoticeText divides the width by; views already in the flipper keep their size until
        // initFlipper rebuilds them.
        this.textSize = textSize;
    }

    /**
     * 设置item动画切换时间间隔
     * 
     * @param interval
     */
    public void setInterval(int interval) {
        // Goes straight to the ViewFlipper, so it applies from the next scheduled flip without a
        // rebuild.
        this.flipInterval = interval;
        setFlipInterval(flipInterval);
    }

    /**
     * 设置标题字体的颜色
     * 
     * @param textColor
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * 初始化自定义属性
     * 
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes are read by index in the MarqueeViewStyle styleable; the comments below say
        // which index holds which setting, and each getter falls back to the field's current value
        // or the literal given.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyleAttr,
                0);
        // 滚动间隔
        flipInterval = mTypedArray.getInteger(5, flipInterval);
        // 是否设置切换时长
        hasCustomDuration = mTypedArray.hasValue(0);
        // 切换时长
        animDuration = mTypedArray.getInteger(0, animDuration);
        // 是否为单行显示
        singleLine = mTypedArray.getBoolean(6, false);
        // 是否设置加粗
        fakeBoldText = mTypedArray.getBoolean(1, false);
        // 文本的省略方式，默认为结尾处省略
        ellipsizeMode = mTypedArray.getInt(3,
                TextUtils.TruncateAt.END.ordinal());
        // Without the size attribute textSize stays 14; with it, the pixel dimension is truncated
        // to int and passed through DimenUtils.px2dp before being stored.
        if (mTypedArray.hasValue(8)) {// 指定文本的大小
            textSize = (int)mTypedArray.getDimension(8, textSize);
            textSize =  DimenUtils.px2dp(textSize,context);
            
        }
        textColor = mTypedArray.getColor(7, textColor);// 设置文本的颜色

        // 0 is left-aligned, 1 centred, 2 right-aligned, all vertically centred; any other value
        // keeps the left, vertically centred default.
        int gravityValue = mTypedArray.getInt(4,
                0);
        switch (gravityValue) {
            case 0:
                gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            default:
                break;
        }

        // Presence is checked separately because getInt alone can't tell an absent attribute from
        // one set to 0.
        hasAnimationStyle = mTypedArray.hasValue(2);

        animationStyle = mTypedArray.getInt(2, animationStyle);
        if (hasAnimationStyle) {//有动画的方式
            // Styles 0 to 3 pick bottom/top, top/bottom, right/left or left/right in/out pairs; an
            // unknown value keeps the initial bottom-in, top-out pair.
            switch (animationStyle) {
                case 0:
                    inAnimRes = R.anim.anim_bottom_in;
                    outAnimRes = R.anim.anim_top_out;
                    break;
                case 1:
                    inAnimRes = R.anim.anim_top_in;
                    outAnimRes = R.anim.anim_bottom_out;
                    break;
                case 2:
                    inAnimRes = R.anim.anim_right_in;
                    outAnimRes = R.anim.anim_left_out;
                    break;
                case 3:
                    inAnimRes = R.anim.anim_left_in;
                    outAnimRes = R.anim.anim_right_out;
                    break;
                default:
                    break;
            }
        } else {
            inAnimRes = R.anim.anim_bottom_in;
            outAnimRes = R.anim.anim_top_out;
        }

        mTypedArray.recycle();
        setFlipInterval(flipInterval);
    }

    /**
     * 设置显示的标题，使用默认的动画
     * 
     * @param text
     */
    public void setNoticeText(final String text) {
        setNoticeTextWithAnim(text, inAnimRes, outAnimRes);
    }

    /**
     * 设置显示的标题,指定动画
     * 
     * @param text
     * @param inAnimRes
     * @param outAnimRes
     */
    public void setNoticeTextWithAnim(final String text, @AnimRes final int inAnimRes, @AnimRes final int outAnimRes) {
        // Null or empty text does nothing, so the previous notices stay. Splitting needs the
        // laid-out width, so it waits for the next global layout, which requestLayout asks for.
        // Each call adds its own one-shot listener.
        if (!TextUtils.isEmpty(text)) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists only from API 16; older releases use the
                    // older name, so the listener runs once either way.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    splitNoticeText(text, inAnimRes, outAnimRes);
                }
            });
            requestLayout();
        }
    }

    /**
     * 分隔通告文本，使得每行的字体都能占满整个宽度（并且这里要求设置标题的宽度）
     * 
     * @param text
     * @param inAnimRes
     * @param outAnimRes
     */
    private void splitNoticeText(String text, @AnimRes int inAnimRes, @AnimRes int outAnimRes) {
        int length = text.length();
        int widthDp = DimenUtils.px2dp(getContext(), getWidth()); 

        if (widthDp == 0) {
            throw new RuntimeException("Please set the width of MarqueeView !");
        }
        // Characters per line, taking each character as textSize dp wide: 300 dp at size 14 gives
        // 21. The width must be at least textSize dp, since num is a divisor below.
        int num = widthDp / textSize;

        List strs = new ArrayList<>();
        if (length <= num) {//不要分割
            strs.add(text);
        } else {
            // A 50-character text with num 21 gives remainder 8 and count 2 + 1 = 3 lines.
            int remainder = length % num;
            int count = length / num + (remainder != 0 ? (1) : 0);// 分割后的行数
            for (int i = 0; i < count; i++) {
                // The end index is clamped to length, so the example yields [0,21), [21,42) and
                // [42,50).
                strs.add(text.substring(i * num, ((i + 1) * num) >= length ? length
                        : (i + 1) * num));
            }
        }
        // 设置数据源
        // The chunks go into a new list, so a list given earlier to setNotices or setNoticeList
        // is left as it was.
        notices = new ArrayList<>();
        notices.addAll(strs);
        scheduleStart(inAnimRes, outAnimRes);
    }

    /**
     * 使用集合来设置显示的通告文本，使用默认的动画
     * 
     * @param values
     */
    public void setNoticeList(List<? extends CharSequence> values) {
        setNoticeListWithAnim(values, inAnimRes, outAnimRes);
    }

    /**
     * 设置显示的通告文本
     * 
     * @param values
     * @param inAnimRes
     * @param outAnimRes
     */
    public void setNoticeListWithAnim(List<? extends CharSequence> values, @AnimRes int inAnimRes, @AnimRes int outAnimRes) {
        // A null or empty list is ignored, as initFlipper shows notices.get(0).
        if (values != null && !values.isEmpty()) {
            // The caller's list is stored as is, so later changes to it show up as the flipper
            // advances.
            setNotices(values);
            scheduleStart(inAnimRes, outAnimRes);
        }
    }

    private void scheduleStart(@AnimRes final int inAnimRes, @AnimRes final int outAnimRes) {
        // Posting defers the rebuild until the current message, such as the layout pass that ran
        // splitNoticeText, has finished.
        post(new Runnable() {
            @Override
            public void run() {
                initFlipper(inAnimRes, outAnimRes);
            }
        });
    }

    private void initFlipper(@AnimRes int inAnimRes, @AnimRes int outAnimRes) {
        // 移除所有项
        removeAllViews();
        clearAnimation();
        // 重置当前位置
        currentPosition = 0;
        // removeAllViews left no children, so obtainNoticeView creates a fresh TextView with the
        // current styling; notices must be non-empty here, which both callers check.
        addView(obtainNoticeView(notices.get(currentPosition)));
        // Flipping is stopped so a single notice stays still; only with two or more are animations
        // loaded and the timer started.
        stopFlipping();
        if (notices.size() > 1) {
            setFlipAnimations(inAnimRes, outAnimRes);
            startFlipping();
        }
        // 动画的绑定
        if (getInAnimation() != null) {
            // The in-animation ends once per flip, which makes it the point where the next notice
            // is prepared.
            getInAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Wraps to 0 after the last notice: with three notices the positions run 0, 1,
                    // 2, 0.
                    currentPosition++;
                    if (currentPosition >= notices.size()) {
                        currentPosition = 0;
                    }
                    View view = obtainNoticeView(notices.get(currentPosition));
                    // Freshly created views are appended; a recycled child already belongs to the
                    // flipper and is only refilled.
                    if (view.getParent() == null) {
                        addView(view);
                    }
                }
            });
        }
    }

    private TextView obtainNoticeView(CharSequence item) {
        // 获取下一次的position
        int index = (getDisplayedChild() + 1) % 3;
        // The child after the displayed one, modulo 3, is reused when it exists; new views are
        // appended only while that slot is empty, so at most three TextViews exist and they are
        // then cycled.
        TextView tv = (TextView)getChildAt(index);
        // Styling from the fields is applied only when a view is created, never to a reused one.
        if (tv == null) {
            tv = new TextView(getContext());
            tv.setGravity(gravity);
            tv.setTextColor(textColor);
            tv.setTextSize(textSize);
            tv.getPaint().setFakeBoldText(fakeBoldText);
            tv.setSingleLine(singleLine);
            // The attribute defaults to TruncateAt.END.ordinal(), which is 2 and matches
            // ELLIPSIZE_END; values outside 0 to 3 leave ellipsize unset.
            switch (ellipsizeMode) {
                case ELLIPSIZE_START:
                    tv.setEllipsize(TextUtils.TruncateAt.START);
                    break;
                case ELLIPSIZE_MIDDLE:
                    tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    break;
                case ELLIPSIZE_END:
                    tv.setEllipsize(TextUtils.TruncateAt.END);
                    break;
                case ELLIPSIZE_MARQUEE:
                    tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    break;
            }
        }
        // A new listener is set on each refill; it asks getPosition at click time rather than
        // reading this view's tag.
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View cView) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(getPosition(), (TextView)cView);
                }
            }
        });

        tv.setText(item);
        // The tag carries the notice index that getPosition reads back as an Integer.
        tv.setTag(currentPosition);
        if (flipperListener != null) {
            flipperListener.onFlip(currentPosition, tv);
        }
        return tv;
    }

    /**
     * Reads the tag of the displayed child, so it needs initFlipper to have run; an empty flipper
     * has no current view.
     */
    public int getPosition() {
        View view = getCurrentView();
        return (Integer)view.getTag();
    }

    public List<? extends CharSequence> getNotices() {
        return notices;
    }

    /**
     * Stores the reference only; nothing is rebuilt until a notice setter schedules initFlipper.
     */
    public void setNotices(List<? extends CharSequence> notices) {
        this.notices = notices;
    }

    /**
     * 设置自定义标题的点击监听器
     * 
     * @param itemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 跑马灯动画切换
     * 
     * @param inAnimation
     * @param outAnimation
     */
    private void setFlipAnimations(@AnimRes int inAnimation, @AnimRes int outAnimation) {
        // Each call loads new Animation instances; the XML duration overrides the resource's only
        // when that attribute was set.
        Animation mInAnimationTmp = AnimationUtils.loadAnimation(getContext(), inAnimation);
        if (hasCustomDuration) {
            mInAnimationTmp.setDuration(animDuration);
        }
        setInAnimation(mInAnimationTmp);
        Animation mOutAnimationTmp = AnimationUtils.loadAnimation(getContext(), outAnimation);
        if (hasCustomDuration) {
            mOutAnimationTmp.setDuration(animDuration);
        }
        setOutAnimation(mOutAnimationTmp);
    }
}
