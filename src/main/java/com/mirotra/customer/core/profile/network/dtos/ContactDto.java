/*
 * Describes one contact as sent and received; Gson writes type as its constant's name, EMAIL or
 * PHONE.
 */
package com.mirotra.customer.core.profile.network.dtos;

import com.google.gson.annotations.SerializedName;

/** One contact of the customer (an e-mail or a phone number) and whether it was confirmed. */
public class ContactDto {
    public enum ContactType {
        EMAIL, PHONE
    }

    @SerializedName("type") public ContactType type;
    @SerializedName("value") public String value;
    @SerializedName("verified") public boolean verified;
}
