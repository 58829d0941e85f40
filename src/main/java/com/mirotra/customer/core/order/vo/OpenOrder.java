/*
 * Extends the loaded order data with the placed order's number, status, payment state and total,
 * all refreshed together from each server response.
 */
package com.mirotra.customer.core.order.vo;

import com.mirotra.customer.core.order.network.dtos.OrderDto;
import com.mirotra.customer.core.order.network.dtos.OrderResponse;

import java.math.BigDecimal;

import checkout.PaymentInfo;

/** A placed order: its number, status, payment state and total. */
public class OpenOrder extends OrderData {
    public long number;
    public OrderDto.OrderStatusInfo status;
    public OrderDto.PaymentStatus paymentStatus;
    public PaymentInfo paymentInfo = new PaymentInfo();
    public BigDecimal total;

    public boolean isPayable() {
        // An unpaid order can still be paid unless it was voided; a closed order is not excluded
        // here.
        return paymentStatus == OrderDto.PaymentStatus.UNPAID && status != OrderDto.OrderStatusInfo.VOID;
    }

    public boolean isReviewable() {
        return status == OrderDto.OrderStatusInfo.CLOSED;
    }

    @Override
    public void applyResponse(OrderResponse response) {
        // The base fields are copied first. paymentInfo keeps its current value, initially an
        // empty PaymentInfo, when the response has none.
        super.applyResponse(response);
        number = response.order.number;
        status = response.order.status;
        paymentStatus = response.order.paymentStatus;
        total = response.order.total;
        if (response.order.paymentInfo != null) {
            paymentInfo = response.order.paymentInfo;
        }
    }
}
