/*
 * Handles logging out. confirmLogout shows a yes/no dialog. Choosing yes clears the login state,
 * opens the login screen and starts MainActivity with "0". clearLoginState drops the stored user
 * and ends the JMessage session. It then resets the cart count in both its static field and its
 * notifier, clears the push alias, and tells lifecycle listeners to stop. Two seconds later it
 * logs in to JMessage again through JMessageLoginHelper.
 */
package com.milenor.fashionfenke.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.LoginBean;
import com.milenor.fashionfenke.jmessage.JMessageHelper;
import com.milenor.fashionfenke.jmessage.chatting.login.JMessageLoginHelper;
import com.milenor.fashionfenke.manager.CartCountNotifier;
import com.milenor.fashionfenke.manager.CartManager;
import com.milenor.fashionfenke.manager.LifecycleNotifier;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialogs;

public class LogoutHelper {

    public static void confirmLogout (final Context context) {
        try {
            // Any exception while building or showing the dialog is only printed, so the user sees
            // no dialog and stays logged in.
            CommonDialogs.showAlert(context,
                context.getString(R.string.are_you_sure_loginout),
                context.getString(R.string.lable_yes),
                context.getString(R.string.lable_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick (DialogInterface dialog, int which) {
                        // State is cleared before navigation, so the login screen and MainActivity
                        // start with no user.
                        clearLoginState(context);
                        LoginNavigator.openLogin(context);
                        MainActivity.start(context, "0");
                    }
                },
                null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearLoginState (final Context context) {
        // The cast picks the LoginBean.UserBean overload of setUser for the null argument.
        UserManager.getInstance(context).setUser((LoginBean.UserBean) null);
        JMessageHelper.getInstance().logout();
        CartCountNotifier cartCountNotifier = CartCountNotifier.getInstance();
        CartManager.cartCount = 0;
        cartCountNotifier.updateCartCount(0);

        // 设置一个空字符串（null） 可以达到 “解除绑定” 的效果
        // 如果登录 jmessage 之前没有设置 alias，可以不调用本方法
        JPushInterface.setAlias(context, "", null);
        LifecycleNotifier.getInstance().notifyStop();

        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run () {
                JMessageLoginHelper.getInstance().login(context);
            }
        }, 2000);

    }

}
