/*
 * Holds the tenant's country, currency, price level and three flags. The flags are private
 * booleans read through getters, and absent ones read as false.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.models.CountryCode;
import com.mirotra.customer.core.common.models.Currency;

/** What the app knows of its tenant (the business running the stores). */
public class TenantInfoDto {
    @SerializedName("country") public CountryCode country;
    @SerializedName("currency") public Currency currency;
    @SerializedName("profileComplete") private boolean profileComplete;
    @SerializedName("id") public String id;
    /**
     * Kept as the server's string, with no parsing here.
     */
    @SerializedName("priceLevel") public String priceLevel;
    /** Stores are looked up for each order (by date and place), or found by the customer's place. */
    @SerializedName("lookup") private boolean lookup;
    @SerializedName("geoBased") private boolean geoBased;

    /**
     * Reads the lookup flag under a different name. It is false when the server omits the flag.
     */
    public boolean requiresLookup() {
        return lookup;
    }

    public boolean isGeoBased() {
        return geoBased;
    }

    public boolean isProfileComplete() {
        return profileComplete;
    }
}
