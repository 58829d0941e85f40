/*
 * Pairs the region's id with the name the customer sees in the list.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

/** A region the tenant serves (TenantDto.regions); the customer picks one in the region list. */
public class Region {
    @SerializedName("id") public String id;
    @SerializedName("name") public String name;
}
