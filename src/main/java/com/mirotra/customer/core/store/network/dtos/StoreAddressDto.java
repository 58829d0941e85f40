/*
 * The parts of a store's postal address plus optional coordinates, which convert to a maps LatLng.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

public class StoreAddressDto {
    @SerializedName("title") public String title;
    @SerializedName("town") public String town;
    @SerializedName("street") public String street;
    @SerializedName("building") public String building;
    @SerializedName("fullAddress") public String fullAddress;
    /**
     * Boxed Doubles stay null when the server omits the coordinates, instead of reading as 0, and
     * getLatLng relies on that.
     */
    @SerializedName("latitude") public Double latitude;
    @SerializedName("longitude") public Double longitude;

    /** The coordinates, or null when the address has none. */
    public LatLng getLatLng() {
        return latitude != null && longitude != null ? new LatLng(latitude, longitude) : null;
    }
}
