/*
 * Passes order status pushes and refresh signals from the push code to the parts of the app that
 * registered for them. One instance is created on first use. Listeners are held through weak
 * references, so the hub alone does not keep them reachable, and cleared references are pruned
 * when a new listener is added.
 */
package com.mirotra.customer.core.common.push;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import payloads.OrderStatusPayload;

public class PushNotificationHub {

    public interface OrderStatusListener {
        void onOrderStatusChanged(OrderStatusPayload payload);
    }

    public interface RefreshListener {
        void onRefresh();
    }

    private static PushNotificationHub instance;
    /**
     * Holds at most one listener per order id; registering again for the same id replaces the
     * previous one.
     */
    private Map<String, WeakReference<OrderStatusListener>> orderStatusListenersByKey = new HashMap<>();
    /**
     * WeakReference uses identity for equality, so adding the same listener twice stores two
     * entries and the listener is called twice.
     */
    private Set<WeakReference<OrderStatusListener>> orderStatusListeners = new HashSet<>();
    private Set<WeakReference<RefreshListener>> refreshListeners = new HashSet<>();

    private PushNotificationHub() {
    }

    public static PushNotificationHub getInstance() {
        if (instance == null) {
            instance = new PushNotificationHub();
        }
        return instance;
    }

    public void notifyRefresh() {
        // Each live listener is called in the set's iteration order, which a HashSet leaves
        // unspecified.
        for (WeakReference<RefreshListener> refreshListenerReferences : refreshListeners) {
            if (refreshListenerReferences != null && !refreshListenerReferences.isEnqueued()) {
                RefreshListener refreshListener = refreshListenerReferences.get();
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        }
    }

    public void notifyOrderStatusChanged(OrderStatusPayload payload) {
        // The listener kept for this order is called first, then every general listener; a
        // listener that has been garbage-collected is skipped.
        WeakReference<OrderStatusListener> statusListenerReference = orderStatusListenersByKey.get(payload.orderId);
        if (statusListenerReference != null && !statusListenerReference.isEnqueued()) {
            OrderStatusListener statusListener = statusListenerReference.get();
            if (statusListener != null) {
                statusListener.onOrderStatusChanged(payload);
            }
        }

        for (WeakReference<OrderStatusListener> statusListenerRef : orderStatusListeners) {
            if (statusListenerRef != null && !statusListenerRef.isEnqueued()) {
                OrderStatusListener statusListener = statusListenerRef.get();
                if (statusListener != null) {
                    statusListener.onOrderStatusChanged(payload);
                }
            }
        }
    }

    public void addRefreshListener(RefreshListener listener) {
        // References whose listener has been collected are pruned before adding, so the set
        // doesn't fill with dead entries.
        refreshListeners.removeIf(reference -> reference.get() == null);
        refreshListeners.add(new WeakReference<>(listener));
    }

    public void registerOrderStatusListener(String order, OrderStatusListener listener) {
        // Removing through values() prunes dead entries from the map itself.
        orderStatusListenersByKey.values().removeIf(reference -> reference.get() == null);
        orderStatusListenersByKey.put(order, new WeakReference<>(listener));
    }

    /** Drops the listener kept for the order, unless another has taken its place since. */
    public void unregisterOrderStatusListener(String order, OrderStatusListener listener) {
        WeakReference<OrderStatusListener> statusListenerReference = orderStatusListenersByKey.get(order);
        if (statusListenerReference != null && statusListenerReference.get() == listener) {
            orderStatusListenersByKey.remove(order);
        }
    }

    public void addOrderStatusListener(OrderStatusListener listener) {
        orderStatusListeners.removeIf(reference -> reference.get() == null);
        orderStatusListeners.add(new WeakReference<>(listener));
    }
}
