/*
 * Thin wrapper around GuideBuilder. It forwards setup calls and shows the guide after a delay
 * through a Handler, always with tap-to-dismiss turned off. A static check reads a per-index flag
 * from SharedPreferences to decide whether a guide is still due.
 */
package com.milenor.fashionfenke.ui.view.widget.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

public class NewbieGuide {
    private static final String PREF_NAME = "newbie_guide";
    private GuideBuilder builder;
    private Activity activity;

    public NewbieGuide(Activity activity) {
        builder = new GuideBuilder(activity);
        this.activity = activity;
    }

    /**
     * 设置半透明层视图。
     */
    public NewbieGuide setGuideView(GuideView guideView) {
        if (builder != null) {
            builder.setGuideView(guideView);
        }
        return this;
    }

    /**
     * 设置将要进行高亮的视图
     */
    public NewbieGuide addHole(View view, int shape) {
        this.builder.addHole(view, shape);
        return this;
    }

    public NewbieGuide addHoleWithOffset(View view, int shape,int offsetX,int offsetY) {
        this.builder.addHoleWithOffset(view, shape,offsetX,offsetY);
        return this;
    }

    public void show() {
        showDelayed(0);
    }

    public void dismiss() {
        if (builder != null) {
            builder.dismiss();
        }
    }

    public void showDelayed(int delay) {
        // new Handler() binds to the calling thread's Looper, so this must run on such a thread,
        // normally the main one. A delay can give the highlighted views time to be laid out before
        // setDate checks their size.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Touches on the overlay never close a guide shown this way; it closes only
                // through dismiss, including any button added through GuideBuilder.
                builder.setCancelOnTouch(false).show();
            }
        }, delay);
    }

    public void showDelayedWithListener(int delay,GuideBuilder.GuideListener guideListener){
        // The listener is set before the post, so show's onShow call reaches it.
        builder.setListener(guideListener);
        showDelayed(delay);
    }

    public static boolean shouldShowGuide(Activity activity,int index) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The key is the prefix plus the index, for example "newbie_guide3", and it reads as true
        // until something stores false under it.
        return sharedPreferences.getBoolean(PREF_NAME+index, true);
    }
}
