/*
 * PushPayload passes one of these to OrderStatusNotification to tell its two order push kinds
 * apart.
 */
package com.mirotra.customer.core.common.push;

/** What an order push tells: its status changed, or its payment was refunded. */
public enum OrderStatusEventType {
    ORDER_STATUS_CHANGED, ORDER_REFUND
}
