/*
 * Gson-mapped answer of getOrderDetails that adds the order, its version and its review to the
 * base response. The presenter reads its order field.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

import results.ApiResponse;

/** The server's answer with one order, its version and its review (pricing, null when none). */
public class OrderResponse extends ApiResponse<Object> {
    @SerializedName("order") public OrderDto order;
    @SerializedName("version") public Integer version;
    @SerializedName("pricing") public OrderPricing pricing;
}
