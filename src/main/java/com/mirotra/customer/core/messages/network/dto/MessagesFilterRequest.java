/*
 * An immutable request body: the constructor sets every field once, and Gson writes each one under
 * its SerializedName key. Example: offset 20 with count 10 asks for the 21st through 30th messages
 * in the requested sort order.
 */
package com.mirotra.customer.core.messages.network.dto;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.store.network.dtos.FilterDto;
import com.mirotra.customer.core.store.network.dtos.SortingDto;

import java.util.List;

/** Asks for count messages from offset, sorted and filtered; the total only when needBuildTotal. */
public class MessagesFilterRequest {
    @SerializedName("offset") public final int offset;
    @SerializedName("count") public final int count;
    @SerializedName("needBuildTotal") public final boolean needBuildTotal;
    @SerializedName("sorting") public final SortingDto sorting;
    @SerializedName("filters") public final List<FilterDto> filters;

    public MessagesFilterRequest(int offset, int count, boolean needBuildTotal, SortingDto sorting, List<FilterDto> filters) {
        this.offset = offset;
        this.count = count;
        this.needBuildTotal = needBuildTotal;
        this.sorting = sorting;
        this.filters = filters;
    }
}
