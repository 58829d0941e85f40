package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

public class StoreAddressDto {
    @SerializedName("title") public String title;
    @SerializedName("town") public String town;
    @SerializedName("street") public String street;
    @SerializedName("building") public String building;
    @SerializedName("fullAddress") public String fullAddress;
}
