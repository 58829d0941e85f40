/*
 * Carries one page request for the filtered promo call, built from a Store of which only the id is
 * sent.
 */
package com.mirotra.customer.core.promo.network.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.entity.Store;

/** Asks for count of a store's promos from offset; the total only when needBuildTotal. */
public class PromoFilterRequest {
    @SerializedName("storeId") public final String storeId;
    @SerializedName("offset") public final int offset;
    @SerializedName("count") public final int count;
    @SerializedName("needBuildTotal") public final boolean needBuildTotal;

    public PromoFilterRequest(Store store, int offset, int count, boolean needBuildTotal) {
        // store must be non-null, since its id is read here; the Store itself is not kept.
        this.storeId = store.id;
        this.offset = offset;
        this.count = count;
        this.needBuildTotal = needBuildTotal;
    }
}
