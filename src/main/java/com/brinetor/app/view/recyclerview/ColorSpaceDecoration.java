/*
 * Paints the gap around each RecyclerView child in one colour. Subclasses set the gap sizes in
 * getItemOffsets, and onDraw fills the four strips between each child's decorated bounds and its
 * margin box, beneath the items.
 */
package com.brinetor.app.view.recyclerview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 把子项四周留出的间距涂成一种颜色；透明色时不画。
 */
abstract class ColorSpaceDecoration extends RecyclerView.ItemDecoration {

    /**
     * The fill colour for every strip; its alpha decides whether onDraw draws anything.
     */
    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();

    ColorSpaceDecoration(int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A fully transparent colour skips drawing altogether, so the gaps stay as spacing only.
        if (Color.alpha(paint.getColor()) == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The decorated bounds include the item offsets and margins, i.e. the outer edge of
            // the gap.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Translation is added to both rectangles so the painted gap follows an item while it
            // animates.
            float dx = child.getTranslationX();
            float dy = child.getTranslationY();
            float left = bounds.left + dx, top = bounds.top + dy, right = bounds.right + dx, bottom = bounds.bottom + dy;
            // The margin box: the child's edges pushed out by its margins; the gap lies between
            // this box and the decorated bounds.
            float childLeft = child.getLeft() - lp.leftMargin + dx;
            float childTop = child.getTop() - lp.topMargin + dy;
            float childRight = child.getRight() + lp.rightMargin + dx;
            float childBottom = child.getBottom() + lp.bottomMargin + dy;
            // Top and bottom strips span the full width; the left and right strips below cover
            // only the child's height, so no corner is painted twice.
            c.drawRect(left, top, right, childTop, paint);
            c.drawRect(left, childBottom, right, bottom, paint);
            c.drawRect(left, childTop, childLeft, childBottom, paint);
            c.drawRect(childRight, childTop, right, childBottom, paint);
        }
    }
}
