package com.mirotra.customer.core.order.vo;

/** An order to place as the cart's presenter takes it (placeOrder; the cart is placed through its checkout). */
public class OrderDetails extends OrderItemVo {
}
