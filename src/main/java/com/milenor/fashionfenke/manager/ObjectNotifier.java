/*
 * Passes an arbitrary object to every listener registered on the shared instance, synchronously
 * and in registration order.
 */
package com.milenor.fashionfenke.manager;

import java.util.ArrayList;
import java.util.List;

public class ObjectNotifier {

    public interface ObjectListener {

        public void onObject(Object object);
    }

    private static ObjectNotifier instance = null;

    private List<ObjectListener> listeners;

    public static ObjectNotifier getInstance() {
        if (instance == null) {
            instance = new ObjectNotifier();
        }
        return instance;
    }

    public ObjectNotifier() {
        listeners = new ArrayList<ObjectNotifier.ObjectListener>();
    }

    /**
     * Duplicate registrations, judged by equals, are ignored.
     */
    public void addListener(ObjectListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ObjectListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * The object is handed over as is, with no type check, so each listener must cast it and cope
     * with null or unexpected types. Nothing is kept for listeners that register later.
     */
    public void notifyObject(Object object) {
        synchronized (listeners) {
            for (ObjectListener listener : listeners) {
                listener.onObject(object);
            }
        }
    }
}
