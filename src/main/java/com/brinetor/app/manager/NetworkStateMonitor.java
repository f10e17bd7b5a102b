/*
 * Tracks whether a network is available and pushes each change to registered listeners. register()
 * hooks a broadcast receiver to Wi-Fi and connectivity actions. Only the connectivity action makes
 * it update the shared connected flag, read from the active network, and notify the listeners. One
 * instance is kept per process, built on the first context passed in, so later contexts given to
 * getInstance are ignored. The listener list is guarded by its own lock for adding, removing and
 * notifying.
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

public class NetworkStateMonitor {

    private Context context = null;
    /**
     * Starts false and changes only when a connectivity broadcast arrives after register(), so
     * isConnected() reads false until then.
     */
    private boolean connected;
    private List<NetworkStateListener> listeners = new ArrayList<NetworkStateMonitor.NetworkStateListener>();
    private static NetworkStateMonitor instance;
    /**
     * Wi-Fi state actions also reach this receiver but are filtered out below, so only the
     * connectivity action updates the flag.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo net = cm.getActiveNetworkInfo();
                // Available but not yet connected still counts as connected here. With no active
                // network the flag is false.
                connected = (net != null && net.isAvailable());
                notifyListeners();
            }
        }
    };

    public static NetworkStateMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkStateMonitor(context);
        }
        return instance;
    }

    /**
     * if you do not need monitoring, please call {@link NetworkStateMonitor#unregister()}
     *
     * @param context
     */
    private NetworkStateMonitor(Context context) {
        this.context = context;
    }

    /**
     * register monitor receiver
     */
    public void register() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        try {
            // Exceptions from registering are printed and swallowed, so a failed register leaves
            // the flag stuck at its last value with no signal to the caller.
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unregister monitor receiver
     */
    public void unregister() {
        try {
            // Unregistering when not registered throws IllegalArgumentException, which is caught
            // here, so extra calls are harmless.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void addListener(NetworkStateListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
                // A new listener gets the current state right away, before any broadcast. A
                // listener that is already present is neither added again nor called.
                listener.onNetworkStateChanged(connected);
            }
        }
    }

    public void removeListener(NetworkStateListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    private void notifyListeners() {
        synchronized (listeners) {
            // Listeners run while the lock is held, so a listener that adds or removes itself from
            // inside its callback changes the list during iteration.
            for (NetworkStateListener listener : listeners) {
                if (listener != null) {
                    listener.onNetworkStateChanged(connected);
                }
            }
        }
    }

    public interface NetworkStateListener {
        void onNetworkStateChanged(boolean connected);
    }
}
