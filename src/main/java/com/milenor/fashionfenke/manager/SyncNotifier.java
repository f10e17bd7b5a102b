/*
 * Sends a sync signal to each listener once when it first registers, and again on every notifySync
 * call.
 */
package com.milenor.fashionfenke.manager;

import java.util.ArrayList;
import java.util.List;

public class SyncNotifier {

    public interface SyncListener {

        public void onSync();
    }

    public static final int CODE_888 = 888;

    private static SyncNotifier instance = null;

    private List<SyncListener> listeners;

    public static SyncNotifier getInstance() {
        if (instance == null) {
            instance = new SyncNotifier();
        }
        return instance;
    }

    public SyncNotifier() {
        listeners = new ArrayList<SyncNotifier.SyncListener>();
    }

    /**
     * onSync runs inside the lock right after the add, so a listener that registers itself twice
     * gets that immediate call only the first time.
     */
    public void addListener(SyncListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
                // a newly added listener is notified right away
                listener.onSync();
            }
        }
    }

    public void removeListener(SyncListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Every registered listener is called on the caller's thread, in the order added, whether or
     * not it already got the call at registration.
     */
    public void notifySync() {
        synchronized (listeners) {
            for (SyncListener listener : listeners) {
                listener.onSync();
            }
        }
    }
}
