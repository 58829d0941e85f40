/*
 * Keeps listener and event-number pairs in one list guarded by the instance lock. Register and
 * unregister edit that list, and post copies it and then calls each matching listener outside the
 * lock. The shared instance comes from the application component.
 */
package com.mirotra.customer.core.common.helpers;

import com.mirotra.customer.core.common.application.Application;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * App-wide events by number. Listeners register for one event; posts reach them on the caller's
 * thread, in registration order.
 */
public class EventBus {
    public static final int ORDER_UPDATED = 1;
    public static final int ORDER_STORE_CHANGED = 2;

    public interface Listener {
        void onEvent(int event, Object... args);
    }

    private final List<Object[]> registrations = new ArrayList<>();

    public static EventBus getInstance() {
        return Application.getComponent().getEventBus();
    }

    public synchronized void register(Listener listener, int event) {
        // A listener registered twice is called twice per post; unregister removes every pair that
        // holds it, matched by identity.
        registrations.add(new Object[]{listener, event});
    }

    public synchronized void unregister(Listener listener) {
        for (Iterator<Object[]> it = registrations.iterator(); it.hasNext(); ) {
            if (it.next()[0] == listener) {
                it.remove();
            }
        }
    }

    public void post(int event, Object... args) {
        List<Object[]> current;
        synchronized (this) {
            // Posting from a copy lets listeners register or unregister during delivery; such
            // changes take effect from the next post.
            current = new ArrayList<>(registrations);
        }
        for (Object[] registration : current) {
            // The cast unboxes the stored number, so event numbers compare by value.
            if ((Integer) registration[1] == event) {
                ((Listener) registration[0]).onEvent(event, args);
            }
        }
    }
}
