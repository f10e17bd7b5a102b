/*
 * Sizes the popup at show time so that a full-height drop-down stays below its anchor. Both
 * showAsDropDown overloads call fitBelow before handing off to PopupWindow. fitBelow changes the
 * height only on Android N and later, and only while the height is still MATCH_PARENT.
 */
package com.milenor.fashionfenke.ui.view.popup;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow for the app's popups. Since Android 7 a full-height window shown as a drop-down
 * covers its anchor; this one is cut to the space below the anchor instead.
 */
public class CustomPopupWindow extends PopupWindow {

    public CustomPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAsDropDown(View anchor) {
        fitBelow(anchor);
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        fitBelow(anchor);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    private void fitBelow(View anchor) {
        // Once setHeight has run, the height is a pixel count and not MATCH_PARENT, so a later
        // show of the same window keeps the height from the first cut.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
            Rect visible = new Rect();
            anchor.getGlobalVisibleRect(visible);
            int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
            // The new height is the screen height minus the bottom of the anchor's visible area.
            // For example, a 1920 px screen with the anchor's visible bottom at 300 gives a height
            // of 1620.
            setHeight(screenHeight - visible.bottom);
        }
    }
}
