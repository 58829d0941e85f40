package com.mirotra.customer.core.base.errors;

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
}
