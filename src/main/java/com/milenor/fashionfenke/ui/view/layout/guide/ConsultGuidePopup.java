/*
 * Inflates the consult guide layout without a parent and keeps its GuideView, tips button and
 * arrow image. The caller places the GuideView obtained from getGuideView, feeds it holes through
 * setGuideData and positions the arrow with updateArrowPosition. Taps on either button are
 * reported to the listener set through setConsultListener.
 */
package com.milenor.fashionfenke.ui.view.layout.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.widget.guide.GuideHole;
import com.milenor.fashionfenke.ui.view.widget.guide.GuideView;
import com.milenor.fashionfenke.util.ScreenUtil;

import java.util.List;

/**
 * Guide overlay that points at the consult entry.
 */
public class ConsultGuidePopup implements View.OnClickListener {
    
    private Context         context;
    private GuideView       guideView;
    private OnItemActionListener listener;
    private ImageView       imageView;
    private TextView        tipsButton;
    
    public void setConsultListener(OnItemActionListener listener) {
        this.listener = listener;
    }
    
    public ConsultGuidePopup(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_guide_consult, null);
        guideView = contentView.findViewById(R.id.rootView);
        // Top padding shifts the content down by the status bar height.
        guideView.setPadding(0, ScreenUtil.getStatusBarHeight(context), 0, 0);
        tipsButton = contentView.findViewById(R.id.btn_tips);
        imageView = contentView.findViewById(R.id.img_consult);
        tipsButton.setOnClickListener(this);
        contentView.findViewById(R.id.i_know).setOnClickListener(this);
    }
    
    public GuideView getGuideView() {
        return guideView;
    }
    
    public void setGuideData(List<GuideHole> holes) {
        guideView.setDate(holes);
    }
    
    /**
     * The tips button and i_know both land here and report the same action 0 with null data, so
     * the listener cannot tell them apart; nothing happens without a listener.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemAction(0, null);
        }
    }
    
    /**
     * Only location[0], the target's left x in pixels, is used. The right margin puts the image's
     * right edge dp_10 to the right of the target's centre, measured from screenMinSide: with
     * screenMinSide 1080, x 900, width 100 and dp_10 at 30 px, the margin is 1080 − 900 − 50 − 30
     * = 100. The top margin is topMargin raised by dp_5.
     */
    public void updateArrowPosition(int[] location, int width, int topMargin) {
        int marginRight = MyApplication.screenMinSide - location[0] - width / 2 - context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = marginRight;
        params.topMargin = topMargin - context.getResources().getDimensionPixelOffset(R.dimen.dp_5);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        imageView.setLayoutParams(params);
    }
}
