/*
 * Gson-mapped extra on an order line: its name, how many, and its price.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class OrderExtraDto {
    @SerializedName("name") public String name;
    @SerializedName("quantity") public int quantity;
    @SerializedName("price") public BigDecimal price;
}
