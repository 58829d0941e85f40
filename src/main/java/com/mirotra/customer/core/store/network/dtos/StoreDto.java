package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.models.Currency;

public class StoreDto {
    @SerializedName("settings") public Settings settings;

    public static class Settings {
        @SerializedName("currency") public Currency currency;
    }
}
