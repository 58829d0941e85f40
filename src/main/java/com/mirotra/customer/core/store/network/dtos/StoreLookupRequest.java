/*
 * Immutable FindStore body. The constructor fixes the tenant, the date and the optional location
 * id, and Gson sends them under their annotated names.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/** Which stores of the tenant can take an order for the date (near the location, when given). */
public class StoreLookupRequest {
    @SerializedName("tenantId") public final String tenantId;
    @SerializedName("date") public final Date date;
    /**
     * May be null when the lookup is not tied to a place.
     */
    @SerializedName("locationId") public final String locationId;

    public StoreLookupRequest(String tenantId, Date date, String locationId) {
        this.tenantId = tenantId;
        this.date = date;
        this.locationId = locationId;
    }
}
