/*
 * Each window has start and end Dates plus the order type it applies to, so a store's list can
 * hold different hours for different order types.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.order.network.dtos.OrderDto;

import java.util.Date;

/** One opening window; start and end carry the store's clock time of a day of the week. */
public class OpeningIntervalDto {
    @SerializedName("start") public Date start;
    @SerializedName("end") public Date end;
    @SerializedName("orderType") public OrderDto.OrderType orderType;
}
