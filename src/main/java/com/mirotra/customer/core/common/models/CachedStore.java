/*
 * Holds a table device id and the time it was stored; Gson fills both from their JSON names, as
 * there are no setters or constructor here.
 */
package com.mirotra.customer.core.common.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/** The table device (vd id) scanned at a store, kept for a day under the store's id. */
public class CachedStore {
    @SerializedName("vdId") private String vdId;
    @SerializedName("createdAt") private Date createdAt;

    public String getVdId() {
        return vdId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
