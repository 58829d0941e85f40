package com.mirotra.customer.core.order.vo;

/** An order as the order screens show it. */
public abstract class OrderItemVo {
}
