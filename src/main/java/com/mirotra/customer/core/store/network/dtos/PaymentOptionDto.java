/*
 * Pairs one payment type with its on flag. An absent flag reads as false, so the option counts as
 * off.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.order.network.dtos.OrderDto;

/** A way the store takes payment, and whether it is on. */
public class PaymentOptionDto {
    @SerializedName("type") public OrderDto.PaymentType type;
    @SerializedName("enabled") public boolean enabled;
}
