/*
 * Describes one area to highlight: a target view, a shape code and optional pixel offsets. Its
 * bounds and radius are read from the view's current layout on every call, so they reflect where
 * the view is at that moment.
 */
package com.milenor.fashionfenke.ui.view.widget.guide;

import android.graphics.RectF;
import android.view.View;

import com.brinetor.app.util.Logger;

public class GuideHole {
    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_RECT = 1;
    public static final int SHAPE_OVAL = 2;

    private View view;
    private int shape;
    private int offsetX;
    private int offsetY;

    public GuideHole(View view, int shape) {
        this.view = view;
        this.shape = shape;
    }
    public GuideHole(View view, int shape,int offsetX,int offsetY) {
        this.view = view;
        this.shape = shape;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * The radius is half the smaller side and ignores the offsets: an 80x50 view gives 25. Without
     * a view it is 0.
     */
    public int getRadius() {
        if (view != null) {
            return Math.min(view.getWidth(), view.getHeight()) / 2;
        }
        return 0;
    }

    public RectF getBounds() {
        // A new RectF is returned on each call, so callers may shift it freely. It stays empty
        // when there is no view.
        RectF rectF = new RectF();
        if (view != null) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            // Window position plus offset. A view at (100,300) of size 80x50 with offset (0,-10)
            // gives bounds (100,290,180,340).
            rectF.left = location[0]+offsetX;
            rectF.top = location[1]+offsetY;
            Logger.log("lsj","location[0]=="+location[0]+">>>location[1]=="+location[1]+">>mHole.getWidth()=="+view.getWidth()+">>mHole.getHeight()=="+view.getHeight());
            rectF.right = location[0] + offsetX + view.getWidth();
            rectF.bottom = location[1] + offsetY + view.getHeight();
        }
        return rectF;
    }

    public int getShape() {
        return shape;
    }
}
