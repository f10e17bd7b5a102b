/*
 * Tracks whether the device has a usable network by listening for connectivity broadcasts, and
 * pushes each result to registered listeners. getInstance creates one shared instance with the
 * first Context passed; any later Context is ignored. The connected flag starts false and only
 * changes after startReceiver has registered the receiver and a connectivity broadcast has
 * arrived; stopMonitor unregisters it. Listeners get the current state once when they register,
 * and again on every connectivity broadcast.
 */
package com.brinetor.app.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功        能: NetWorkManager(监听网络是否已连接)
 */
public class NetworkManager {
	
    public interface OnNetworkChangeListener {
        
        public void OnNetworkChange(boolean isAvaliable);
    }

    private static NetworkManager mLocationManager = null;

    private Context mContext = null;
    
    /**
     * Written by the receiver and read by isNetAvailable and the listeners; false until the first
     * connectivity broadcast is handled.
     */
    private boolean mIsNetworkConnected; // 网络是否可用

    private List<OnNetworkChangeListener> mListeners = new ArrayList<OnNetworkChangeListener>();
    
    /** 网络接收器 */
    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter also admits the two Wi-Fi actions, but only CONNECTIVITY_ACTION updates
            // the flag and notifies; Wi-Fi broadcasts fall through unused.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkINfo = connectivityManager
                        .getActiveNetworkInfo();
                // No active network, as in airplane mode, counts as not connected.
                if (networkINfo != null
                        && networkINfo.isAvailable()) {
                    mIsNetworkConnected = true;
                } else {
                    mIsNetworkConnected = false;
                }
                // Listeners are notified on every connectivity broadcast, even when the flag keeps
                // its value, so they can see repeated true or false.
                dispatchNetworkChange();
            }
        }
    };
    
    public static NetworkManager getInstance(Context context){
        
        if(mLocationManager == null){
            mLocationManager = new NetworkManager(context);
        }
        return mLocationManager;
    }
    
    private NetworkManager(Context context){
        
        mContext = context;
    }
    
    /** 开始网络监听 */
    public void startReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            // A failure here is only printed, so the flag stays at its last value and no change is
            // reported.
            mContext.registerReceiver(mNetworkReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 取消网络监听 */
    public void stopMonitor() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; catching it means calling stopMonitor twice, or before startReceiver,
            // only prints a stack trace.
            mContext.unregisterReceiver(mNetworkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 判断网络连接
     * @return
     */
    public boolean isNetAvailable(){
        
        return mIsNetworkConnected;
    }
    
    /** 注册 网络状态变化监听 */
    public void registerNetworkChangeListener(
            OnNetworkChangeListener listener) {

        synchronized (mListeners) {
            // A listener already in the list (by equals) is not added again and gets no extra
            // callback; a new one is called at once with the current state.
            if (!mListeners.contains(listener)) {
                /* 注册監聽器 */
                mListeners.add(listener);
                listener.OnNetworkChange(mIsNetworkConnected);
            }
        }
    }

    /** 取消 网络状态变化监监听 */
    public void unRegisterNetworkChangeListener(
            OnNetworkChangeListener listener) {

        synchronized (mListeners) {
            if (mListeners.contains(listener)) {
                /* 取消注册監聽器 */
                mListeners.remove(listener);
            }
        }
    }
    
    /** 通知网络监听者网络状态发生变化 */
    private void dispatchNetworkChange() {
        // Callbacks run while the list lock is held, so a listener must not register or unregister
        // from inside OnNetworkChange: the iteration would see the list change.
        synchronized (mListeners) {
            for (OnNetworkChangeListener listener : mListeners) {
                if (listener != null) {
                    listener.OnNetworkChange(mIsNetworkConnected);
                }
            }
        }
    }

}
