/*
 * Broadcasts order events, each an action string with an optional payload, to all listeners
 * registered on the shared instance. Unlike EventDispatcher, there is one list for every action,
 * so each listener receives every order action and must filter on the string itself.
 */
package com.milenor.fashionfenke.manager;

import java.util.ArrayList;
import java.util.List;

public class OrderNotifier {

    public interface OrderListener {

        public void onOrderEvent(String action, Object reference);

    }

    /**
     * Action strings for order states. notifyOrderEvent accepts any string and does not check it
     * against these.
     */
    public static final String ACTION_PREPARED_ORDER = "action_prepared_order";
    public static final String ACTION_WAIT_SEND_ORDER = "action_wait_send_order";
    public static final String ACTION_WAIT_RECEIVE_ORDER = "action_wait_receive_order";
    public static final String ACTION_BACK_ORDER = "action_back_order";
    public static final String ACTION_UNPAY_ORDER = "action_unpay_order";

    private static OrderNotifier instance = null;

    private List<OrderListener> listeners;

    public static OrderNotifier getInstance() {
        if (instance == null) {
            instance = new OrderNotifier();
        }
        return instance;
    }

    public OrderNotifier() {
        listeners = new ArrayList<OrderNotifier.OrderListener>();
    }

    public void addListener(OrderListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(OrderListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Listeners run synchronously under the list lock, in registration order, so a slow listener
     * delays both the others and the caller.
     */
    public void notifyOrderEvent(String action, Object object) {
        synchronized (listeners) {
            for (OrderListener listener : listeners) {
                listener.onOrderEvent(action, object);
            }
        }
    }
}
