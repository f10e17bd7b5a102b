/*
 * Tells listeners that something is ready, both when notifyReady is called and once when each
 * listener registers.
 */
package com.milenor.fashionfenke.manager;

import java.util.ArrayList;
import java.util.List;

public class ReadyNotifier {

    public interface ReadyListener {

        public void onReady();
    }

    public static final int CODE_999 = 999;

    private static ReadyNotifier instance = null;

    private List<ReadyListener> listeners;

    public static ReadyNotifier getInstance() {
        if (instance == null) {
            instance = new ReadyNotifier();
        }
        return instance;
    }

    public ReadyNotifier() {
        listeners = new ArrayList<ReadyNotifier.ReadyListener>();
    }

    /**
     * Registration adds the listener under the lock and then calls onReady, so the listener is
     * already in the list during that call. Adding a listener that is already present does nothing
     * and fires nothing.
     */
    public void addListener(ReadyListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
                // a newly added listener is notified right away
                listener.onReady();
            }
        }
    }

    public void removeListener(ReadyListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Each call reaches all listeners again, including ones already notified when they registered.
     */
    public void notifyReady() {
        synchronized (listeners) {
            for (ReadyListener listener : listeners) {
                listener.onReady();
            }
        }
    }
}
