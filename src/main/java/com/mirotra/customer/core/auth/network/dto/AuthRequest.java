/*
 * A Gson body whose three final fields are set by the constructor; the other fields stay null
 * until a call fills them in before sending.
 */
package com.mirotra.customer.core.auth.network.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/** The body of the account calls: the login (phone, E.164) and what each call adds to it. */
public class AuthRequest {
    @SerializedName("login") public final String login;
    @SerializedName("password") public final String password;
    @SerializedName("captcha") public final String captcha;
    /**
     * Mutable, unlike the three constructor fields, so a reset or a registration can set these
     * after construction.
     */
    @SerializedName("code") public String code;
    @SerializedName("email") public String email;
    @SerializedName("firstName") public String firstName;
    @SerializedName("lastName") public String lastName;
    @SerializedName("birthday") public Date birthday;
    @SerializedName("accountType") public AccountType accountType;

    public AuthRequest(String login, String password, String captcha) {
        this.login = login;
        this.password = password;
        this.captcha = captcha;
    }
}
