/*
 * Gives names to the server's numeric error codes. PosErrorContainer.hasError compares each
 * constant's code with NetworkErrorItem.code.
 */
package com.mirotra.customer.core.common.network.errors;

/** The error codes the server reports in NetworkErrorItem.code. */
public enum ErrorCode {
    USER_NOT_LOGGED_IN(1),
    CONTACT_NOT_VERIFIED(2),
    STORE_CLOSED(3),
    INVALID_ORDER_STATUS(4),
    CAPTCHA_REQUIRED(5);

    public final int code;

    ErrorCode(int code) {
        this.code = code;
    }
}
