package com.mirotra.customer.core.order.network.dtos;

public class OrderDto {

    public enum OrderType {
        DELIVERY, TAKE_OUT, DINE_IN
    }
}
