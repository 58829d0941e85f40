/*
 * Pairs a map provider's numeric type with its key, as TenantDto.mapKeys lists them.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

/** A map provider's key: type is a MapType's type. */
public class MapKeyEntry {
    @SerializedName("type") public int type;
    @SerializedName("key") public String key;
}
