package com.mirotra.customer.core.payment.fragments;

import android.webkit.SslErrorHandler;

import com.mirotra.customer.core.payment.models.AddCardViewModel;

final class SslCancelCallback implements rh.a_2 {
    final SslErrorHandler handler;
    final AddCardViewModel addCardViewModel;

    SslCancelCallback(SslErrorHandler handler, AddCardViewModel addCardViewModel) {
        this.handler = handler;
        this.addCardViewModel = addCardViewModel;
    }

    @Override
    public final void call() {
        // The handler is cancelled before the view model is told, so the failed page never
        // continues.
        this.handler.cancel();
        this.addCardViewModel.startProcessing();
    }
}
