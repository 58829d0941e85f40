/*
 * Gson-mapped tip percent, null when absent.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

/** A tip a store offers: a percent of the order's amount. */
public class TipDto {
    @SerializedName("percent") public Integer percent;
}
