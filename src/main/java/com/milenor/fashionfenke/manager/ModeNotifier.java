/*
 * Broadcasts an integer mode to every listener registered on the shared instance, in registration
 * order and on the caller's thread.
 */
package com.milenor.fashionfenke.manager;

import java.util.ArrayList;
import java.util.List;

public class ModeNotifier {

    public interface ModeListener {

        public void onMode(int mode);
    }

    /**
     * These are named mode values. notifyMode forwards any int, so listeners must handle or ignore
     * values other than these two.
     */
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;

    private static ModeNotifier instance = null;

    private List<ModeListener> listeners;

    public static ModeNotifier getInstance() {
        if (instance == null) {
            instance = new ModeNotifier();
        }
        return instance;
    }

    public ModeNotifier() {
        listeners = new ArrayList<ModeNotifier.ModeListener>();
    }

    public void addListener(ModeListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ModeListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * The mode is not stored, so a listener added after a call does not receive it until
     * notifyMode runs again.
     */
    public void notifyMode(int mode) {
        synchronized (listeners) {
            for (ModeListener listener : listeners) {
                listener.onMode(mode);
            }
        }
    }
}
