/*
 * Shows a HomeAlterWindowView in a popup over a dimmed screen and closes it when the view reports
 * any item action. The constructor always builds the window, so setAlertWindow and the show
 * methods work right after construction. The show methods dim the host to 0.5, and the dismiss
 * listener restores full opacity however the popup closes.
 */
package com.milenor.fashionfenke.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.layout.newhome.HomeAlterWindowView;

public class HomeAlertPopup implements OnItemActionListener{

    private Context context;
    private CustomPopupWindow popupWindow;
    private View  anchorView;
    private int popupWidth, popupHeight;
    /**
     * Content view of the window; its callback is this popup, so its actions arrive in
     * onItemAction.
     */
    private HomeAlterWindowView alertView;

    public HomeAlertPopup(Context context, int popupWidth, int popupHeight) {
        this.context = context;
        this.popupWidth = popupWidth;
        this.popupHeight = popupHeight;
        togglePopup();
    }


    private void togglePopup() {
        if (popupWindow == null || !popupWindow.isShowing()) {
            createPopup();
        } else {
            popupWindow.dismiss();
        }
    }

    /**
     * Forwards the data to the view built in the constructor.
     */
    public void setAlertWindow(HomeInfo.HomeInfoData.AlertWindow window){
        alertView.setAlertWindow(window);
    }

    private void createPopup() {
        alertView = new HomeAlterWindowView(context);
        alertView.setCallBack(this);
        prepareAlert();
        popupWindow = new CustomPopupWindow(alertView, popupWidth, popupHeight, true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Undoes the 0.5 dimming from the show methods whichever way the window closes.
                setWindowAlpha(1.0f);
                if (anchorView != null)
                    anchorView.setEnabled(true);
            }
        });
    }

    public void setWindowAlpha(float alphaValue){
        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
        lp.alpha = alphaValue;
        ((Activity)context).getWindow().setAttributes(lp);
    }

    private void prepareAlert() {
    }



    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The guard stops a second call from dimming again or showing the same window twice.
        if(!popupWindow.isShowing()){
            setWindowAlpha(0.5f);
            popupWindow.update();
            popupWindow.showAtLocation(parent, gravity, x, y);
        }

    }

    public void showAsDropDown(TextView anchor) {
        popupWindow.update();
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }

    public void showAtLocationOrDrop(View parent, int gravity, int x, int y){
        setWindowAlpha(0.5f);
        popupWindow.update();
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Above Android 6.0 (API 23) the popup is placed by gravity and offsets; on 6.0 and below
        // it drops under parent instead, and gravity, x and y are not used.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
            popupWindow.showAtLocation(parent, gravity, x, y);
        }else{
            popupWindow.showAsDropDown(parent);
        }
    }

    public int getPopupHeight(){
        return popupWindow.getHeight();
    }

    public void dismissPopup() {
        popupWindow.dismiss();
    }

    @Override
    public void onItemAction(int action, Object data) {
        dismissPopup();

    }

}
