/*
 * Gson-mapped order line with a note, a quantity, three BigDecimal prices and two modifier lists.
 * Boxed and object fields stay null when the JSON lacks them.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

/** An order line as the server's sync answer gives it. */
public class SyncOrderItemDto {
    @SerializedName("orderItemId") public String orderItemId;
    @SerializedName("note") public String note;
    @SerializedName("quantity") public Integer quantity;
    @SerializedName("basePrice") public BigDecimal basePrice;
    @SerializedName("price") public BigDecimal price;
    @SerializedName("totalPrice") public BigDecimal totalPrice;
    /**
     * Common and related modifiers arrive as separate lists of the same type.
     */
    @SerializedName("commonModifiers") public List<SyncModifierDto> commonModifiers;
    @SerializedName("relatedModifiers") public List<SyncModifierDto> relatedModifiers;
}
