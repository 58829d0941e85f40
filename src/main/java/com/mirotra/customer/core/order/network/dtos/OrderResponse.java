package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

import results.ApiResponse;

/** The server's answer with one order. */
public class OrderResponse extends ApiResponse<Object> {
    @SerializedName("order") public OrderDto order;
    @SerializedName("version") public Integer version;
}
