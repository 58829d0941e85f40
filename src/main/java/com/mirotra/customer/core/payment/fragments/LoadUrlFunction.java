/*
 * Update lambda that starts a new load in the given WebView, using whatever getPageUrl returns at
 * the moment of each invoke.
 */
package com.mirotra.customer.core.payment.fragments;

import android.webkit.WebView;

import com.mirotra.customer.core.payment.models.AddCardViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Loads getPageUrl() into an existing WebView. OpenWebViewContent rebuilds this object only when
 * the view model instance changes.
 */
final class LoadUrlFunction extends Lambda implements Function1 {
    final AddCardViewModel addCardViewModel;

    LoadUrlFunction(AddCardViewModel addCardViewModel) {
        super(1);
        this.addCardViewModel = addCardViewModel;
    }

    public final void invoke(WebView it) {
        Intrinsics.checkNotNullParameter(it, "it");
        it.loadUrl(this.addCardViewModel.getPageUrl());
    }

    @Override
    public Object invoke(Object o) {
        // The erased form returns Unit to satisfy Function1's Object result.
        invoke((WebView) o);
        return Unit.INSTANCE;
    }
}
