/*
 * Base for order views built from a server response: applyResponse copies the shared order fields,
 * and OpenOrder calls it before copying its own.
 */
package com.mirotra.customer.core.order.vo;

import com.mirotra.customer.core.order.network.dtos.OrderItemDto;
import com.mirotra.customer.core.order.network.dtos.OrderResponse;
import com.mirotra.customer.core.store.network.dtos.MapKeyDto;

import java.util.Date;
import java.util.List;

/** One order's data as loaded from the server. */
public class OrderData extends OrderItemVo {
    public String id;
    public MapKeyDto store;
    public Date date;
    public String details;
    public String estimatedTime;
    public Integer guestCount;
    public List<OrderItemDto> orderItems;
    public List<String> promoCodes;

    public boolean canShowPromoCodes() {
        return promoCodes != null && !promoCodes.isEmpty();
    }

    public List<String> getPromoCodes() {
        return promoCodes;
    }

    /** Takes the server's copy of the order. */
    public void applyResponse(OrderResponse response) {
        // Only id, store, date, details and orderItems are replaced; estimatedTime, guestCount and
        // promoCodes keep whatever they held.
        id = response.order.id;
        store = response.order.store;
        date = response.order.date;
        details = response.order.details;
        orderItems = response.order.orderItems;
    }
}
