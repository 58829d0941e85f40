/*
 * Carries a store address together with its delivery zones, so a new address can be checked
 * against both.
 */
package com.mirotra.customer.core.store.misc;

import com.mirotra.customer.core.store.network.dtos.DeliveryZone;

import java.util.List;

/** Where a new address is wanted: near the store's address, inside its delivery zones. */
public class AddressParams {
    public String address;
    public List<DeliveryZone> zones;
}
