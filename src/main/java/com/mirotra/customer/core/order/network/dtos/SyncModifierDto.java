/*
 * Gson-mapped modifier with its id and a boxed quantity that stays null when the JSON lacks it.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

/** A modifier of an order line as the server's sync answer gives it. */
public class SyncModifierDto {
    @SerializedName("modifierId") public String modifierId;
    @SerializedName("quantity") public Integer quantity;
}
