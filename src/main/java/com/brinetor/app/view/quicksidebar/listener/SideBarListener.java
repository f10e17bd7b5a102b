package com.brinetor.app.view.quicksidebar.listener;

/**
 * 字母索引条的触摸回调
 */
public interface SideBarListener {

    /**
     * 手指移到另一个字母上
     *
     * @param letter   字母
     * @param position 字母的序号
     * @param y        该字母中心在索引条里的纵坐标
     */
    void onLetterChanged(String letter, int position, float y);

    /**
     * 按下时 true(显示提示), 抬起时 false(隐藏提示)
     */
    void onVisibilityChanged(boolean visible);
}
