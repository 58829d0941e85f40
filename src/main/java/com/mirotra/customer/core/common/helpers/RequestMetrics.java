/*
 * Logs a request's outcome: success logs the duration the caller measured, while failure computes
 * its own duration from the time recorded by start.
 */
package com.mirotra.customer.core.common.helpers;

import java.io.IOException;

/** Times one network request and logs how it ended. */
public class RequestMetrics {
    private static final String TAG = "RequestMetrics";
    private long startMs;

    public static RequestMetrics create() {
        return new RequestMetrics();
    }

    public void start() {
        startMs = System.currentTimeMillis();
    }

    public void success(long tookMs) {
        Logger.debug(TAG, "request done in " + tookMs + "ms");
    }

    public void failure(IOException error) {
        // With no earlier start call, startMs is 0 and the figure counts from the epoch.
        Logger.warn(TAG, "request failed after " + (System.currentTimeMillis() - startMs) + "ms: " + error);
    }
}
