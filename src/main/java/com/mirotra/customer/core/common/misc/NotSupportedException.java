/*
 * An unchecked exception for an operation that is not supported; without a message it says "not
 * supported".
 */
package com.mirotra.customer.core.common.misc;

/** An operation this build or this processor does not support. */
public class NotSupportedException extends RuntimeException {
    public NotSupportedException() {
        super("not supported");
    }

    public NotSupportedException(String message) {
        super(message);
    }
}
