/*
 * Keeps a process-wide list of listeners and passes a no-argument action signal to each of them,
 * in the order they were added. Callers usually register through the instance from getInstance,
 * and every notifyAction call then reaches all of them.
 */
package com.milenor.fashionfenke.manager;

import java.util.ArrayList;
import java.util.List;

public class ActionNotifier {

    public interface ActionListener {

        public void onAction();
    }

    private static ActionNotifier instance = null;

    private List<ActionListener> listeners;

    public static ActionNotifier getInstance() {
        if (instance == null) {
            instance = new ActionNotifier();
        }
        return instance;
    }

    public ActionNotifier() {
        listeners = new ArrayList<ActionNotifier.ActionListener>();
    }

    /**
     * Registering the same listener twice, judged by equals, leaves one entry, so that listener is
     * called once per notification.
     */
    public void addListener(ActionListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ActionListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public void notifyAction() {
        synchronized (listeners) {
            for (ActionListener listener : listeners) {
                listener.onAction();
            }
        }
    }
}
