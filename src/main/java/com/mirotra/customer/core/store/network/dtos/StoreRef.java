/*
 * Serialises to an object holding only an id, for requests that refer to something by id.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

/** A reference by id (the profile's avatar image). */
public class StoreRef {
    @SerializedName("id") public String id;

    public StoreRef(String id) {
        this.id = id;
    }
}
