/*
 * Broadcasts a status, made of an integer code, a flag and a text, to every listener on the shared
 * instance, synchronously and in registration order.
 */
package com.milenor.fashionfenke.manager;

import java.util.ArrayList;
import java.util.List;

public class StatusNotifier {

    public interface StatusListener {

        public void onStatus(int code, boolean bool, String text);
    }

    /**
     * Ten named codes from 0 to 9. notifyStatus does not check that a code falls in this range, so
     * listeners see any int the caller passes.
     */
    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;
    public static final int STATUS_4 = 4;
    public static final int STATUS_5 = 5;
    public static final int STATUS_6 = 6;
    public static final int STATUS_7 = 7;
    public static final int STATUS_8 = 8;
    public static final int STATUS_9 = 9;

    private static StatusNotifier instance = null;

    private List<StatusListener> listeners;

    public static StatusNotifier getInstance() {
        if (instance == null) {
            instance = new StatusNotifier();
        }
        return instance;
    }

    public StatusNotifier() {
        listeners = new ArrayList<StatusNotifier.StatusListener>();
    }

    public void addListener(StatusListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(StatusListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Every listener receives every status. The flag and the text carry whatever meaning the
     * caller gives them, and the text may be null.
     */
    public void notifyStatus(int code, boolean bool, String text) {
        synchronized (listeners) {
            for (StatusListener listener : listeners) {
                listener.onStatus(code, bool, text);
            }
        }
    }
}
