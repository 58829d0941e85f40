/*
 * Plain Gson holder. Here the address is one preformatted string, not a StoreAddressDto.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

/** A store's name and address. */
public class StoreDetailsDto {
    @SerializedName("name") public String name;
    @SerializedName("address") public String address;
}
