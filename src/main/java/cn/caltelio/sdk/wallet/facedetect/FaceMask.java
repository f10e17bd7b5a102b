package cn.caltelio.sdk.wallet.facedetect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.qq.e.track.DetectionFrame;

/**
 * 预览上的人脸框: 按检测帧给出的人脸位置 (占预览的比例) 画框, 前置相机左右镜像
 */
public class FaceMask extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF drawRect = new RectF();
    private RectF facePos;
    private boolean frontal;

    public FaceMask(Context context) {
        this(context, null);
    }

    public FaceMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#2f7cf6"));
    }

    public void setFrontal(boolean frontal) {
        this.frontal = frontal;
    }

    /**
     * A null frame, or a frame without a face, clears the box.
     */
    public void setFaceInfo(DetectionFrame frame) {
        facePos = (frame == null || frame.getFaceInfo() == null) ? null : frame.getFacePos();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (facePos == null) {
            return;
        }
        float left = frontal ? 1 - facePos.right : facePos.left;
        float right = frontal ? 1 - facePos.left : facePos.right;
        drawRect.set(left * getWidth(), facePos.top * getHeight(), right * getWidth(), facePos.bottom * getHeight());
        canvas.drawRect(drawRect, paint);
    }
}
