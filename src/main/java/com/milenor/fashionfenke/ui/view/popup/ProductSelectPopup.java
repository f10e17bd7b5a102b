/*
 * Hosts a TopicSelectLayout inside a focusable CustomPopupWindow and turns the layout's item-click
 * callback into onTopicSelected. show opens the popup and then reloads the topics, and hide only
 * closes it. release also frees the layout, so call it once, when the popup is no longer needed.
 */
package com.milenor.fashionfenke.ui.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.milenor.fashionfenke.entity.TopicInfo;
import com.milenor.fashionfenke.ui.callback.ResultCallback;
import com.milenor.fashionfenke.ui.view.layout.spread.TopicSelectLayout;

/**
 * 选择专题: the blogger's topic list in a popup, for adding the selected products to a topic. A
 * tapped topic goes to the listener; the host hides the popup once the products are added.
 */
public class ProductSelectPopup {
    private final CustomPopupWindow popupWindow;
    private final TopicSelectLayout topicLayout;
    private ProductSelectListener listener;

    public interface ProductSelectListener {
        void onTopicSelected(TopicInfo topicInfo);
    }

    public ProductSelectPopup(Context context, int width, int height) {
        topicLayout = new TopicSelectLayout(context);
        topicLayout.setCallBack(new ResultCallback() {
            @Override
            public void onItemAction(int code, Object data) {
                // Other codes, other data types and clicks made while no listener is set are
                // dropped.
                if (code == TopicSelectLayout.ITEM_CLICK_CODE && data instanceof TopicInfo && listener != null) {
                    // The popup stays open after a pick; the host closes it with hide when its
                    // work is done.
                    listener.onTopicSelected((TopicInfo) data);
                }
            }
        });
        popupWindow = new CustomPopupWindow(topicLayout, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With the white background drawable and focus, a touch outside closes the popup.
        popupWindow.setOutsideTouchable(true);
    }

    public void setProductSelectListener(ProductSelectListener listener) {
        this.listener = listener;
    }

    /** Shows the popup and loads the topics (again, so one created meanwhile is listed). */
    public void show(View parent, int gravity, int x, int y) {
        // The topics are reloaded only after the popup is on screen, so the list is refreshed each
        // time it is shown.
        popupWindow.showAtLocation(parent, gravity, x, y);
        topicLayout.onPageShow();
    }

    public void hide() {
        popupWindow.dismiss();
    }

    /** Closes the popup for good; the topic list stops listening for new topics. */
    public void release() {
        hide();
        // After this call, the popup can still be shown, but the topic list no longer listens for
        // new topics.
        topicLayout.release();
    }
}
