/*
 * Sends a no-argument reload signal to every listener registered on the shared instance,
 * synchronously and in registration order.
 */
package com.milenor.fashionfenke.manager;

import java.util.ArrayList;
import java.util.List;

public class ReloadNotifier {

    public interface ReloadListener {

        public void onNotified();
    }

    private static ReloadNotifier instance = null;

    private List<ReloadListener> listeners;

    public static ReloadNotifier getInstance() {
        if (instance == null) {
            instance = new ReloadNotifier();
        }
        return instance;
    }

    public ReloadNotifier() {
        listeners = new ArrayList<ReloadNotifier.ReloadListener>();
    }

    /**
     * Membership uses equals, so a second add of an equal listener is ignored, and removal needs
     * an equal instance.
     */
    public void addListener(ReloadListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ReloadListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Nothing is remembered between calls, so a listener registered after a reload request misses
     * it.
     */
    public void notifyListeners() {
        synchronized (listeners) {
            for (ReloadListener listener : listeners) {
                listener.onNotified();
            }
        }
    }
}
