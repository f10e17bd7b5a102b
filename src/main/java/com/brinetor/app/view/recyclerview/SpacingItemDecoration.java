/*
 * Passes both spacings, the color and the edge space straight to GridDividerDecoration, adding no
 * behaviour of its own.
 */
package com.brinetor.app.view.recyclerview;

/**
 * 网格间距，外圈另留 edgeSpace。
 */
public class SpacingItemDecoration extends GridDividerDecoration {

    public SpacingItemDecoration(int horizontalSpace, int verticalSpace, int color, int edgeSpace) {
        super(horizontalSpace, verticalSpace, color, edgeSpace);
    }
}
