package com.mirotra.customer.core.store.network.dtos;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/** The map key the server keeps for a tenant. */
public class MapKeyDto {
    @SerializedName("key") public String key;

    public boolean isValid() {
        return !TextUtils.isEmpty(key);
    }
}
