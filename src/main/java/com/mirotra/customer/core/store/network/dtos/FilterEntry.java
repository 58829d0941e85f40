/*
 * Holds the serialised fields every store-query condition shares. Subclasses assign them and
 * expose themselves through asCondition.
 */
package com.mirotra.customer.core.store.network.dtos;

import com.google.gson.annotations.SerializedName;

/** One condition of a store query: the field (selector), how it compares, its value, and how it joins the rest. */
public abstract class FilterEntry {
    public enum Operator { EXISTS, EQUALS, CONTAINS }

    /**
     * AND is the only connector, so every condition of a query must hold at once.
     */
    public enum Connector { AND }

    @SerializedName("value") public Object value;
    @SerializedName("selector") public String selector;
    @SerializedName("operator") public Operator operator;
    @SerializedName("connector") public Connector connector;

    public abstract FilterCondition asCondition();
}
