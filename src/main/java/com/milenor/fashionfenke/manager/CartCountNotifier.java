/*
 * Broadcasts the cart item count to registered listeners, normally through the lazily created
 * instance from getInstance. updateCartCount tells every listener the new count and whether it
 * differs from CartManager.cartCount, then stores the count there; adding the same listener twice
 * keeps one entry.
 */
package com.milenor.fashionfenke.manager;

import java.util.ArrayList;
import java.util.List;

public class CartCountNotifier {

    private static CartCountNotifier instance;

    private List<CartCountListener> listeners;

    public CartCountNotifier() {
        listeners = new ArrayList<CartCountListener>();
    }

    public static CartCountNotifier getInstance() {
        if (instance == null) {
            instance = new CartCountNotifier();
        }

        return instance;
    }

    public void addListener(CartCountListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(CartCountListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public void updateCartCount(int count) {
        synchronized (listeners) {
            for (CartCountListener listener : listeners) {
                // The flag compares with the stored count before it is overwritten below: stored 3
                // and new 5 gives true, and a second call with 5 then gives false.
                listener.onCartCountChanged(count, CartManager.cartCount != count);
            }
        }

        CartManager.cartCount = count;
    }

    public interface CartCountListener {
        public void onCartCountChanged(int count, boolean changed);
    }
}
