/*
 * RelativeLayout subclass with only the two standard constructors, so it adds no behaviour beyond
 * giving layouts a distinct type.
 */
package com.brinetor.app.view.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 页面顶部栏的容器(左按钮 button_left、标题 top_title、右按钮 button_right 由 ViewHelper 按 id 查找)
 */
public class TopBarView extends RelativeLayout {

    public TopBarView(Context context) {
        super(context);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
