/*
 * Wraps the push token under "token" for SetPushToken.
 */
package com.mirotra.customer.core.profile.network.dtos;

import com.google.gson.annotations.SerializedName;

public class PushTokenDto {
    @SerializedName("token") public String token;

    public PushTokenDto(String token) {
        this.token = token;
    }
}
