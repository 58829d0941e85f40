/*
 * Captures the placed order's number, its total as price, and its store from the response once, at
 * construction; the fields are final and never refreshed.
 */
package com.mirotra.customer.core.order.vo;

import com.mirotra.customer.core.order.network.dtos.OrderResponse;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;

import java.math.BigDecimal;

/** A placed order waiting for the store: number, price and store. */
public class PendingOrder extends OrderResult {
    public final long number;
    public final BigDecimal price;
    public final MapKeyDto store;

    public PendingOrder(OrderResponse response) {
        number = response.order.number;
        price = response.order.total;
        store = response.order.store;
    }
}
