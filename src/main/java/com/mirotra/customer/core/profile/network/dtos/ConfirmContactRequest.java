/*
 * Carries the fields sent to ConfirmContact, which Gson writes under the names shown; the contact
 * type goes as its enum constant's name.
 */
package com.mirotra.customer.core.profile.network.dtos;

import com.google.gson.annotations.SerializedName;

/** Confirms the contact of the type whose value is login with the code sent to it (password). */
public class ConfirmContactRequest {
    @SerializedName("login") public String login;
    @SerializedName("password") public String password;
    @SerializedName("type") public ContactDto.ContactType type;

    public ConfirmContactRequest(String login, String password, ContactDto.ContactType type) {
        this.login = login;
        this.password = password;
        this.type = type;
    }
}
