/*
 * Sorts or compares camera Size values by pixel count, so callers can pick the smallest or largest
 * available size.
 */
package com.milenor.fashionfenke.ui.activitys.camera2;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Size;

import java.util.Comparator;

/**
 * Orders sizes by their area (width * height).
 */
public class SizeAreaComparator implements Comparator<Size> {
	
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public int compare(Size s1, Size s2) {
		return compareArea(s1, s2);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public int compareArea(Size s1, Size s2) {
		// Widths are widened to long before multiplying, because for example 50000 * 50000 would
		// overflow int; signum then reduces the long difference to -1, 0 or 1.
		return Long.signum((long) s1.getWidth() * s1.getHeight() - (long) s2.getWidth() * s2.getHeight());
	}
}
