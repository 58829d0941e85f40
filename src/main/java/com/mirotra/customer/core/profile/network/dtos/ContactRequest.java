/*
 * Wraps one contact under the "contact" key, as the body of several contact calls.
 */
package com.mirotra.customer.core.profile.network.dtos;

import com.google.gson.annotations.SerializedName;

public class ContactRequest {
    @SerializedName("contact") public ContactDto contact;

    public ContactRequest(ContactDto contact) {
        this.contact = contact;
    }
}
