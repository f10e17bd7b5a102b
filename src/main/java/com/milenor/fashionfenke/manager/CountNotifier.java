/*
 * Keeps a list of count listeners, normally reached through the lazily created instance from
 * getInstance, and passes each notifyCount value to all of them in registration order while
 * holding the list lock. Adding a listener twice keeps one entry; removing an absent one does
 * nothing.
 */
package com.milenor.fashionfenke.manager;

import java.util.ArrayList;
import java.util.List;

public class CountNotifier {
    private static CountNotifier instance;
    private List<CountListener> listeners;

    public CountNotifier() {
        listeners = new ArrayList<CountListener>();
    }

    public static CountNotifier getInstance() {
        if (instance == null) {
            instance = new CountNotifier();
        }

        return instance;
    }

    public void addListener(CountListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(CountListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public void notifyCount(int count) {
        synchronized (listeners) {
            for (CountListener listener : listeners) {
                // Callbacks run while the list lock is held, so another thread calling addListener
                // or removeListener waits until every listener has returned.
                listener.onCountChanged(count);
            }
        }
    }

    public interface CountListener {
        public void onCountChanged(int count);
    }
    
}
