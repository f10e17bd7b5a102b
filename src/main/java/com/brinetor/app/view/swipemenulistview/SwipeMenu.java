/*
 * Holds one row's context and the ordered list of buttons a SwipeMenuCreator adds. List order is
 * the order in which SwipeMenuLayout lays out the buttons and the index reported when one is
 * clicked.
 */
package com.brinetor.app.view.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行列表项的侧滑菜单, 由 SwipeMenuCreator 往里添加按钮
 */
public class SwipeMenu {

    private final Context context;
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the field itself, so items added through this list change the menu.
        return menuItems;
    }
}
