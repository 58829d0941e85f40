/*
 * Holds the store list request that Gson sends: the filter conditions, which addFilter keeps to
 * one per selector, plus the city and location. getFilter and isFiltered read the list back to
 * tell which filters are set.
 */
package com.mirotra.customer.core.store.entity;

import com.google.gson.annotations.SerializedName;
import com.mirotra.customer.core.common.misc.LocationProvider;
import com.mirotra.customer.core.store.network.dtos.FilterCondition;
import com.mirotra.customer.core.store.network.dtos.FilterEntry;

import java.util.ArrayList;
import java.util.List;

/** What the store list asks the server for: filters (one per field), the region and the location to sort by. */
public class StoreQuery {
    @SerializedName("filters") public List<FilterCondition> filters = new ArrayList<>();
    @SerializedName("cityId") public String cityId;
    @SerializedName("location") public LocationProvider location;

    /** Adds the condition, in place of any on the same field. */
    public void addFilter(FilterCondition condition) {
        // Removing first keeps one condition per selector: adding a NAME condition twice leaves
        // only the second.
        removeFilter(condition.selector);
        filters.add(condition);
    }

    /** Drops the condition on the field. */
    public void removeFilter(String selector) {
        // Matching is on the raw selector string, the same one StoreField.selectorValue holds;
        // nothing changes when no condition matches.
        filters.removeIf(condition -> condition.selector.equals(selector));
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /** The condition on the field, or null. */
    public FilterEntry getFilter(StoreField field) {
        for (FilterCondition condition : filters) {
            if (condition.selector.equals(field.selectorValue)) {
                // The first match is returned; conditions added through addFilter never leave a
                // second one.
                return condition;
            }
        }
        return null;
    }

    /** Whether the customer narrowed the list, by name or to favourites. */
    public boolean isFiltered() {
        // POLYLINE and TENANT_ALIAS conditions don't count, so a list narrowed only by those reads
        // as unfiltered.
        return getFilter(StoreField.NAME) != null || getFilter(StoreField.FAVORITE) != null;
    }

    public LocationProvider getLocation() {
        return location;
    }
}
