/*
 * Stand-in for the JPush custom notification layout (a layout with icon, title and text views,
 * and the icons to show). No push arrives here, so it is never drawn.
 */
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {

    public int statusBarDrawable;
    public int layoutIconDrawable;

    /**
     * All ids are dropped here, while JPush's builder keeps them to lay out its notification.
     */
    public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId, int titleViewId, int textViewId) {
    }
}
