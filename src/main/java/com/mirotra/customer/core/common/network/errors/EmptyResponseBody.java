/*
 * NetworkCall.bodyOf throws this when a successful response has a null body.
 */
package com.mirotra.customer.core.common.network.errors;

/** The server answered without the body the call needs. */
public class EmptyResponseBody extends NetworkError {
    public EmptyResponseBody() {
        super("Empty response body");
    }
}
