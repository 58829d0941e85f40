package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.models.Currency;

public class StoreDto {
    @SerializedName("id") public String id;
    @SerializedName("name") public String name;
    @SerializedName("address") public StoreAddressDto address;
    @SerializedName("settings") public Settings settings;
    /** The token the store's card-binding page is opened with. */
    @SerializedName("paymentSettings") public String paymentSettings;

    public static class Settings {
        @SerializedName("currency") public Currency currency;
    }
}
