/*
 * Checks OrdersStorage.save in three cases. An order with a known id is updated in place. A new id
 * for a store already held replaces that store's order and goes to the end of the list. An order
 * with no store is added.
 */
package com.mirotra.customer.core.order.model;

import static org.junit.Assert.assertEquals;

import com.mirotra.customer.core.order.network.dtos.OrderDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrdersStorageTest {

    private static OrderDto order(String id, String storeId, String details) {
        OrderDto order = new OrderDto();
        order.id = id;
        order.storeId = storeId;
        order.details = details;
        return order;
    }

    @Test
    public void saveUpdatesByIdThenReplacesTheStoresOrderThenInserts() {
        OrdersStorage storage = new OrdersStorage();
        storage.save(order("o1", "s1", "first"));
        storage.save(order("o2", "s2", "other store"));

        storage.save(order("o1", "s1", "edited"));
        assertEquals("edited", storage.findById("o1").details);
        assertEquals(2, storage.getAll().size());

        // o3 shares s1 with o1, so o1 leaves and o3 is appended after o2, and the count stays at
        // 2.
        storage.save(order("o3", "s1", "placed again"));
        List<OrderDto> orders = storage.getAll();
        assertEquals(2, orders.size());
        assertEquals("o2", orders.get(0).id);
        assertEquals("o3", orders.get(1).id);

        // A null store matches no held order, so the count grows to 3.
        storage.save(order("o4", null, "no store"));
        assertEquals(3, storage.getAll().size());
    }
}
