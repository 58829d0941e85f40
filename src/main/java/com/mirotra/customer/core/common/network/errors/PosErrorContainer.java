/*
 * Wraps the errors of an ApiResponse in one throwable NetworkError so that callers can ask which
 * codes it holds. The errors list is never null after construction, so hasError and
 * isCaptchaRequired can loop over it without checks.
 */
package com.mirotra.customer.core.common.network.errors;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import api.ApiResponse;

/** The errors a server answer carries, thrown as one error; its message is the first error's message. */
public class PosErrorContainer extends NetworkError {
    private final List<NetworkErrorItem> errors;

    public PosErrorContainer(ApiResponse<?> response, Throwable cause) {
        // firstMessage skips items with a null or empty message. When none has text the result is
        // null, so getMessage() can be null.
        super(firstMessage(response.errors));
        // A null list becomes empty, which keeps hasError from failing on a null list.
        errors = response.errors != null ? response.errors : new ArrayList<>();
        // The cause is optional. NetworkCall always passes null here.
        if (cause != null) {
            initCause(cause);
        }
    }

    private static String firstMessage(List<NetworkErrorItem> errors) {
        if (errors != null) {
            for (NetworkErrorItem item : errors) {
                if (!TextUtils.isEmpty(item.message)) {
                    return item.message;
                }
            }
        }
        return null;
    }

    public List<NetworkErrorItem> getErrors() {
        return errors;
    }

    /**
     * This is true when any item matches. For example, items with codes 3 and 5 give true for
     * CAPTCHA_REQUIRED (5) and false for CONTACT_NOT_VERIFIED (2).
     */
    public boolean hasError(ErrorCode code) {
        for (NetworkErrorItem item : errors) {
            if (item.code == code.code) {
                return true;
            }
        }
        return false;
    }

    public boolean isCaptchaRequired() {
        return hasError(ErrorCode.CAPTCHA_REQUIRED);
    }
}
