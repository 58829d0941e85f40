/*
 * Keeps the device's carts in OrdersStorage and changes them line by line. Lines are checked
 * against a store's menu or added and merged. Each added line is written locally first and then
 * sent to the server as a draft, and the server's answer is announced on the EventBus.
 */
package com.mirotra.customer.core.order.model;

import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.helpers.EventBus;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.store.network.dtos.MenuItemDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The carts kept on this device (one per store, OrdersStorage): their lines, checked against the store's menu. */
public class OrderManager {
    private final OrdersStorage storage = new OrdersStorage();

    /** The store's clock, which order times are compared with. */
    public Calendar getStoreCalendar() {
        // Read from the app component's time provider on every call.
        return Application.getComponent().getTimeProvider().getCurrentCalendar();
    }

    /** The cart kept on this device, or null. */
    public OrderDto getOrder(String orderId) {
        // A null id gives null without touching storage.
        return orderId != null ? storage.findById(orderId) : null;
    }

    /** The order's lines the menu no longer offers (or offers as unavailable); they are marked unavailable. */
    public List<String> findInvalidItems(List<MenuItemDetails> menu, String orderId) {
        List<String> invalid = new ArrayList<>();
        OrderDto order = getOrder(orderId);
        if (order == null || order.orderItems == null) {
            return invalid;
        }
        Map<String, MenuItemDetails> offered = new HashMap<>();
        // Indexes the menu by id; when ids repeat, the later entry wins.
        for (MenuItemDetails item : menu) {
            offered.put(item.id, item);
        }
        for (OrderItemDto line : order.orderItems) {
            MenuItemDetails item = offered.get(line.menuItemId);
            // Every line's flag is rewritten, so a line whose item is available again is cleared.
            // For example, a line whose menuItemId is missing from the menu gets unavailable =
            // true, and its orderItemId is returned.
            line.unavailable = item == null || !item.isAvailable();
            if (line.unavailable) {
                invalid.add(line.orderItemId);
            }
        }
        // The flags are stored even when no line is invalid.
        storage.save(order);
        return invalid;
    }

    /**
     * Puts the line into the cart: in place of the line with its id, else onto an equal line (same item and options),
     * else as a new line. The cart is then saved at the server, and ORDER_UPDATED tells the screens.
     */
    public void saveOrderItem(OrderItemDto item, String orderId) {
        OrderDto order = getOrder(orderId);
        if (order == null) {
            Logger.warn("OrderManager", "no cart " + orderId + " for the item");
            return;
        }
        if (order.orderItems == null) {
            order.orderItems = new ArrayList<>();
        }
        int index = -1;
        // There is no break, so if several lines share the id, the last one is replaced.
        for (int i = 0; i < order.orderItems.size(); i++) {
            if (order.orderItems.get(i).orderItemId.equals(item.orderItemId)) {
                index = i;
            }
        }
        // Merging relies on OrderItemDto.equals, and an id match takes precedence over it. For
        // example, an equal line of quantity 2 plus an item of quantity 1 becomes 3, and the
        // existing line keeps its own id.
        int equal = order.orderItems.indexOf(item);
        if (index >= 0) {
            order.orderItems.set(index, item);
        } else if (equal >= 0) {
            OrderItemDto line = order.orderItems.get(equal);
            line.quantity += item.quantity;
        } else {
            order.orderItems.add(item);
        }
        // Saved locally before the server call, so the change stays on the device even if the
        // request fails. The event carries the server's copy.
        storage.save(order);
        Application.getComponent().getOrderRepository().saveOrder(order, true)
                .subscribe(saved -> EventBus.getInstance().post(EventBus.ORDER_UPDATED, saved), error -> Logger.error((Throwable) error));
    }

    /** Forgets the store's cart on this device (once it is placed). */
    public void forgetStoreOrder(String storeId) {
        List<OrderDto> orders = storage.getAll();
        // Removes every stored cart of the store, not just the first.
        orders.removeIf(order -> storeId.equals(order.getStoreId()));
        storage.saveAll(orders);
    }
}
