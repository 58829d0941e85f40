/*
 * Gson maps type by constant name, so a "type" value the enum lacks reads as null.
 */
package com.mirotra.customer.core.auth.network.dto;

import com.google.gson.annotations.SerializedName;

/** One field of the registration form the server asks for, with its value if known. */
public class CustomerField {
    public enum FieldType {
        EMAIL, FIRST_NAME, LAST_NAME, BIRTHDAY, PHONE, PASSWORD
    }

    @SerializedName("type") public FieldType type;
    @SerializedName("value") public String value;
    /**
     * A missing key reads as false, so the field counts as optional.
     */
    @SerializedName("required") public boolean required;
}
