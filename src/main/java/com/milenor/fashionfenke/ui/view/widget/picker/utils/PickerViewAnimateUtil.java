/*
 * Maps a gravity and a direction to a slide animation resource, or to -1 when none applies.
 */
package com.milenor.fashionfenke.ui.view.widget.picker.utils;

import android.view.Gravity;

import com.milenor.fashionfenke.R;

public class PickerViewAnimateUtil {

    private static final int INVALID = -1;

    /**
     * Get default animation resource when信息框出现消失
     *
     * @param gravity
     * @param isInAnim
     * @return
     */
    public static int getAnimationResource(int gravity, boolean isInAnim) {
        // Only the exact value Gravity.BOTTOM has animations; any other value, including BOTTOM
        // combined with other flags, returns INVALID.
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnim ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
        }
        return INVALID;
    }
}
