/*
 * Registry of AppEventListener objects kept in one list guarded by its own lock. Adding ignores
 * duplicates, and notifyEvent passes the same action to each listener on the caller's thread.
 */
package com.milenor.fashionfenke.manager.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcasts an int action to the brand, attention and home views. Action 0: the follow state of
 * the designer clicked last was toggled; action 1: the followed brands changed, reload.
 */
public class AppEventManager {

    public interface AppEventListener {

        public void onAppEvent(int action);
    }

    private static AppEventManager instance = null;

    private List<AppEventListener> listeners;

    public static AppEventManager getInstance() {
        if (instance == null) {
            instance = new AppEventManager();
        }
        return instance;
    }

    /**
     * An instance built here has its own list, separate from the one getInstance returns.
     */
    public AppEventManager() {
        listeners = new ArrayList<AppEventManager.AppEventListener>();
    }

    public void addListener(AppEventListener listener) {
        synchronized (listeners) {
            // contains uses equals, so a listener added twice is still called once per event.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(AppEventListener listener) {
        synchronized (listeners) {
            // Removing a listener that was never added does nothing.
            listeners.remove(listener);
        }
    }

    /**
     * Listeners run in registration order on a copy of the list, so a callback may add or remove
     * listeners.
     */
    public void notifyEvent(int action) {
        List<AppEventListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<AppEventListener>(listeners);
        }
        for (AppEventListener listener : copy) {
            listener.onAppEvent(action);
        }
    }
}
