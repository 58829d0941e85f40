/*
 * Lets code that only needs an address's server id accept any address type.
 */
package com.mirotra.customer.core.common.models;

/** An address the server knows by its id. */
public interface AddressModel {
    String getId();
}
