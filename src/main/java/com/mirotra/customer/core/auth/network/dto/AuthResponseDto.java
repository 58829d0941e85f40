/*
 * Every field may be absent, and Gson leaves a missing string or list null.
 */
package com.mirotra.customer.core.auth.network.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The server's answer to a sign-in or registration: the token pair once signed in; else the fields a
 * new account must fill in (none: the account exists and its password or code is asked for).
 */
public class AuthResponseDto {
    @SerializedName("token") public String token;
    @SerializedName("refreshToken") public String refreshToken;
    @SerializedName("fields") public List<CustomerField> fields;
    /**
     * A missing key reads as false.
     */
    @SerializedName("captchaRequired") public boolean captchaRequired;
}
