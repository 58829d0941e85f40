package com.mirotra.customer.core.payment.fragments;

import android.webkit.SslErrorHandler;

/**
 * Lets the load go on despite the certificate error held by handler.
 */
final class SslProceedCallback implements rh.a_2 {
    final SslErrorHandler $handler;

    SslProceedCallback(SslErrorHandler handler) {
        this.$handler = handler;
    }

    @Override
    public final void call() {
        this.$handler.proceed();
    }
}
