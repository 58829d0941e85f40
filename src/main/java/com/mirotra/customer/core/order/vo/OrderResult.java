package com.mirotra.customer.core.order.vo;

/** What the checkout screen shows once an order is placed. */
public abstract class OrderResult {
}
