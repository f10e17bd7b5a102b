/*
 * Carries three kinds of events to one shared listener list: an object payload with a code, an int
 * value with a code, and a clear signal. Each notify method calls the matching callback on every
 * listener in registration order while holding the list lock. Every listener must therefore
 * implement all three callbacks, even if it uses only one.
 */
package com.milenor.fashionfenke.manager;

import java.util.ArrayList;
import java.util.List;

public class MultiEventNotifier {

    public interface MultiEventListener {

        public void onObjectEvent(int code, Object object);

        public void onIntEvent(int code, int value);

        public void onClear();
    }

    private static MultiEventNotifier instance = null;

    private List<MultiEventListener> listeners;

    public static MultiEventNotifier getInstance() {
        if (instance == null) {
            instance = new MultiEventNotifier();
        }
        return instance;
    }

    public MultiEventNotifier() {
        listeners = new ArrayList<MultiEventNotifier.MultiEventListener>();
    }

    public void addListener(MultiEventListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(MultiEventListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Codes are free integers with no constants defined here, so the sender and the listeners must
     * agree on what they mean.
     */
    public void notifyIntEvent(int code, int value) {
        synchronized (listeners) {
            for (MultiEventListener listener : listeners) {
                listener.onIntEvent(code, value);
            }
        }
    }

    /**
     * Carries no data, so each listener decides what clearing means for it.
     */
    public void notifyClear() {
        synchronized (listeners) {
            for (MultiEventListener listener : listeners) {
                listener.onClear();
            }
        }
    }

    public void notifyObjectEvent(int code, Object object) {
        synchronized (listeners) {
            for (MultiEventListener listener : listeners) {
                listener.onObjectEvent(code, object);
            }
        }
    }
}
