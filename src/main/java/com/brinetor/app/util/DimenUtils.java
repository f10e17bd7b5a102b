/*
 * Converts between dp and pixels using the display density, and guesses a screen resolution from
 * the density value.
 */
package com.brinetor.app.util;

import android.content.Context;

public class DimenUtils {
	
	/**
	 * dp转px
	 */
	public static int dp2px(Context context,float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to nearest: 11dp at density 1.5 is
		// 16.5, plus 0.5 gives 17 px.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * px转Dp
	 */
	public static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 33 px at density 1.5 is 22.0, plus 0.5 truncates to 22 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * px转Dp
	 */
	public static int px2dp(float pxValue, Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 按屏幕密度估算分辨率，出错时返回720x1280
	 */
	public static Integer[] getScreenResolution(Context context) {
		try {
			Integer[] resolution = new Integer[2];
			float screenDensity = context.getResources().getDisplayMetrics().densityDpi;
			// 120 dpi or less gives 480x800, 160 to 239 gives 720x1280, and everything else,
			// including 121 to 159, gives 1080x1920.
			if (screenDensity <= 120) {
				resolution[0] = 480;
				resolution[1] = 800;
			} else if (screenDensity >= 160 && screenDensity < 240) {
				resolution[0] = 720;
				resolution[1] = 1280;
			} else {
				resolution[0] = 1080;
				resolution[1] = 1920;
			}
			return resolution;
		} catch (Exception e) {

		}
		// Reached only if reading the metrics throws.
		Integer[] resolution = new Integer[2];
		resolution[0] = 720;
		resolution[1] = 1280;
		return resolution;
	}

}
