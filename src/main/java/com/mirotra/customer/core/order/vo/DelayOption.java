/*
 * Fixed delay choices, each holding a mode and its delay converted once to milliseconds.
 */
package com.mirotra.customer.core.order.vo;

import com.mirotra.customer.core.common.CommonConstants;

/** Times offered from now: mode 1 for take-out. */
public enum DelayOption {
    IN_15_MINUTES(1, 15), IN_30_MINUTES(1, 30), IN_60_MINUTES(1, 60);

    private final int mode;
    private final long delayAmountMs;

    DelayOption(int mode, int minutes) {
        this.mode = mode;
        // Stored in milliseconds, so IN_15_MINUTES holds 15 × ONE_MINUTE_MS.
        this.delayAmountMs = minutes * CommonConstants.ONE_MINUTE_MS;
    }

    public int getMode() {
        return mode;
    }

    public long getDelayAmountMs() {
        return delayAmountMs;
    }
}
