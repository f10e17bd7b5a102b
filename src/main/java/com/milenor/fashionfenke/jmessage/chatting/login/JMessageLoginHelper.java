/*
 * Logs in to the chat service in two stages driven by a handler message. A login call stores the
 * application context, listener and flag, then posts a delayed check. The check fetches an account
 * from the server when none is stored locally, or logs in with the stored one. A fetch that
 * succeeds with data saves the account and logs in; a failed or empty fetch reschedules the check
 * after ten seconds, repeating until an account arrives. The single shared instance holds all of
 * this state, and the listener is cleared after it is called.
 */
package com.milenor.fashionfenke.jmessage.chatting.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.jpush.im.api.BasicCallback;

import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.JMUserBean;
import com.milenor.fashionfenke.jmessage.JMessageHelper;
import com.milenor.fashionfenke.jmessage.LocalUserInfo;
import com.milenor.fashionfenke.jmessage.chatting.constants.ChatConstants;
import com.milenor.fashionfenke.manager.EventDispatcher;
import com.milenor.fashionfenke.util.DateUtils;
import com.milenor.fashionfenke.util.ObjectStore;
import com.brinetor.app.net.RequestLoader;
import com.brinetor.app.net.ResponseCallback;
import com.brinetor.app.bean.Response;
import com.brinetor.app.util.Logger;

import java.util.Date;
import java.util.Map;

public class JMessageLoginHelper {
    private static final int MSG_LOGIN_CHECK = 1;
    private static final long RETRY_DELAY_MS = 10000;
    private static JMessageLoginHelper instance;
    private Context context;
    private String contextName;

    public static JMessageLoginHelper getInstance() {
        if (instance == null) {
            instance = new JMessageLoginHelper();
        }
        return instance;
    }

    private boolean notifyResult;

    private RequestLoader request;

    /**
     * Built once with the application context, tagged with the class name of the caller's context.
     * Later contexts do not replace it.
     */
    private RequestLoader getRequest() {
        if (request == null) {
            request = new RequestLoader(context, responseCallback, contextName);
        }
        return request;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the instance, so the
     * first getInstance call must come from a thread that has a looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msgLogin) {
            super.handleMessage(msgLogin);
            switch (msgLogin.what) {
                case MSG_LOGIN_CHECK:
                    // 本地没有极光账号时重新获取,否则直接登录
                    if (JMessageHelper.getInstance().getLocalUser() == null) {
                        Map<String, String> params = NetApi.newParams();
                        // The request id MSG_LOGIN_CHECK routes the reply to the matching case in
                        // responseCallback.
                        getRequest().run(MSG_LOGIN_CHECK, NetApi.get("global/getJMessageName", params, JMUserBean.class));
                    } else {
                        ensureJMessageLogin();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public interface LoginListener {
        void onResult(boolean success);
    }

    /**
     * 登录极光异步回调监听
     */
    private LoginListener listener;

    public void login(Context context) {
        loginWithListener(context, null);
    }


    public void loginWithListener(Context context, LoginListener listener) {
        loginWithListenerAndFlag(context, listener, true);
    }

    /**
     * 登录
     * @param listener 登录后的监听
     */
    public void loginWithListenerAndFlag(Context context, LoginListener listener, boolean notifyResult) {
        // Keeping the application context means the long-lived singleton does not hold the
        // caller's activity.
        this.context = context.getApplicationContext();
        this.contextName = context.getClass().getName();
        this.notifyResult = notifyResult;
        // Each call overwrites the listener, so a previous listener that is still waiting is
        // dropped without being called.
        this.listener = listener;
        // Removing pending checks first collapses rapid repeated calls into a single check 200 ms
        // after the last one.
        handler.removeMessages(MSG_LOGIN_CHECK);
        handler.sendEmptyMessageDelayed(MSG_LOGIN_CHECK, 200);
    }


    /**
     * Expects a stored local account, because userInfo is dereferenced when not yet logged in.
     * Both callers reach it only after an account is found locally or has just been saved.
     */
    private void ensureJMessageLogin() {
        final LocalUserInfo userInfo = JMessageHelper.getInstance().getLocalUser();
        if (!JMessageHelper.getInstance().isLoggedIn()) {
            Logger.log("gotResult===登录前==" + DateUtils.formatDateTime(new Date()));
            JMessageHelper.getInstance().login(userInfo.getJmessage_name(), userInfo.getPassword(), new BasicCallback() {

                @Override
                public void gotResult(int responseCode, String responseMessage) {
                    // responseCode 0 means success, which is the same test used for the event and
                    // toast below. The listener is cleared so a later result cannot reach it
                    // twice.
                    if (listener != null) {
                        listener.onResult(responseCode == 0);
                        listener = null;
                    }
                    Logger.log("gotResult===回调成功==" + "responseCode==" + responseCode + ">>responseMessage==" + responseMessage + "==时间==" + DateUtils.formatDateTime(new Date()));
                    if (responseCode == 0) {
                        EventDispatcher.getInstance().notifyListeners("action_jm_login_success", JMessageHelper.getInstance().getLocalUser());
                    } else {
                        // By this point the listener has already received false. The toast uses
                        // the stored application context.
                        Toast.makeText(context, "客服正忙，请稍后再试!", Toast.LENGTH_LONG).show();
                    }
                }

            });
        } else {
            // Already logged in, so no login call is made and the listener just gets the current
            // state.
            if (listener != null) {
                listener.onResult(JMessageHelper.getInstance().isLoggedIn());
                listener = null;
            }
        }

    }

    public ResponseCallback responseCallback = new ResponseCallback() {
        @Override
        public void onResult(int requestId, Response response) {
            switch (requestId) {
                case MSG_LOGIN_CHECK:
                    if (response.isSuccess()) {
                        // This cast relies on the request having been issued with
                        // JMUserBean.class.
                        JMUserBean jmUserBean = (JMUserBean) response;
                        if (jmUserBean.getData() != null) {
                            ObjectStore.saveObject(context, jmUserBean.getData(), ChatConstants.LOCAL_JMESSAGE_ACCOUNT_KEY);
                            ensureJMessageLogin();
                        } else {
                            // Both the no-data and the failed-response paths queue one retry after
                            // RETRY_DELAY_MS (10 s). The listener is not called on these paths, so
                            // it keeps waiting for a later attempt.
                            handler.removeMessages(MSG_LOGIN_CHECK);
                            handler.sendEmptyMessageDelayed(MSG_LOGIN_CHECK, RETRY_DELAY_MS);
                        }
                    } else {
                        handler.removeMessages(MSG_LOGIN_CHECK);
                        handler.sendEmptyMessageDelayed(MSG_LOGIN_CHECK, RETRY_DELAY_MS);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
