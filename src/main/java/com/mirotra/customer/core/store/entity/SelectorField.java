/*
 * Names the list fields that filters select on; selectorValue is the exact string sent, so
 * TENANT_ID goes out as "TenantId".
 */
package com.mirotra.customer.core.store.entity;

/** Fields of the server's lists that filters select on, under the names the server knows. */
public enum SelectorField {
    TENANT_ID("TenantId");

    public final String selectorValue;

    SelectorField(String selectorValue) {
        this.selectorValue = selectorValue;
    }
}
