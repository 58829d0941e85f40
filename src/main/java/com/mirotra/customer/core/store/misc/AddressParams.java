package com.mirotra.customer.core.store.misc;

import com.mirotra.customer.core.common.models.Address2;

/** An address to show, with the store's delivery zones around it. */
public class AddressParams {
    public Address2 address;
    public Object zones;
}
