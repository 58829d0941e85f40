/*
 * Carries the current value, the replacement contact and a password to UpdateContact. The
 * constructor takes login first and password last, and both are plain strings, so their order
 * matters.
 */
package com.mirotra.customer.core.profile.network.dtos;

import com.google.gson.annotations.SerializedName;

/** Replaces the contact whose value is login with contact. */
public class UpdateContactRequest {
    @SerializedName("login") public String login;
    @SerializedName("contact") public ContactDto contact;
    @SerializedName("password") public String password;

    public UpdateContactRequest(String login, ContactDto contact, String password) {
        this.login = login;
        this.contact = contact;
        this.password = password;
    }
}
