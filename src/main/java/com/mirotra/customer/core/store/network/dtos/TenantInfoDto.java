package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.models.CountryCode;
import com.mirotra.customer.core.common.models.Currency;

/** What the app knows of its tenant (the business running the stores). */
public class TenantInfoDto {
    @SerializedName("country") public CountryCode country;
    @SerializedName("currency") public Currency currency;
    @SerializedName("profileComplete") private boolean profileComplete;

    public boolean isProfileComplete() {
        return profileComplete;
    }
}
