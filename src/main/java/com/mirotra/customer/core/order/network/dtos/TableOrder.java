/*
 * Gson-mapped pair of ids that names a floor plan and a table in it.
 */
package com.mirotra.customer.core.order.network.dtos;

import com.google.gson.annotations.SerializedName;

/** A table reserved for an order, in one room (floor plan) of a store. */
public class TableOrder {
    @SerializedName("floorplanId") public String floorplanId;
    @SerializedName("tableId") public String tableId;
}
