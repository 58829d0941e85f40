package com.mirotra.customer.core.payment.fragments;

import android.webkit.WebView;

import com.mirotra.customer.core.payment.models.AddCardViewModel;

import ig.l_2;

import jg.p_2;

import xf.r_2;

/**
 * Loads getCardType() into an existing WebView. OpenWebViewContent rebuilds this object only when
 * the view model instance changes.
 */
final class LoadUrlFunction extends p_2 implements l_2 {
    final AddCardViewModel $addCardViewModel;

    LoadUrlFunction(AddCardViewModel addCardViewModel) {
        super(1);
        this.$addCardViewModel = addCardViewModel;
    }

    public final void invoke(WebView it) {
        jg.o_2.g(it, "it");
        it.loadUrl(this.$addCardViewModel.getCardType());
    }

    @Override
    public Object invoke(Object o) {
        invoke((WebView) o);
        return r_2.a;
    }
}
