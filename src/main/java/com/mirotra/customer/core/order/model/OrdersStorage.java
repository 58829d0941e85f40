/*
 * Keeps OrderDto records as one JSON list in SharedPreferences through BaseStorage, under the
 * "orders" name at storage version 2. save picks one of three paths: it updates by id when the id
 * is already stored, otherwise replaces the entry with the same store id, and otherwise inserts. A
 * null order is logged and not stored.
 */
package com.mirotra.customer.core.order.model;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.network.misc.JsonUtils;
import com.mirotra.customer.core.common.storage.BaseStorage;
import com.mirotra.customer.core.order.network.dtos.OrderDto;

import java.lang.reflect.Type;
import java.util.List;

public class OrdersStorage extends BaseStorage<OrderDto> {

    public static final int STORAGE_VERSION = 2;
    private static final Type ORDER_LIST_TYPE = new TypeToken<List<OrderDto>>() {
    }.getType();


    public OrdersStorage() {
        super("orders", STORAGE_VERSION, OrderDto.class, ORDER_LIST_TYPE);
    }

    /**
     * Returns the first stored order whose store id matches. An empty or null store id returns
     * null without reading the storage.
     */
    private OrderDto findByStoreId(String storeId) {
        if (TextUtils.isEmpty(storeId)) return null;
        List<OrderDto> orders = getAll();
        for (OrderDto localOrder : orders) {
            if (storeId.equals(localOrder.getStoreId())) {
                return localOrder;
            }
        }
        return null;
    }

    private void updateOrder(OrderDto order) {
        OrderDto existingOrder = findByStoreId(order.getStoreId());

        if (existingOrder != null) {
            List<OrderDto> orders = getAll();
            orders.remove(existingOrder);
            // The replacement goes at the end of the list, so its position changes.
            orders.add(order);

            SharedPreferences.Editor editor = getEditor();
            // Rewrites the whole list as JSON under the storage key, and apply writes it to disk
            // in the background.
            editor.putString(storageKey, JsonUtils.getGson().toJson(orders));
            editor.apply();
        } else {
            Logger.warn("order not found");
            // Reached when no store id matches, including an empty store id.
            throw new NullPointerException("Order with store id " + order.getStoreId() + " not found for update");
        }
    }

    @Override
    public void save(OrderDto order) {
        if (order == null) {
            Logger.error(new NullPointerException("Attempt to persist null order"));
        } else if (findById(order.getId()) != null) {
            update(order);
        } else if (findByStoreId(order.getStoreId()) != null) {
            updateOrder(order);
        } else {
            insert(order);
        }
    }
}
