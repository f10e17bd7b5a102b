/*
 * Keeps a list of refresh listeners, normally reached through the lazily created instance from
 * getInstance, and calls onRefresh on each of them in registration order when notifyListeners
 * runs. The list lock is held for the whole loop, and duplicate adds keep a single entry.
 */
package com.milenor.fashionfenke.manager;

import java.util.ArrayList;
import java.util.List;

public class RefreshNotifier {
    private static RefreshNotifier instance;
    private List<RefreshListener> listeners;

    public RefreshNotifier() {
        listeners = new ArrayList<RefreshListener>();
    }

    public static RefreshNotifier getInstance() {
        if (instance == null) {
            instance = new RefreshNotifier();
        }

        return instance;
    }

    public void addListener(RefreshListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(RefreshListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public void notifyListeners() {
        synchronized (listeners) {
            for (RefreshListener listener : listeners) {
                listener.onRefresh();
            }
        }
    }

    public interface RefreshListener {
        public void onRefresh();
    }
}
