/*
 * Draws a camera viewfinder overlay: a dimmed mask around a centred rectangle, a thin border,
 * short coloured corner marks and optional captions above and below. onDraw recomputes the
 * rectangle from the view size on every draw and stores it in fields the getters expose.
 * setAspectRatio and onMeasure share viewWidth and viewHeight to size the view, and onSizeChanged
 * then overwrites them with the real pixel size.
 */
package com.milenor.fashionfenke.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.milenor.fashionfenke.R;
import com.brinetor.app.util.DimenUtils;

/**
 * 自定义相机取景样式
 */
public class SSFKCameraView extends View {

    /**
     * Holds the ratio from setAspectRatio until onSizeChanged replaces it, together with
     * viewHeight, by the laid-out size in pixels.
     */
    private int viewWidth; // 绘制视图宽度

    private int viewHeight; // 绘制视图高度

    private int rectLeft;

    private int rectTop;

    private int rectRight;

    private int rectBottom;

    /**
     * cornerLength, cornerStrokeWidth and sidePadding are in dp and converted when the paints are
     * set up or when drawing.
     */
    private int cornerLength = 20;

    private int cornerStrokeWidth = 2;

    private int sidePadding = 20;

    /**
     * Fraction of the view height the frame takes, so a 1920-pixel view gets a 768-pixel frame.
     */
    private float heightRatio = 0.4f;

    private int rectHeight;

    private int rectWidth;

    private Paint maskPaint;
    
    private String topText;

    private String bottomText;

    private Paint borderPaint;

    private Paint cornerPaint;
    
    private Paint textPaint;
    

    /**
     * Captions are read in onDraw, so they show on the next redraw; these setters don't
     * invalidate.
     */
    public void setTopText(String topText) {
        this.topText = topText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public SSFKCameraView(Context context) {
        this(context, null);
    }

    public SSFKCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSFKCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * The rectangle getters return 0 until the first onDraw has computed them.
     */
    public int getRectLeft() {
        return rectLeft;
    }

    public int getRectTop() {
        return rectTop;
    }

    public int getRectWidth() {
        return rectWidth;
    }

    public int getRectHeight() {
        return rectHeight;
    }

    private void initPaints() {
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.parseColor("#33000000"));
        
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DimenUtils.dp2px(getContext(), 1));

        cornerPaint = new Paint();
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStrokeWidth(DimenUtils.dp2px(getContext(), cornerStrokeWidth));
        cornerPaint.setColor(getResources().getColor(R.color.color_e04e3d));
        
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.LEFT);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the new bounds, which match w and h.
        viewWidth = getRight() - getLeft();
        viewHeight = getBottom() - getTop();
    }

    /**
     * Sets the aspect ratio for this view. The size of the view will be
     * measured based on the ratio calculated from the parameters. Note that the
     * actual sizes of parameters don't matter, that is, calling
     * setAspectRatio(2, 3) and setAspectRatio(4, 6) make the same result.
     * 
     * @param width
     *            Relative horizontal size
     * @param height
     *            Relative vertical size
     */
    public void setAspectRatio(int width, int height) {
        // Zero is allowed and makes onMeasure use the given sizes unchanged.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        viewWidth = width;
        viewHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
        int calculatedHeight = originalHeight;
        int calculatedWidth = originalWidth;

        // With a ratio set, the dimension that would overflow is shrunk: at 3:4 and a 1080 by 1920
        // spec, 1080 is less than 1920 * 3 / 4 = 1440, so the height becomes 1080 * 4 / 3 = 1440.
        if (viewWidth == 0 || viewHeight == 0) {
            setMeasuredDimension(calculatedWidth, calculatedHeight);
        } else {
            if (calculatedWidth < originalHeight * viewWidth / viewHeight) {
                calculatedHeight = calculatedWidth * viewHeight / viewWidth;
            } else {
                calculatedWidth = calculatedHeight * viewWidth / viewHeight;
            }
            setMeasuredDimension(calculatedWidth, calculatedHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int sidePaddingPx = DimenUtils.dp2px(getContext(), sidePadding);
        int borderOffset = DimenUtils.dp2px(getContext(), 1);
        int cornerLengthPx = DimenUtils.dp2px(getContext(), cornerLength);
        // With a 1080 by 1920 view and a 60-pixel padding, the frame is 960 wide and 768 high,
        // with its top-left at (60, 576).
        rectHeight = (int)(viewHeight * heightRatio);
        rectWidth = viewWidth - (sidePaddingPx * 2);
        // Equals sidePaddingPx, so the frame is centred horizontally.
        rectLeft = viewWidth - rectWidth - sidePaddingPx;
        rectTop = (viewHeight - rectHeight) / 2;
        rectRight = rectLeft + rectWidth;
        rectBottom = rectTop + rectHeight;

        // 绘制透明焦点取景框
        // 上
        canvas.drawRect(0, 0, viewWidth, rectTop, maskPaint);
        // 下
        canvas.drawRect(0, rectBottom, viewWidth, viewHeight, maskPaint);
        // 左
        canvas.drawRect(0, rectTop, rectLeft, rectBottom, maskPaint);
        // 右
        canvas.drawRect(rectRight, rectTop, viewWidth, rectBottom, maskPaint);

        // 绘制框
        canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, borderPaint);
        // 左上
        canvas.drawLine(rectLeft - borderOffset, rectTop, rectLeft + cornerLengthPx, rectTop, cornerPaint);
        // 右上
        canvas.drawLine(rectRight + borderOffset, rectTop, rectRight - cornerLengthPx, rectTop, cornerPaint);
        // 左下
        canvas.drawLine(rectLeft - borderOffset, rectBottom, rectLeft + cornerLengthPx, rectBottom, cornerPaint);
        // 右下
        canvas.drawLine(rectRight + borderOffset, rectBottom, rectRight - cornerLengthPx, rectBottom, cornerPaint);
        // 竖线
        // 左上
        canvas.drawLine(rectLeft, rectTop, rectLeft, rectTop + cornerLengthPx , cornerPaint);
        // 右上
        canvas.drawLine(rectRight, rectTop, rectRight, rectTop + cornerLengthPx , cornerPaint);
        // 左下
        canvas.drawLine(rectLeft, rectBottom, rectLeft, rectBottom - cornerLengthPx, cornerPaint);
        // 右下
        canvas.drawLine(rectRight, rectBottom, rectRight, rectBottom - cornerLengthPx, cornerPaint);
        // Bottom text is sized 10 dp and top text 14 dp; the shared paint's size is set each time
        // before measuring.
        if(!TextUtils.isEmpty(bottomText)){
            Rect mBounds = new Rect();
            textPaint.setTextSize(DimenUtils.dp2px(getContext(), 10));
            textPaint.getTextBounds(bottomText, 0, bottomText.length(), mBounds);
            //绘制底部的文字
            Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
            // bottom minus top is the full line height, since top is negative, so the baseline
            // sits one line height below the frame.
            int baseline = rectBottom +metricsInt.bottom -metricsInt.top;
            // x is half the view width minus half the measured text width, which centres the text.
            canvas.drawText(bottomText,this.viewWidth/2-mBounds .width()/2,baseline, textPaint);
        }
       
        if(!TextUtils.isEmpty(topText)){
            Rect mBounds = new Rect();
            textPaint.setTextSize(DimenUtils.dp2px(getContext(), 14));
            textPaint.getTextBounds(topText, 0, topText.length(), mBounds);
            //绘制顶部文字
            Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
            // Subtracting the same line height puts the baseline one line above the frame's top
            // edge.
            int baseline = rectTop -metricsInt.bottom + metricsInt.top;
            canvas.drawText(topText, this.viewWidth / 2 - mBounds.width() / 2, baseline, textPaint);
        }
       
    }
}
