/*
 * Serves as a Weex component whose host view is a RippleView inflated from a layout. Setting the
 * "size" property sets the ripple to start from the center, with a minimum radius of 7 and a
 * maximum of 25 at the default alpha of 80. The center point is set only after layout, because it
 * needs the measured width and height.
 */
package com.milenor.weex.extend.component;

import android.content.Context;
import android.view.LayoutInflater;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.view.widget.lightingpoint.DIRECTION;
import com.milenor.fashionfenke.ui.view.widget.lightingpoint.RippleView;
import com.brinetor.app.util.Logger;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class LightPointView extends WXComponent<RippleView> {

    private static final float DEFULT_RIPPLE_RADIUS = 1.3F;
    private static final int DEFULT_RIPPLE_ALPHA = 80;


    public LightPointView(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }


    @Override
    protected RippleView initComponentHostView(Context context) {
        // The layout is inflated with no parent, so its root's layout params are not attached, and
        // the cast needs the layout's root to be a RippleView.
        return (RippleView) LayoutInflater.from(context).inflate(R.layout.layout_point_lighting,null);
    }

    @WXComponentProp(name = "size")
    public void setSize(int num) {
        // When the host view has not been created yet, the property is ignored.
        final RippleView rippleView = getHostView();

        if(rippleView!=null) {
            rippleView.setDirection(DIRECTION.CENTER);
            rippleView.setRippleRadius(7);
            rippleView.setRippleMinRadius(7);

            //等布局完成后再按宽高设置中心点
            rippleView.post(new Runnable() {
                @Override
                public void run() {
                    Logger.log("","rippleView.getWidth()=="+rippleView.getWidth()+"=="+"rippleView.getHeight()=="+rippleView.getHeight());
                    // For example, a 50 by 30 view gets its center at (25, 15); integer division
                    // drops half pixels, so a width of 51 also gives 25.
                    rippleView.setCenterPoint(rippleView.getWidth()/2,rippleView.getHeight()/2);
                }
            });


            // These calls run at once, before the posted task sets the center, so the animation is
            // configured while the center is still unset.
            rippleView.setRippleRadius(25);
            rippleView.initAnimation(7, 25, DEFULT_RIPPLE_ALPHA);

        }
    }
}
