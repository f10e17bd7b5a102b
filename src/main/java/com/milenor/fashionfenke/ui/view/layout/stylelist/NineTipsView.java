/*
 * Shows a tip bubble with text and an optional "recognise" button, inflated from a fixed layout.
 * setBackgroundRes swaps the bubble background and then, after layout, resizes the bubble's height
 * to fit the text.
 */
package com.milenor.fashionfenke.ui.view.layout.stylelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.brinetor.app.util.ViewUtils;

public class NineTipsView extends RelativeLayout
{

    private RelativeLayout tipsLayout;
    private TextView       tipsText;

    public NineTipsView(Context context) {
        this(context, null);
    }

    public NineTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_nine_tips, this);
        tipsLayout = (RelativeLayout) findViewById(R.id.layout_tips);
        tipsText = (TextView) findViewById(R.id.tip_content);
    }

    /**
     * Showing the button and attaching its listener happen together, so the button is visible only
     * once it has a click handler.
     */
    public void setRecogniseListener (OnClickListener listener){
        findViewById(R.id.btn_recognise).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_recognise).setOnClickListener(listener);
    }

    public void hideRecogniseButton(){
        findViewById(R.id.btn_recognise).setVisibility(View.GONE);
    }

    public void setTipsContent(String content){
        tipsText.setText(content);
    }

    public void setBackgroundRes(int resId){
        tipsLayout.setBackgroundResource(resId);
        // The resize is posted so that it runs after a layout pass, when the measured sizes are
        // available. For example, text 40px high with 10px top padding gives a 60px bubble, which
        // assumes equal top and bottom padding.
        tipsLayout.post(new Runnable() {
            @Override
            public void run() {
                int textHeight = tipsText.getMeasuredHeight();
                int padding = tipsText.getPaddingTop();
                ViewUtils.setViewSize(tipsLayout, tipsLayout.getMeasuredWidth(), textHeight+padding*2);
            }
        });


    }

}
