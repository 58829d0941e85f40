/*
 * An unchecked base for the network errors, so callers need not declare it. NetworkCall.onResponse
 * catches this type.
 */
package com.mirotra.customer.core.common.network.errors;

/** A call that reached the server but did not give a usable answer. */
public class NetworkError extends RuntimeException {
    public NetworkError(String message) {
        super(message);
    }
}
