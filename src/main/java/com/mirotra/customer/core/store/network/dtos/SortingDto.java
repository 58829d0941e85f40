/*
 * Immutable sort instruction sent with a filtered-list request. descending false means ascending
 * order on the named field.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

/** The order of a filtered list: by field, descending or ascending. */
public class SortingDto {
    @SerializedName("field") public final String field;
    @SerializedName("descending") public final boolean descending;

    public SortingDto(String field, boolean descending) {
        this.field = field;
        this.descending = descending;
    }
}
