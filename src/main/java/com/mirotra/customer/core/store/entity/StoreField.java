/*
 * StoreQuery compares each filter's selector to selectorValue, so a condition counts as FAVORITE
 * only when its selector is exactly "Favorite".
 */
package com.mirotra.customer.core.store.entity;

/** The store fields a store list query filters on, under the names the server knows. */
public enum StoreField {
    POLYLINE("Polyline"), TENANT_ALIAS("TenantAlias"), FAVORITE("Favorite"), NAME("Name");

    public final String selectorValue;

    StoreField(String selectorValue) {
        this.selectorValue = selectorValue;
    }
}
