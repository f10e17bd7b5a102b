/*
 * Routes events by action string. Each action name maps to its own listener list, and
 * notifyListeners calls only the listeners registered under that action, passing them the action
 * and an arbitrary payload. ActionNames collects the action strings in use, but any other string
 * also works as a key. All three operations lock the map, so listener callbacks run while that
 * lock is held.
 */
package com.milenor.fashionfenke.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventDispatcher {

    public static class ActionNames {

        public static final String ACTION_COUPON_CODE_ACTIVITY = "action_coupon_code_activity";
        public static final String ACTION_COUPON_CODE_APPLY = "action_coupon_code_apply";

        public static final String ACTION_SCNY_BRAND_ATTENTION = "action_scny_brand_attention";
        public static final String ACTION_CREATE_ADDRESS = "action_create_address";
        public static final String ACTION_HIDE_ADDRESS = "action_hide_address";
        public static final String ACTION_SELECTED_ADDRESS = "action_selected_address";
        public static final String ACTION_SHOW_ADDRESS_LIST = "action_show_address_list";

        public static final String ACTION_JM_LOGIN_SUCCESS = "action_jm_login_success";

        public static final String ACTION_HIDE_PRICE = "action_hide_price";
        public static final String ACTION_COMMIT_CONSULT_ORDER = "action_commit_consult_order";

        public static final String ACTION_HIDE_SHIP_METHODS = "action_hide_ship_methods";
        public static final String ACTION_SELECTED_SHIP_METHODS = "action_selected_ship_methods";

        public static final String ACTION_CONSULT_UPDATE = "action_consult_update";

    }

    public static interface EventListener {

        public void onEvent(String action, Object reference);

    }

    private static EventDispatcher instance = null;

    /**
     * Keys are action strings. A key stays in the map after its last listener is removed, and then
     * holds an empty list.
     */
    private Map<String, List<EventListener>> listenersByAction;

    public static EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public EventDispatcher() {
        listenersByAction = new HashMap<String, List<EventListener>>();
    }

    /**
     * The same listener may be registered under several actions and then receives each of them; a
     * repeated registration under one action is ignored.
     */
    public void addListener(String action, EventListener listener) {
        List<EventListener> list;
        synchronized (listenersByAction) {
            if (listenersByAction.containsKey(action)) {
                list = listenersByAction.get(action);
                if (list == null) {
                    list = new ArrayList<EventDispatcher.EventListener>();
                }
                if (!list.contains(listener)) {
                    list.add(listener);
                }
            } else {
                // The first listener for an action creates that action's list and stores it in the
                // map.
                list = new ArrayList<EventDispatcher.EventListener>();
                list.add(listener);
                listenersByAction.put(action, list);
            }
        }
    }

    public void removeListener(String action, EventListener listener) {
        List<EventListener> list;
        synchronized (listenersByAction) {
            if (listenersByAction.containsKey(action)) {
                list = listenersByAction.get(action);
                if (list != null && list.contains(listener)) {
                    list.remove(listener);
                }
            }
        }
    }

    /**
     * An action with no registrations is ignored. A listener must not add or remove listeners for
     * the same action from inside onEvent, because that changes the list being iterated and the
     * ArrayList iterator can throw ConcurrentModificationException.
     */
    public void notifyListeners(String action, Object object) {
        List<EventListener> list;
        synchronized (listenersByAction) {
            if (listenersByAction.containsKey(action)) {
                list = listenersByAction.get(action);
                if (list != null) {
                    for (EventListener listener : list) {
                        listener.onEvent(action, object);
                    }
                }
            }
        }
    }
}
