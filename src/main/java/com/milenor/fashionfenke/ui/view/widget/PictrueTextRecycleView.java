/*
 * A ListView that installs its own scroll listener in the constructor, which only logs
 * scroll-state changes and the current scroll offset.
 */
package com.milenor.fashionfenke.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.brinetor.app.util.Logger;

public class PictrueTextRecycleView extends ListView {

    /**
     * 创建一个新的实例 PictrueTextRecycleView.
     * 
     * @param context
     */
    public PictrueTextRecycleView(Context context){
        this(context, null);
    }

    /**
     * 创建一个新的实例 PictrueTextRecycleView.
     * 
     * @param context
     * @param attrs
     */
    public PictrueTextRecycleView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public PictrueTextRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // AbsListView keeps a single scroll listener, so a caller setting its own replaces this
        // logging one.
        setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Logger.log("lsj", "onScrollStateChanged>>>>>>>>>>>>>>>>>>"+scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Logger.log("lsj", "onScroll>>>>>>>>>>>>>>>>>>"+getScrollY());
            }
        });
    }
}
