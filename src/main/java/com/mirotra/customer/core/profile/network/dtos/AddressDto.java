/*
 * Carries one address to and from the server. A null id marks an address not yet saved, and the
 * boxed coordinates are null when unknown.
 */
package com.mirotra.customer.core.profile.network.dtos;

import com.google.gson.annotations.SerializedName;

public class AddressDto {
    @SerializedName("id") public String id;
    @SerializedName("title") public String title;
    @SerializedName("formattedAddress") public String formattedAddress;
    @SerializedName("latitude") public Double latitude;
    @SerializedName("longitude") public Double longitude;
    @SerializedName("apartment") public String apartment;
    @SerializedName("comment") public String comment;
}
