package com.milenor.fashionfenke.util;

import android.content.Context;
import android.content.DialogInterface;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.jmessage.chatting.login.JMessageLoginHelper;
import com.milenor.fashionfenke.manager.UserInfoManager;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.view.dialog.CommonDialogs;
import com.brinetor.app.bean.Response;

public class CheckInvalidTokenUtils {
    /**
     * 检测token是否失效
     *
     * @param context   需要跳转的页面上下文
     * @param response  网络访问返回值
     * @return 如果失效返回true 否则false
     */
    public static boolean checkInValidToken(final Context context, Response response) {
        // A null response counts as a valid token. For an invalid token this returns true even if
        // showing the dialog throws.
        if (response != null && response.isInvalidToken()) {
            try {
                CommonDialogs.showAlert(context, context.getString(R.string.token_has_invalid),
                        context.getString(R.string.lable_yes),
                        context.getString(R.string.lable_no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming clears the stored user (in both user managers) and fetches
                                // the device's JMessage account again, which every login sends, before
                                // opening login. The "no" button has no action.
                                UserInfoManager.getInstance(context).setUserBean(null);
                                UserManager.getInstance(context).setUser(null);
                                JMessageLoginHelper.getInstance().login(context);
                                LoginNavigator.toLogin(context);
                            }
                        }, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }
}
