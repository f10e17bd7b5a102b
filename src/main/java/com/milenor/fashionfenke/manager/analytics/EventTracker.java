/*
 * Sends events to Umeng's MobclickAgent through one shared instance. onEvent sends only the key,
 * while recordSimpleEvent wraps the key with a placeholder parameter map and hands it to
 * recordEventWithParams.
 */
package com.milenor.fashionfenke.manager.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     功能: 友盟事件记录
 * </pre>
 */
public class EventTracker {
    public static EventTracker instance;
    /**
     * Creates the instance on the first call. Later calls return that object unless the public
     * field is reassigned.
     */
    public static EventTracker getInstance(){
        if (instance == null){
            return instance = new EventTracker();
        }
        return instance;
    }

    public void onEvent(Context context,String key){
        MobclickAgent.onEvent(context,key);
    }

    public void recordSimpleEvent(Context context,String key){
        // The placeholder pair "empty" to "empty" means a parameter map is always sent, even when
        // the event has no real data.
        Map<String,String> value = new HashMap<>();
        value.put("empty","empty");
        recordEventWithParams(context,key,value);
    }

    public void recordEventWithParams(Context context,String key,Map<String,String> value){
        MobclickAgent.onEvent(context,key,value);
    }
}
