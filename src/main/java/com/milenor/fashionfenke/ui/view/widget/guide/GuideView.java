/*
 * Semi-transparent overlay that cuts see-through shapes around the highlighted views. setDate
 * joins all hole bounds into one union rectangle and fills a bitmap of that size with the mask
 * color. onDraw clears each hole's shape from the bitmap and draws the bitmap at the union's
 * position. It then strokes a wide border of mask color around the union so the rest of the screen
 * is dimmed. setDate must run before the first draw, and recycle only once the view is going away.
 */
package com.milenor.fashionfenke.ui.view.widget.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.milenor.fashionfenke.MyApplication;
import com.brinetor.app.util.Logger;

import java.util.List;

public class GuideView extends RelativeLayout {

    private List<GuideHole> holes;

    /**
     * The largest distance from the union rectangle to any screen edge, used as the stroke width
     * so the border reaches every edge.
     */
    private float borderWidth;

    /**
     * ARGB black with alpha 0xb2, which is 178 of 255.
     */
    private int maskColor = 0xb2000000;

    private Paint paint;

    private PorterDuffXfermode clearMode;

    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    /**
     * The smallest rectangle, in window coordinates, that holds every hole. setDate never resets
     * it, so later calls only grow it.
     */
    private RectF unionRect;

    public GuideView(Context context) {
        super(context);
        initPaint();
    }

    public GuideView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
    }

    public GuideView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        initPaint();
    }

    private void initPaint() {
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(maskColor);
        paint.setMaskFilter(new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.INNER));
        unionRect = new RectF();
        // Clickable so touches on the overlay do not reach the views beneath it.
        // setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default.
        setClickable(true);
        setWillNotDraw(false);
    }

    public void setDate(List<GuideHole> holes) {
        this.holes = holes;
        if (this.holes != null && !this.holes.isEmpty()) {
            for (GuideHole hole : this.holes) {
                // An empty RectF takes the first hole's bounds as they are, so the union starts
                // from the first hole.
                unionRect.union(hole.getBounds());
            }
        }
        // Screen width is taken from screenMinSide and height from screenMaxSide. On a 1080x1920
        // screen with union (100,290,180,340) this gives max(100, 290, 900, 1580) = 1580.
        borderWidth = Math.max(Math.max(unionRect.left, unionRect.top), Math.max(MyApplication.screenMinSide - unionRect.right, MyApplication.screenMaxSide - unionRect.bottom));
        // A zero-size union means the highlighted views are not laid out yet, so this throws
        // instead of building the mask.
        if (unionRect.width() > 0 && unionRect.height() > 0) {
            bitmap = Bitmap.createBitmap((int) unionRect.width(), (int) unionRect.height(), Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            bitmapCanvas.drawColor(maskColor);
        } else {
            bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            throw new UnsupportedOperationException("需要高亮的view尚未加载完，请调整适当的时机或者延迟");
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (holes != null && holes.size() > 0) {
            // CLEAR mode makes every pixel the hole shapes cover transparent in the mask bitmap.
            paint.setXfermode(clearMode);
            paint.setStyle(Paint.Style.FILL);
            for (GuideHole hole : holes) {
                RectF rectF = hole.getBounds();
                // Moves the hole from window coordinates into bitmap coordinates, whose origin is
                // the union's top-left corner.
                rectF.offset(-unionRect.left,-unionRect.top);
                switch (hole.getShape()) {
                    case GuideHole.SHAPE_CIRCLE:
                        Logger.log("lsj","onDraw==rectF.centerX()=="+rectF.centerX()+">>rectF.centerY()=="+rectF.centerY()+">>hole.getRadius()="+hole.getRadius());
                        bitmapCanvas.drawCircle(rectF.centerX(), rectF.centerY(), hole.getRadius(), paint);
                        break;
                    case GuideHole.SHAPE_RECT:
                        bitmapCanvas.drawRect(rectF, paint);
                        break;
                    case GuideHole.SHAPE_OVAL:
                        bitmapCanvas.drawOval(rectF, paint);
                        break;
                }
            }
            canvas.drawBitmap(bitmap, unionRect.left, unionRect.top, null);
            paint.setXfermode(null);
            paint.setStyle(Paint.Style.STROKE);
            // The stroke is centered on the rectangle's edge. Growing the rectangle by half the
            // width puts the stroke's inner edge on the union, and the extra 0.1 closes any seam
            // between them.
            paint.setStrokeWidth(borderWidth+0.1f);
            canvas.drawRect(expandRect(unionRect), paint);
        }
    }

    /**
     * Grows each side by half of borderWidth. With borderWidth 1580, a left edge of 100 becomes
     * -690.
     */
    private RectF expandRect(RectF rectF) {
        RectF bounds = new RectF();
        bounds.left = rectF.left - borderWidth / 2;
        bounds.top = rectF.top - borderWidth / 2;
        bounds.right = rectF.right + borderWidth / 2;
        bounds.bottom = rectF.bottom + borderWidth / 2;
        return bounds;
    }

    public void recycle() {
        // onDraw draws this bitmap, so recycle must only follow removal of the view, as
        // GuideBuilder.dismiss does.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
