/*
 * Delivers start and stop callbacks to a shared list of lifecycle listeners. Each notify method
 * walks the whole list in registration order while holding the list's lock, invoking one of the
 * two callbacks on the caller's thread.
 */
package com.milenor.fashionfenke.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Start and stop are sent independently and no state is tracked. A listener added after
 * notifyStart gets no onLifecycleStart, and a stop without an earlier start is still delivered.
 */
public class LifecycleNotifier {

    public interface LifecycleListener {

        public void onLifecycleStart();

        public void onLifecycleStop();
    }

    private static LifecycleNotifier instance = null;

    private List<LifecycleListener> listeners;

    public static LifecycleNotifier getInstance() {
        if (instance == null) {
            instance = new LifecycleNotifier();
        }
        return instance;
    }

    public LifecycleNotifier() {
        listeners = new ArrayList<LifecycleNotifier.LifecycleListener>();
    }

    /**
     * Duplicates, judged by equals, are dropped, so each listener gets one start or stop callback
     * per notification.
     */
    public void addListener(LifecycleListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(LifecycleListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public void notifyStart() {
        synchronized (listeners) {
            for (LifecycleListener listener : listeners) {
                listener.onLifecycleStart();
            }
        }
    }

    /**
     * Iteration happens inside the lock, so a listener that removes itself from onLifecycleStop
     * changes the list mid-loop, and the ArrayList iterator can throw
     * ConcurrentModificationException.
     */
    public void notifyStop() {
        synchronized (listeners) {
            for (LifecycleListener listener : listeners) {
                listener.onLifecycleStop();
            }
        }
    }
}
