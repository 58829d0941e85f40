package com.mirotra.customer.core.base.errors;

import com.mirotra.customer.core.common.network.errors.ErrorCode;
import com.yumasoft.ypos.pizzaexpress.customer.R;

/**
 * An error the app reports to the user with a title and a details text (string resources).
 */
public class PosException extends RuntimeException {
    public final int titleRes;
    public final int detailsRes;

    public PosException(int titleRes, int detailsRes) {
        this.titleRes = titleRes;
        this.detailsRes = detailsRes;
    }

    private ErrorCode errorCode;

    /** An error the server's code names (e.g. a contact not verified), found by the app itself. */
    public PosException(ErrorCode errorCode) {
        this(R.string.error_generic, R.string.error_generic);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
