/*
 * Resizes a view in place by editing its existing layout params, and creates plain params only
 * when it has none.
 */
package com.brinetor.app.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * 控件尺寸工具: 只改宽高, 保留父布局给的 LayoutParams 类型和其它属性(margin, gravity, weight...)
 */
public class ViewUtils {

    /**
     * 设置控件宽高(像素, 或 MATCH_PARENT / WRAP_CONTENT), view 为空时不处理
     */
    public static void setViewSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        // setLayoutParams is called even after an in-place edit, so the view requests a new
        // layout.
        view.setLayoutParams(lp);
    }
}
