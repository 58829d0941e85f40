/*
 * Body of placeOrder and cancelOrder; the final orderId fixes the order when the request is built.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

/** Asks the server to place an order again as a new one. */
public class PlaceOrderRequest {
    @SerializedName("orderId") public final String orderId;

    public PlaceOrderRequest(String orderId) {
        this.orderId = orderId;
    }
}
