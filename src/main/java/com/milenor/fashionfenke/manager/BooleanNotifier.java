/*
 * Broadcasts a boolean state change to every listener registered on the shared instance from
 * getInstance. Listeners are called in registration order, on the caller's thread, while the list
 * lock is held.
 */
package com.milenor.fashionfenke.manager;

import java.util.ArrayList;
import java.util.List;

public class BooleanNotifier {

    public interface BooleanListener {

        public void onChanged(boolean state);
    }

    private static BooleanNotifier instance = null;

    private List<BooleanListener> listeners;

    public static BooleanNotifier getInstance() {
        if (instance == null) {
            instance = new BooleanNotifier();
        }
        return instance;
    }

    public BooleanNotifier() {
        listeners = new ArrayList<BooleanListener>();
    }

    public void addListener(BooleanListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(BooleanListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * The state is passed through unchanged and is not stored, so a listener added later learns
     * nothing until the next call.
     */
    public void notifyChanged(boolean state) {
        synchronized (listeners) {
            for (BooleanListener listener : listeners) {
                listener.onChanged(state);
            }
        }
    }
}
