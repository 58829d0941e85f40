/*
 * Builds the order screens' data from a server answer by letting a new OpenOrder apply it, so
 * every answer yields a fresh object.
 */
package com.mirotra.customer.core.order.model;

import com.mirotra.customer.core.order.network.dtos.OrderResponse;
import com.mirotra.customer.core.order.vo.OpenOrder;
import com.mirotra.customer.core.order.vo.OrderData;

/** Turns the server's order answers into what the order screens show. */
public class OrderMapper {
    public OrderData toOrderData(OrderResponse response) {
        OpenOrder order = new OpenOrder();
        order.applyResponse(response);
        return order;
    }
}
