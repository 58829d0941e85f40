/*
 * UNKNOWN is the only constant, so any non-null value passed to a registration is UNKNOWN.
 */
package com.mirotra.customer.core.auth.network.dto;

/** The kind of account a registration asks for. */
public enum AccountType {
    UNKNOWN
}
