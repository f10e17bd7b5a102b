/*
 * Reveals an image from left to right in steps, then calls a listener when the reveal is done. A
 * caller sets the drawable and the target width, then calls startAnimation. startAnimation scales
 * the drawable into a bitmap and runs a handler loop that widens the revealed part and redraws
 * every 50 ms. onDraw crops the bitmap to the revealed width and draws it horizontally centered.
 */
package com.milenor.fashionfenke.ui.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;

/**
 * 每次显示一定的宽度,然后在中间显示
 */
public class FromLeftToRightView extends View {
	private Handler handler;
	private int width, height; // 宽高
	private float scale = 0.5f; // 缩放比例
	/**
	 * Pixels of the bitmap shown so far; each tick adds stepSize, and the total is clamped to the
	 * bitmap width.
	 */
	int revealWidth = 0;
	int stepSize = 20; // 每一次显示的宽度像素
	Bitmap sourceBitmap; // 用来进行显示的Bitmap
	private Drawable drawable;
	private Timer timer;
	private AnimationStopListener stopListener;

	public void setAnimationStopListener(AnimationStopListener stopListener) {
		this.stopListener = stopListener;
	}

	public FromLeftToRightView(Context context) {
		this(context, null);
	}

	public FromLeftToRightView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean finished = false;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (sourceBitmap != null && revealWidth > 0) {
			// Once finished, the whole bitmap is drawn whatever revealWidth holds; a new cropped
			// copy is made for each frame and recycled after drawing.
			Bitmap b = Bitmap.createBitmap(sourceBitmap, 0, 0,
					finished ? sourceBitmap.getWidth() : revealWidth, sourceBitmap.getHeight());// 需要显示的宽度
			int widthView = getWidth();
			// The image is drawn only when the view is wider than the bitmap, and it is offset by
			// half of the spare width.
			if (widthView > sourceBitmap.getWidth()) {
				canvas.drawBitmap(b, (widthView - sourceBitmap.getWidth()) / 2,
						0, null);
			}
			b.recycle();
		}
	}

	public Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * scale),
				(int) (drawable.getIntrinsicHeight() * scale));
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 开始动画
	 */
	public void startAnimation() {
		// setDrawable and setWidth must come first; scale maps the drawable's intrinsic width onto
		// the requested width, for example 300 over 600 gives 0.5.
		scale = width * 1.0f / drawable.getIntrinsicWidth();
		sourceBitmap = drawableToBitmap(drawable);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 291) {
					// With stepSize 20 and a 50-pixel bitmap, the ticks show 20, then 40, then 50
					// after clamping; the next tick finds the full width, resets revealWidth and
					// sends the finish message instead of redrawing.
					if (revealWidth >= sourceBitmap.getWidth()) {// 说明显示完毕
						revealWidth = stepSize;
						handler.sendEmptyMessage(564);
					} else {
						revealWidth += stepSize;
						if (revealWidth >= sourceBitmap.getWidth()) {
							revealWidth = sourceBitmap.getWidth();
						}
						invalidate();// 重新进行绘画
						handler.sendEmptyMessageDelayed(291, 50);// 延时50ms
					}
				} else if (msg.what == 564) {
					finished = true;
					if (stopListener != null)
						stopListener.onAnimationStop();
				}
			}
		};
		// The first tick goes through post, so it runs on the view's message queue.
		post(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(291);
			}
		});
	}

	/**
	 * 设置宽度
	 * 
	 * @param width
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * 设置高度
	 * 
	 * @param height
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * 设置图片
	 * 
	 * @param resId
	 */
	public void setDrawable(int resId) {
		Drawable drawable = getResources().getDrawable(resId);
		setDrawable(drawable);
	}

	/**
	 * Only valid after startAnimation has created sourceBitmap.
	 */
	public int getDrawableHeight() {
		return sourceBitmap.getHeight();
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	/**
	 * 显示隐藏动画停止的回调接口
	 */
	public interface AnimationStopListener {
		public void onAnimationStop();
	}

}
