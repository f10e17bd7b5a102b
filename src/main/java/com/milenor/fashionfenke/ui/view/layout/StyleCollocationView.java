/*
 * Wraps an inflated list layout whose ListView is fed by a StyleAdapter created once in the
 * constructor, and callers push style entries into it through setStyleData.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.FirstHome;
import com.milenor.fashionfenke.ui.adapter.StyleAdapter;

import java.util.List;

public class StyleCollocationView extends RelativeLayout {
    
    private StyleAdapter adapter;
    private ListView     productList;
    
    public StyleCollocationView(Context context) {
        this(context, null);
    }
    
    public StyleCollocationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public StyleCollocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_style_collocation, this);
        productList = findViewById(R.id.recycRecent);
        adapter = new StyleAdapter(getContext());
        productList.setAdapter(adapter);
    }
    
    /**
     * Null or empty input returns early, so the adapter keeps the styles it showed before instead
     * of being cleared.
     */
    public void setStyleData(List<FirstHome.FirstHomeBean.StyleBean> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        adapter.setStyles(data);
    }
}
