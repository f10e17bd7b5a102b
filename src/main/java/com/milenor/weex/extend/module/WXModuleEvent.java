/*
 * Exposes native actions to Weex JavaScript, each run on the UI thread against the instance's
 * context. Scripts can read the access token through a callback, show a toast, open a native page
 * described by JSON, or open a web page by URL. They can also send an enable flag to the hosting
 * activity. Navigation and the flag both depend on the context being the activity that hosts the
 * page.
 */
package com.milenor.weex.extend.module;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.milenor.fashionfenke.entity.WebViewScriptBean;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.util.ActivityJumpUtil;
import com.milenor.weex.AbstractWeexActivity;
import com.google.gson.Gson;
import com.brinetor.app.util.Logger;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WXModuleEvent extends WXModule{

    private String TAG = "";

    @JSMethod(uiThread = true)
    public void obtainToken(JSCallback callback){//与weex 交互数据传递
        Logger.log(TAG,"obtainToken==");
        // The callback fires only for a logged-in user, so a logged-out caller never gets a reply.
        if(UserManager.getInstance(mWXSDKInstance.getContext()).isLogin()){
            Map<String,String> tokenMap = new HashMap<>();
            tokenMap.put("token", UserManager.getInstance(mWXSDKInstance.getContext()).getAccessToken());
            callback.invoke(tokenMap);
        }
    }

    @JSMethod(uiThread = true)
    public void toast(String msg){
        Toast.makeText(mWXSDKInstance.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 跳转页面：解析 weex 传来的 JSON，按其中的类名和参数打开对应页面
     */
    @JSMethod(uiThread = true)
    public void skipPage(String args) {
        Logger.log(TAG,args);

        if (args != null) {
            Gson gson = new Gson();

            try {
                // Malformed JSON, null params or a null param value throws inside this try block,
                // so the error is logged and no page opens.
                WebViewScriptBean scriptBean = gson.fromJson(args, WebViewScriptBean.class);
                Logger.log(TAG,"scriptBean=="+scriptBean.toString());
                Set<Map.Entry<String,String> > set = scriptBean.getParams().entrySet();
                // The loop only logs each value's runtime class and does not change the params
                // passed on below.
                for(Iterator<Map.Entry<String,String> > it = set.iterator(); it.hasNext();){
                    Map.Entry<String,String> entry = it.next();
                    Log.e(TAG,"key=="+entry.getKey()+"=="+entry.getValue().getClass().getName());

                }

                // The parsed class name and the same params map are passed on, so the target page
                // gets the keys exactly as sent.
                ActivityJumpUtil.jumpToActivity(mWXSDKInstance.getContext(), scriptBean.getClassName(), scriptBean.getParams());

            } catch (Exception e) {
                e.printStackTrace();
                Logger.log(TAG,"Exception=="+e.getMessage());
            }
        }
    }
    @JSMethod(uiThread =  true)
    public void setEnable(int isEnable) {
        // The cast needs the instance context to be an Activity; only AbstractWeexActivity hosts
        // receive the event.
        Activity activity = (Activity) mWXSDKInstance.getContext();
        if (activity instanceof AbstractWeexActivity) {
            ((AbstractWeexActivity)activity).dispatchEvent("set_btn_enable", isEnable);
        }
    }
    @JSMethod(uiThread = true)
    public void jumpToWebWithUrl(String url){
        // The URL is passed through unchanged, while the other arguments are fixed.
        WebviewActivity.startAlternately(mWXSDKInstance.getContext(),"",url,1);
    }
}
