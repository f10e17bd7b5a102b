package com.milenor.fashionfenke.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

/**
 * 可以自动适配宽度进行显示
 */
public class AutoFitTextureView extends TextureView {

	/**
	 * Zero in either ratio field means no ratio is set, and onMeasure then uses the full measure
	 * spec size.
	 */
	private int ratioWidth = 0;
	private int ratioHeight = 0;

	public AutoFitTextureView(Context context) {
		this(context, null);
	}

	public AutoFitTextureView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoFitTextureView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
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
		// Zero is accepted and turns the ratio off again, so only negative values are rejected.
		if (width < 0 || height < 0) {
			throw new IllegalArgumentException("Size cannot be negative.");
		}
		ratioWidth = width;
		ratioHeight = height;
		requestLayout();
	}

	/**
	 * Shrinks whichever side would overflow so the ratio fits inside the spec. Example: a
	 * 1080x1920 spec with ratio 3:4 needs 1920*3/4 = 1440 wide, which exceeds 1080, so the result
	 * is 1080x1440.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		if (0 == ratioWidth || 0 == ratioHeight) {
			setMeasuredDimension(width, height);
		} else {
			// Integer division truncates, so the result can be a pixel short of the exact ratio.
			if (width < height * ratioWidth / ratioHeight) {
				setMeasuredDimension(width, width * ratioHeight / ratioWidth);
			} else {
				setMeasuredDimension(height * ratioWidth / ratioHeight, height);
			}
		}
	}

}
