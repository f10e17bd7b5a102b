/*
 * Disables a view at once and enables it again after delayMillis. It does this by reposting the
 * same Runnable, which toggles the view's state each time it runs. A view that is already disabled
 * is simply enabled right away.
 */
package com.milenor.fashionfenke.util;

import android.os.Handler;
import android.view.View;

/**
 * 将可用的View暂时设为不可用，delayMillis 后恢复可用
 */
public class ViewEnableTimer {

    public static void startEnablePulse(final View view, final long delayMillis) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(view.isEnabled()) {
                    view.setEnabled(false);
                    // The second run finds the view disabled and enables it, which ends the cycle.
                    view.postDelayed(this, delayMillis);
                } else {
                    view.setEnabled(true);
                }
            }
        });
    }

}
