/*
 * Draws one of several shapes in a single fill color: a rectangle or circle with a 2-pixel gray
 * outline, or a filled circle inside a gray outer ring, while the DRAWABLE mode draws nothing. The
 * shape size comes from the view's laid-out size whenever it changes, or from setWidthHeiht, and
 * the circle radii come from the two circle setters. setParam applies mode, color and size and
 * then redraws, while setGraph and setColor alone leave the view as it was until something else
 * invalidates it.
 */
package com.milenor.fashionfenke.ui.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义矩形或圆形显示
 */
public class CustomRectAndCircleView extends View {
	/**
	 * Both circle modes draw the gray outline at this radius and the colored fill 2 pixels
	 * smaller, so the default 15 leaves a 13-pixel fill.
	 */
	private int radius = 15; // 内圆半径
	private int outerRadius = 30; // 外圆半径
	/**
	 * Size of the area that shapes fill or are centered in; onSizeChanged overwrites both with the
	 * real view size, so values from setWidthHeiht last only until the next resize.
	 */
	private int shapeWidth = radius; // 矩形的宽
	private int shapeHeight = radius; // 矩形的高
	private Paint fillPaint; // 填充的画笔
	private Paint strokePaint; // 边框的画笔
	private Paint dubleCirclePaint; // 双圆画笔
	private GRAPH graph = GRAPH.RECT; // 默认为矩形类型
	private int color = Color.BLACK; // 用户自定义的颜色
	private Bitmap bitmap;
	private Paint bitmapPaint;

	public enum GRAPH {
		RECT,
		// 矩形,
		CIRCLE,
		// 单圆,
		DUBELCIRCLE,
		// 双层圆,
		DRAWABLE
		// 图片
	}

	public void setGraph(GRAPH graph) {
		this.graph = graph;
	}

	public CustomRectAndCircleView(Context context) {
		this(context, null);
	}

	public CustomRectAndCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.shapeWidth = getRight() - getLeft();
		this.shapeHeight = getBottom() - getTop();
	}

	/**
	 * 实例化画笔
	 */
	private void initPaints() {
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Style.FILL);
		fillPaint.setColor(color);
		// 初始化双层圆的paint
		dubleCirclePaint = new Paint();
		dubleCirclePaint.setColor(Color.GRAY);
		dubleCirclePaint.setAntiAlias(true);
		dubleCirclePaint.setStyle(Style.STROKE);
		dubleCirclePaint.setStrokeWidth(2);
		// stroke
		strokePaint = new Paint();
		strokePaint.setColor(Color.GRAY);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Style.STROKE);
		strokePaint.setStrokeWidth(2);
		// 加载图片
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		switch (graph) {
		case RECT:
			// 用矩形进行绘画
			canvas.drawRect(0, 0, shapeWidth, shapeHeight, strokePaint);
			// The fill is inset by 2 on every side so the gray 2-pixel stroke drawn first stays
			// visible as a border; for a 40 by 20 shape the fill spans 2 to 38 by 2 to 18.
			canvas.drawRect(2, 2, shapeWidth - 2, shapeHeight - 2, fillPaint);
			break;
		case CIRCLE:
			// 用单圆进行绘画
			canvas.drawCircle(shapeWidth / 2, shapeHeight / 2, radius,
					strokePaint);
			// Centers use integer division, so a 45-pixel width puts the center at 22.
			canvas.drawCircle(shapeWidth / 2, shapeHeight / 2, radius - 2,
					fillPaint);
			break;
		// The outer ring at outerRadius, 30 by default, is a gray outline only; inside it the
		// shape is drawn the same way as in the single-circle case.
		case DUBELCIRCLE:
			// 用双层圆进行绘画
			// 绘制灰色外圆
			canvas.drawCircle(shapeWidth / 2, shapeHeight / 2, outerRadius,
					dubleCirclePaint);
			// 灰色边框
			canvas.drawCircle(shapeWidth / 2, shapeHeight / 2, radius,
					strokePaint);
			// 彩色小圆
			canvas.drawCircle(shapeWidth / 2, shapeHeight / 2, radius - 2,
					fillPaint);
			break;
		case DRAWABLE:
			break;
		}
	}

	/**
	 * Sets both radii and redraws at once.
	 */
	public void setDoubleCircle(int outerRadius, int radius) {
		this.outerRadius = outerRadius;
		this.radius = radius;
		invalidate();
	}

	/**
	 * 设置单圆的半径
	 * 
	 * @param radius
	 */
	public void setSingleCircle(int radius) {
		this.radius = radius;
		invalidate();
	}

	/**
	 * 设置用户自定义的颜色 在调用此方法后需要进行重新onDraw
	 * 
	 * @param color
	 */
	public void setColor(int color) {
		this.color = color;
		fillPaint.setColor(this.color);
	}

	/**
	 * 设置传入的shape宽和高
	 * 
	 * @param width
	 * @param height
	 */
	public void setWidthHeiht(int width, int height) {
		this.shapeWidth = width;
		this.shapeHeight = height;
	}

	/**
	 * 设置类型和颜色
	 * 
	 * @param graph
	 * @param color
	 */
	public void setParam(GRAPH graph, int color, int width, int height) {
		// Mode, color and size are applied first and the view is invalidated once, so all three
		// show up in the same frame.
		setGraph(graph);
		setColor(color);
		setWidthHeiht(width, height);
		invalidate();
	}

	/**
	 * 设置默认类型和颜色--矩形
	 * 
	 * @param color
	 * @param width
	 * @param height
	 */
	public void setParam(int color, int width, int height) {
		setParam(GRAPH.RECT, color, width, height);
	}
}
