/*
 * Serializable so it can ride in a Bundle, as PromoListFragment does; Gson fills id and name.
 */
package com.mirotra.customer.core.store.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A store the customer can order from. */
public class Store implements Serializable {
    @SerializedName("id") public String id;
    @SerializedName("name") public String name;
}
