package com.mirotra.customer.core.payment.fragments;

import android.webkit.SslErrorHandler;

/**
 * Stops the load on the certificate error held by handler: no page goes on over a connection
 * whose certificate failed validation.
 */
final class SslProceedCallback implements rh.a_2 {
    final SslErrorHandler handler;

    SslProceedCallback(SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void call() {
        this.handler.cancel();
    }
}
