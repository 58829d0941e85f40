/*
 * Lists the tenant countries by their ISO 3166 alpha-3 codes.
 */
package com.mirotra.customer.core.common.models;

/** A tenant's country, by its ISO 3166 alpha-3 code. */
public enum CountryCode {
    RUS, BLR, KAZ, ARM, AZE
}
