/*
 * Draws a dashed line along the top edge of the view, or along its left edge when the orientation
 * is vertical. Color, stroke width and orientation are read once from XML attributes at
 * construction, falling back to black, 2 pixels and horizontal.
 */
package com.milenor.fashionfenke.ui.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.milenor.fashionfenke.R;

/**
 * 虚线布局
 * 
 * 
 */
public class DashedLineView extends View {

	private Paint paint = null;
	private Path path = null;
	private PathEffect effects = null;

	private int color;
	private int strokeWidth;
	private int orientation;
	private static final int DEFAULT_COLOR = Color.parseColor("#ff000000");
	private static final int DEFAULT_STROKE_WIDTH = 2;
	public static final int ORIENTATION_HORIZONTAL = 0;
	public static final int ORIENTATION_VERTICAL = 1;

	public DashedLineView(Context context) {
		super(context, null);
		setCustomAttributes(null);
	}

	public DashedLineView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		setCustomAttributes(attrs);
	}

	public DashedLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomAttributes(attrs);
	}

	/**
	 * 读取用户自定义属性值
	 * 
	 * @param attrs
	 */
	private void setCustomAttributes(AttributeSet attrs) {
		// Attributes are read by index 0, 1 and 2 of the styleable, as color, stroke width in
		// pixels and orientation; any that are absent take the defaults.
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.dashedline);
		color = array.getColor(0, DEFAULT_COLOR);
		strokeWidth = array.getDimensionPixelOffset(1, DEFAULT_STROKE_WIDTH);
		orientation = array.getInt(2, ORIENTATION_HORIZONTAL);

		paint = new Paint();
		path = new Path();
		paint.setStyle(Paint.Style.STROKE); // 设置非填充
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(color);
		paint.setAntiAlias(true);

		// Recycling hands the TypedArray back for reuse, so it must not be read after this point.
		array.recycle();
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		path.moveTo(0, 0);
		if (orientation == ORIENTATION_VERTICAL) {
			path.lineTo(0, getHeight());
		} else {
			path.lineTo(getWidth(), 0);
		}
		// The dash pattern is 5 pixels on and 5 off, repeated, with a phase of 1 that shifts where
		// the first dash starts.
		effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		paint.setPathEffect(effects);
		canvas.drawPath(path, paint);
	}
}
