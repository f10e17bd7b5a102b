/*
 * Draws an animated loading badge: a filled circle, an icon bitmap, an inner ring and a segmented
 * spinning outer ring. Its phases are chosen by elapsedTime, which advances by 20 on each onDraw
 * and is compared against thresholds scaled by timeScale. The constructor converts dp sizes to
 * pixels and pre-scales the two bitmaps. onSizeChanged must run before drawing, because it builds
 * the rects and configures the paints. viewStatus is the handshake with the caller: 9 while
 * loading; 16 once the clock reaches 1700*timeScale, which freezes it there while the arcs keep
 * spinning; and 17, set through setViewStatus, which jumps to the closing phases. After
 * 2000*timeScale, onDraw stops invalidating and calls callback.onComplete.
 */
package cn.caltelio.sdk.wallet.ui.loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import cn.caltelio.sdk.wallet.R;
import cn.caltelio.sdk.wallet.printer.dialog.CustomDialog;

public class LoadingView extends View {

    private final Paint fillPaint = new Paint();
    private final Paint innerPaint = new Paint();
    private final Paint outerPaint = new Paint();
    private final Paint bitmapPaint = new Paint();
    private RectF innerRect;
    private RectF outerRect;
    private RectF arcRect;
    private int radius;
    private int innerStrokeWidth;
    private int outerStrokeWidth;
    private int ringGap;
    /**
     * Scales every phase boundary. The clock step stays 20 per frame, so timeScale 2 doubles the
     * number of frames in each phase.
     */
    private float timeScale;
    private long elapsedTime;
    private int fillColor;
    private int innerColor;
    private int outerColor;
    /**
     * Start angle in degrees for the outer arcs. It persists across phases, so the spin continues
     * smoothly from one phase to the next.
     */
    private float rotation = 0f;
    private float speed;
    private boolean started;
    /**
     * Called from onDraw once elapsedTime passes 2000*timeScale.
     */
    private CustomDialog.Completion callback;
    private Bitmap mainBitmap;
    private Bitmap fadeBitmap;
    private int viewStatus;

    public LoadingView(final Context context, final int radius, final int innerStrokeWidth, final int outerStrokeWidth, final int ringGap, final float timeScale, final int fillColor, final int innerColor, final int outerColor, final float speed, final CustomDialog.Completion callback) {
        super(context);
        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        this.radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, metrics);
        this.innerStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, innerStrokeWidth, metrics);
        this.outerStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, outerStrokeWidth, metrics);
        this.ringGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ringGap, metrics);
        this.timeScale = timeScale;
        this.fillColor = fillColor;
        this.innerColor = innerColor;
        this.outerColor = outerColor;
        this.speed = speed;
        this.callback = callback;
        this.mainBitmap = loadBitmap(R.mipmap.mmd_icon_common_loading_view_02);
        this.fadeBitmap = loadBitmap(R.mipmap.mmd_icon_common_loading_view_01);
        // Starts in the loading state.
        this.viewStatus = 9;

    }

    private Bitmap loadBitmap(final int id) {
        final Bitmap source = BitmapFactory.decodeResource(getResources(), id);
        // Target height is the outerRect side. For example, radius 30px and innerStrokeWidth 4px
        // give 68px, so a 136px-tall source is scaled by 0.5. The pixel fields must already be set
        // before this runs.
        final float scaleTo = (radius + innerStrokeWidth) * 2;
        final float scale = scaleTo / source.getHeight();
        return scaleBitmap(source, scale);
    }

    private Bitmap scaleBitmap(final Bitmap source, final float scale) {
        final Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private void initPaints() {
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);

        innerPaint.setColor(innerColor);
        innerPaint.setAntiAlias(true);
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStrokeWidth(innerStrokeWidth);

        outerPaint.setColor(outerColor);
        outerPaint.setAntiAlias(true);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(outerStrokeWidth);
    }

    private void layoutRings(final int width, final int height) {
        final int padding = getPaddingTop();
        final int bottomPadding = getPaddingBottom();
        final int leftPadding = getPaddingLeft();
        final int rightPadding = getPaddingRight();

        // The ring diameter is capped both by the content area and by the radius. For example,
        // radius 30, inner stroke 4, gap 6, a 200x200 view and no padding give size 60 and
        // leftOuter 70, so innerRect spans 70..130, outerRect 66..134 and arcRect 60..140.
        final int size = Math.min(
                Math.min(width - leftPadding - rightPadding, height - bottomPadding - padding),
                radius * 2);

        final int leftOuter = leftPadding + (width - leftPadding - rightPadding - size) / 2;
        final int topOuter = padding + (height - padding - bottomPadding - size) / 2;
        innerRect = new RectF(leftOuter, topOuter, leftOuter + size, topOuter + size);
        // outerRect grows by the inner stroke so that its corner matches the pre-scaled bitmap's
        // size when size equals 2*radius.
        outerRect = new RectF(leftOuter - innerStrokeWidth, topOuter - innerStrokeWidth, leftOuter + size + innerStrokeWidth, topOuter + size + innerStrokeWidth);
        arcRect = new RectF(leftOuter - (innerStrokeWidth + ringGap), topOuter - (innerStrokeWidth + ringGap), leftOuter + size + (innerStrokeWidth + ringGap), topOuter + size + (innerStrokeWidth + ringGap));
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (viewStatus == 17) {
            // started makes the jump to 1720*timeScale happen once. Setting status 17 mid-load
            // therefore skips the remaining loading phases on the next frame.
            if (!started) {//completed
                elapsedTime = (long) (1720 * timeScale);
                started = true;
            }
        }
        if (elapsedTime >= 0 && elapsedTime <= 200 * timeScale) {
            // Fades in from alpha 55 to 255 over the first 200*timeScale; with timeScale 1 and
            // elapsedTime 100, alpha is 155.
            int alpha = (int) (0 + 55 + (elapsedTime) / timeScale);
            fillPaint.setAlpha(alpha);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, fillPaint);
            bitmapPaint.setAlpha(alpha);
            if (alpha != 0) {
                // The fading bitmap is scaled in step with alpha and shifted by half the lost
                // size, so it grows from the centre of outerRect.
                Bitmap temp = scaleBitmap(fadeBitmap, alpha / 255.0f);
                float left = outerRect.left + fadeBitmap.getWidth() * ((1 - alpha / 255.0f) / 2f);
                float top = outerRect.top;
                top += ((1 - alpha / 255.0f) / 2f) * fadeBitmap.getHeight();
                canvas.drawBitmap(temp, left, top, bitmapPaint);
            }

        } else if (elapsedTime > 200 * timeScale && elapsedTime <= 1700 * timeScale) {
            fillPaint.setAlpha(255);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, fillPaint);
            bitmapPaint.setAlpha(255);
            canvas.drawBitmap(mainBitmap, outerRect.left, outerRect.top, bitmapPaint);

            if (elapsedTime > 300 * timeScale && elapsedTime <= 400 * timeScale) {
                // The inner ring fades from 155 to 255 across 300..400*timeScale.
                int alpha = (int) (155 + (elapsedTime - (300 * timeScale)) / timeScale);
                innerPaint.setAlpha(alpha);
                canvas.drawArc(innerRect, 0, 360, false, innerPaint);
            } else if (elapsedTime > 400 * timeScale && elapsedTime <= 1700 * timeScale) {
                innerPaint.setAlpha(255);
                canvas.drawArc(innerRect, 0, 360, false, innerPaint);
                if (elapsedTime > 500 * timeScale && elapsedTime <= 600 * timeScale) {
                    // The outer ring fades in the same way across 500..600*timeScale.
                    int alpha = (int) (155 + (elapsedTime - (500 * timeScale)) / timeScale);
                    outerPaint.setAlpha(alpha);
                    canvas.drawArc(arcRect, 0, 360, false, outerPaint);
                } else if (elapsedTime > 600 * timeScale && elapsedTime <= 700 * timeScale) {
                    outerPaint.setAlpha(255);
                    canvas.drawArc(arcRect, 0, 360, false, outerPaint);
                } else if (elapsedTime > 700 * timeScale && elapsedTime <= 800 * timeScale) {
                    outerPaint.setAlpha(255);
                    canvas.drawArc(arcRect, rotation, 22.5f, false, outerPaint);
                    canvas.drawArc(arcRect, rotation + 45, 22.5f, false, outerPaint);
                    canvas.drawArc(arcRect, rotation + 90, 22.5f, false, outerPaint);
                    canvas.drawArc(arcRect, rotation + 135, 22.5f, false, outerPaint);
                    canvas.drawArc(arcRect, rotation + 180, 22.5f, false, outerPaint);
                    canvas.drawArc(arcRect, rotation + 225, 22.5f, false, outerPaint);
                    canvas.drawArc(arcRect, rotation + 270, 22.5f, false, outerPaint);
                    canvas.drawArc(arcRect, rotation + 315, 22.5f, false, outerPaint);
                    // Eight short segments spin at half speed, per timeScale, before switching to
                    // four longer segments at full speed.
                    rotation = rotation + speed / (timeScale * 2);
                } else if (elapsedTime > 800 * timeScale && elapsedTime <= 1700 * timeScale) {
                    outerPaint.setAlpha(255);
                    canvas.drawArc(arcRect, rotation, 45f, false, outerPaint);
                    canvas.drawArc(arcRect, rotation + 90, 45f, false, outerPaint);
                    canvas.drawArc(arcRect, rotation + 180, 45f, false, outerPaint);
                    canvas.drawArc(arcRect, rotation + 270, 45f, false, outerPaint);
                    rotation = rotation + speed / timeScale;
                }
            }
        } else if (elapsedTime > 1700 * timeScale && elapsedTime <= 1800 * timeScale && viewStatus == 17) {
            fillPaint.setAlpha(255);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, fillPaint);
            bitmapPaint.setAlpha(255);
            canvas.drawBitmap(mainBitmap, outerRect.left, outerRect.top, bitmapPaint);

            // Closing phase: the inner ring's alpha falls toward 155 by 1800*timeScale. Entered at
            // 1720*timeScale it starts at 235.
            int alpha = (int) (155 + ((1800 * timeScale - elapsedTime)) / timeScale);
            innerPaint.setAlpha(alpha);
            canvas.drawArc(innerRect, 0, 360, false, innerPaint);

            outerPaint.setAlpha(255);
            canvas.drawArc(arcRect, rotation, 45f, false, outerPaint);
            canvas.drawArc(arcRect, rotation + 180, 45f, false, outerPaint);
            rotation = rotation + speed / timeScale;
        } else if (elapsedTime > 1800 * timeScale && elapsedTime <= 2000 * timeScale && viewStatus == 17) {
            // Alpha falls from 200 to 0 while the radius shrinks linearly to 0. With timeScale 1
            // and elapsedTime 1900, alpha is 100 and the radius is half.
            int alpha = (int) (2000 - (elapsedTime) / timeScale);
            int radiusAcc = (int) (radius * (2000 * timeScale - elapsedTime) / (200 * timeScale));
            fillPaint.setAlpha(alpha);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radiusAcc, fillPaint);
            bitmapPaint.setAlpha(alpha);
            // Skips the bitmap at alpha 0, which would otherwise be scaled to zero size.
            if (alpha != 0) {
                Bitmap temp = scaleBitmap(fadeBitmap, alpha / 255.0f);
                float left = outerRect.left + fadeBitmap.getWidth() * ((1 - alpha / 255.0f) / 2f);
                float top = outerRect.top;
                top += ((1 - alpha / 255.0f) / 2f) * fadeBitmap.getHeight();
                canvas.drawBitmap(temp, left, top, bitmapPaint);
            }
        }
        // When the status is not 17, reaching 1700*timeScale switches to 16. Below that the status
        // is held at 9.
        if (elapsedTime > 0 && elapsedTime < 1700 * timeScale) {//loading process
            viewStatus = 9;
        } else if (elapsedTime >= 1700 * timeScale && viewStatus != 17) {//need pending
            viewStatus = 16;
        }
        // Status 16 freezes the clock, yet frames keep being invalidated, so the spin phase
        // repeats until setViewStatus(17).
        if (viewStatus != 16) {
            elapsedTime += 20;
        }
        // Redraws continue up to 2000*timeScale; past it the callback fires instead of the next
        // frame.
        if (elapsedTime <= 2000 * timeScale) {
            invalidate();
        } else {
            callback.onComplete();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The minimum size fits the radius, both strokes and the gap on each side, plus padding.
        int minWidth = (radius + innerStrokeWidth + outerStrokeWidth + ringGap) * 2
                + getPaddingLeft() + getPaddingRight();
        int minHeight = (radius + innerStrokeWidth + outerStrokeWidth + ringGap) * 2
                + getPaddingTop() + getPaddingBottom();

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        final int width;
        final int height;

        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(minWidth, widthSize);
        } else {
            width = minWidth;
        }

        // An exact width also forces the height to heightSize, whatever the height mode.
        if (heightMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(minHeight, heightSize);
        } else {
            height = minHeight;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutRings(w, h);
        // The paints depend only on constructor values, but they are set here together with the
        // layout before the first drawn frame.
        initPaints();
        invalidate();
    }

    public void setViewStatus(int viewStatus) {
        this.viewStatus = viewStatus;
    }
}
