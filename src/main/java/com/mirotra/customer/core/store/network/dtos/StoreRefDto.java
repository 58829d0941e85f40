/*
 * Flat strings, unlike StoreDto's structured address. The name and address may be null.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

/** A store named by its id, with its name and address once known. */
public class StoreRefDto {
    @SerializedName("id") public String id;
    @SerializedName("name") public String name;
    @SerializedName("address") public String address;
}
